/*
 * Serializable order record with public fields for the order and its payment data, plus extra,
 * which is reached only through its getter and setter.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class Order implements Serializable {

    public String orderId;

    /**
     * Boxed, so it can be null, unlike the int subUpGrade in OrderResponseExtra.
     */
    public Integer subUpGrade;

    public Double thirdAmount;

    public String mid;
    public String txnToken;
    public String thirdOrderId;
    public String thirdPayUrl;

    public String oldPayProductId;

    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
