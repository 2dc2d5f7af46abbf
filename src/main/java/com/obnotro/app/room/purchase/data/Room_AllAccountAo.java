/*
 * Request naming a user, the other party's id and a category; a null category asks for all.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_AllAccountAo extends BaseAo {
  /**
   * 用户id
   */
  public String userId;
  /**
   * 对方id
   */
  public String uid;
  /**
   * 不传为全部
   */
  public String category;
}
