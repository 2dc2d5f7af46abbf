/*
 * Payment-way query request, whose channel is "googleplay" unless it is overwritten.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class PayWayAo extends BaseAo {
    public String channel = "googleplay";
}
