/*
 * Serializable set of per-order payment values. The fields are primitives, so unset numbers read
 * as 0 and notice as false.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class OrderResponseExtra implements Serializable {

    // 特权
    public int privilege;

    public double thirdAmount;
    public String mid;
    public String txnToken;
    public String thirdOrderId;
    public String upi;
    public String thirdPayUrl;

    public int subUpGrade;

    public boolean notice = false;
}
