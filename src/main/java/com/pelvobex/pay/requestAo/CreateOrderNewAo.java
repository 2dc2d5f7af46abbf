/*
 * Order-creation request. buyGoodsType takes typeDimond (0) or typeVip (1), and bizVersion
 * defaults to 2. The wrapper fields payPrice and payWay stay null unless set, while the primitive
 * ints default to 0.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class CreateOrderNewAo extends BaseAo {
    public Float payPrice;
    public String pageName;
    public int bizVersion = 2;
    public Integer payWay;
    public String currency;
    public String payChannel;
    /**
     *  商品类型 0-钻石 1-vip
     */
    public static final int typeDimond = 0;
    public static final int typeVip = 1;

    /** 商品的具体编码 */
    public String goodsUniqueCode;

    public int buyGoodsType;// 0 钻石 1  vip
    public String userId;
    public int androidVersion;
    public int launchTimes;
    public String channel;
    public int channelType;
    public int payMode;
    public String extra;

    public String pmId;
}
