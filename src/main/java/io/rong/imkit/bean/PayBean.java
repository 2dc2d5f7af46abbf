/*
 * Payment record. type defaults to -1, and isVip holds only when type is 1.
 */
package io.rong.imkit.bean;

public class PayBean {

  public String configProductId;

  public String currency;
  public double amount;
  public int presents;
  public String orderId;
  public int type = -1;

  public boolean isVip() {
    return type == 1;
  }
}
