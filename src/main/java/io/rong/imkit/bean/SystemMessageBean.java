/*
 * Serializable entry from getOfficialList. id and type are ints, while timestamps and state arrive
 * as strings.
 */
package io.rong.imkit.bean;

import java.io.Serializable;

public class SystemMessageBean implements Serializable {

  public int id;
  public String gmtCreate;
  public String gmtModify;
  public String toUserId;
  public String language;
  public String title;
  public String content;
  public String imgSrc;
  public int type;
  public String gmtOut;
  public String link;
  public String state;
}
