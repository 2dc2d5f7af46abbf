/*
 * Request body for imMessageAdd, with preset type and recipient values.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class IMMessageAddAo extends BaseAo {
  public String uid;
  public String imType = "0";
  /**
   * Takes the inherited appId value as it stands at construction.
   */
  public String toAppId = appId;
  public String toUid = "999999999";
  public String content;
}
