/*
 * Third-party payment details for an order; thirdAmount is a primitive double, so it defaults to 0
 * when never set.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

public class Room_OrderResponseExtra implements Serializable {

  public double thirdAmount;
  public String thirdOrderId;
  public String thirdPayUrl;
  public String txnToken;
  public String mid;
}
