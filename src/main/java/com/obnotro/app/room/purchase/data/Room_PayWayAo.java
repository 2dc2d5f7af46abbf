/*
 * Request for the pay ways of one channel, which starts as googleplay unless it is changed.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_PayWayAo extends BaseAo {

    /**
     * 支付渠道
     */
    public String channel = "googleplay";
}
