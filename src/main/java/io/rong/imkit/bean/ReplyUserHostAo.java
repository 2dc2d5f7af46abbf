/*
 * Request payload for reply, carrying a type plus guild and user identifiers.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class ReplyUserHostAo extends BaseAo {
  public int type;
  public String guildUserId;
  public String guildAppId;
  public String userId;
}
