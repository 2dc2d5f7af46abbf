/*
 * Serializable holder that pairs oldPurchaseToken with oldOrdId.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class GPTokenAndOrderId implements Serializable {

    public String oldPurchaseToken;

    public String oldOrdId;
}
