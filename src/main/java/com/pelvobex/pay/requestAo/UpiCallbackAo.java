/*
 * Body of the UPI result report that payUpiCallbackTransaction fills and sends.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class UpiCallbackAo extends BaseAo {
    public String orderId;
    public String response;
    public String uipAppName;
    public String uipAppPageName;
    public int androidVersion;
}
