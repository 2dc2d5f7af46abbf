/*
 * Serializable holder pairing a user id, an order id and an app id.
 */
package com.pelvobex.pay.requestAo;

import java.io.Serializable;

public class PayloadBean implements Serializable {
    public String userId;
    public String orderId;
    public String appId;
}
