/*
 * Request payload for appEventInform: an event type, user id and extra text.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class AppEventInformAo extends BaseAo {

  /**
   * 事件类型
   */
  public String event;
  public String userId;
  public String extra;
}
