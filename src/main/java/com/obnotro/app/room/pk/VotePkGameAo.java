/*
 * Request for a vote in a PK round, carrying the voter, the pk id and the chosen target user.
 */
package com.obnotro.app.room.pk;

import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.message.pojo.PkInfoMessage;

public class VotePkGameAo extends BaseAo {
  /**
   * 用户ID
   */
  public String userId;
  /**
   * pkId
   */
  public long pkId;
  /**
   * 用户信息
   */
  public PkInfoMessage.UsersBean targetUser;
}
