package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * Order status query keyed by our order id plus the pay platform's id and checksum.
 */
public class OrderStatusAo extends BaseAo {
    public String userId;
    //pay channel
    public String channel;
    //Order id
    public String bizOrderId;
    //pay platform order id
    public String thirdOrderId;
    //	checksum
    public String checkSum;
}
