/*
 * Request fields for verifying a Google Play purchase receipt.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class GoogleCheckAo extends BaseAo {
    public String packageName;
    public String sign;
    public String receipt;
    {
        // This initializer runs after BaseAo's construction, so these inherited fields always
        // start out null.
        productId = null;
        appKey = null;
    }

    public String extra;

    public String payProductId; // 商品ID
    public String subscriptionId;
    public String payToken;
}
