/*
 * Serializable record of an order id, a raw response string and two app name strings.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class PayUpiBean implements Serializable {

   public String orderId;
   public String response;
   //支付app名称
   public String uipAppName;
   public String uipAppPageName;
}
