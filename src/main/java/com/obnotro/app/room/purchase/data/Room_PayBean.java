/*
 * Payment result with amount, order id and currency; type starts at -1, and only 1 counts as VIP.
 */
package com.obnotro.app.room.purchase.data;

public class Room_PayBean {
  public double amount;
  public String orderId;
  public String currency;
  public int type = -1; // 1 vip

  public boolean isVip() {
    return type == 1;
  }

}
