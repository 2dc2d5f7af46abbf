package com.obnotro.freecall.common.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * Order request; boxed fields stay null when unset, so they can be left out of the request.
 */
public class CreateOrderAo extends BaseAo {
    //用户ID
    public String userId;
    //商品类型(1:金币  5:银币)
    public Integer orderType;
    //商品对应IDorderType=1,商品ID对应gpProductId;orderType=5,商品ID对应configId
    public String configId;
    //地区（印度INR 菲律宾PHP 越南VND）
    public String currency;
    //付款渠道 1:云闪付支付;2:paypal支付;3:channel支付
    public Integer payWay;
    //支付渠道编码
    public String channel;
    //支付金币数
    public Float goldNum;
    //支付金额
    public Float payPrice;
    //购买的商品id
    public String goodsId;
    //接收用户id
    public String receiverUserId;
    //接收用户appId
    public String receiverAppId;
    //活动类型（1：零元首单）
    public Integer activityType;
    //谷歌商品ID
    public String gpProductId;
    //0-互动游戏
    public String extra;
}
