/*
 * Serializable order returned by the buyPropVc call, holding our order id, the third-party payment
 * details and tokens; extra is reached through its getter and setter, everything else through
 * public fields.
 */
package com.obnotro.freecall.home.purchase.data;

import java.io.Serializable;

public class Order implements Serializable {

    //订单号
    public String orderId;

    private String extra;

    public String oldPayProductId;

    //第三方支付实际支付金额
    public Double thirdAmount;
    //第三方订单号
    public String thirdOrderId;

    public String thirdPayUrl;

    public Integer subUpGrade;

    public String mid;

    public String txnToken;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
