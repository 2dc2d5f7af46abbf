/*
 * Order creation request that adds a pay channel and mode, a generic product id, the kind of goods
 * bought, a noble level and a brand channel number.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_CreateOrderNewAo extends BaseAo {
  /**
   * These values line up with the 0 and 1 documented on buyGoodsType, though nothing here links
   * the constants to that field.
   */
  public static final int typeDimond = 0;
  public static final int typeVip = 1;

  /**
   * 支付渠道
   */
  public String payChannel;
  public Float payPrice;
  public Integer payWay;
  public String currency;
  public String channel;
  public int payMode;

  public String genericProductId;
  /**
   * 用户id
   */
  public String userId;
  public String extra;
  public String configId;
  public String goodsUniqueCode;
  /**
   * 谷歌 支付渠道的商品id
   */
  public String gpProductId;

  /**
   * 活动ID/优惠券ID
   * 注：创建订单和查询订单才使用
   */
  public Integer activityType;

  /**
   * 购买什么商品
   * 0、使用类型，购买钻石 和购买礼物使用
   * 1、购买贵族
   */
  public Integer buyGoodsType;

  /**
   * 贵族等级
   */
  public Integer nobleLevel;
  /**
   * 品牌方渠道号
   */
  public String pmId;
}
