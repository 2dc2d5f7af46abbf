/*
 * Order creation request covering the payer, config and goods ids, payment way, amounts as boxed
 * Float, and currency; boxed fields may stay null.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_CreateOrderAo extends BaseAo {
  /**
   * 用户id
   */
  public String userId;
  public String extra;
  /**
   * 渠道
   */
  public String channel;
  public String configId;
  public String goodsId;
  public Integer orderType;
  public Integer payWay;
  public Float goldNum;
  public Float payPrice;
  public String currency;
  /**
   * 谷歌 支付渠道的商品id
   */
  public String gpProductId;

  /**
   * 活动ID/优惠券ID
   * 注：创建订单和查询订单才使用
   */
  public Integer activityType;
}
