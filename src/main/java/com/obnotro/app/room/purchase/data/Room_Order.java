/*
 * Order as returned on creation: order ids, the third-party amount, pay URL and token, and an
 * extra string kept private behind a getter and setter.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

public class Room_Order implements Serializable {

  public String mid;
  public String oldPayProductId;
  public String orderId;
  public String thirdOrderId;
  public Double thirdAmount;
  public String thirdPayUrl;
  public String txnToken;
  public Integer subUpGrade;

  private String extra;

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }
}
