/*
 * Request payload for notifyAnchor, carrying a numeric type, user and target ids, and content.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class NotifyAo extends BaseAo {

  public int type;
  public String targetAppId;
  public String userId;
  public String targetUserId;
  public String content;
}
