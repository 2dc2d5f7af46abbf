/*
 * One pay way option: channel and pay channel, discount, enable flag, mode, way, product, id, app,
 * icon, and an isSelect flag.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

public class Room_PayWayResponse implements Serializable {

  public String channel;
  public int discount;
  public int enable;
  public boolean isSelect;
  public String payChannel;
  public int payMode;
  public int payWay;
  public int productId;
  public int id;
  public String appId;
  public String icon;
}
