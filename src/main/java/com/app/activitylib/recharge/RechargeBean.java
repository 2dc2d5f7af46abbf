/*
 * Serializable recharge data with a URL, three double amounts, a price id and lists of money
 * configs and gifts.
 */
package com.app.activitylib.recharge;

import java.io.Serializable;
import java.util.List;

public class RechargeBean implements Serializable {
    public String url;
    public double originalPrice;
    public double totalValue;
    public double reduced;
    public String priceId;
    public List<MoneyConfigExtBOSBean> moneyConfigExtBOS;
    public List<GiftBean> giftList;
}
