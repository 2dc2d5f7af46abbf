package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * googlePlay支付 校验验证 ao
 */
public class Room_GoogleCheckAo extends BaseAo {
    /**
     * 支付token
     */
    public String payToken;
    /**
     * 扩展字段 json
     */
    public String extra;
    /**
     * 支付商品id
     */
    public String payProductId;
    /**
     * 签名
     */
    public String sign;
    /**
     * 发起支付回调的订单信息
     */
    public String receipt;
    /**
     * 订阅过程商品id
     */
    public String subscriptionId;

}
