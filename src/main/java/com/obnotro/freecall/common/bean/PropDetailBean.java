/*
 * Serializable gift or prop item read through Gson. Helpers classify it by giftExtendType, order
 * items by price, and read a lucky-gift flag from a JSON extra string.
 */
package com.obnotro.freecall.common.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PropDetailBean implements Serializable, Comparable<PropDetailBean> {
	/**
	 * Gson fills propId from either the "propId" key or the "id" key.
	 */
	@SerializedName(value = "propId", alternate = {"id"})
	public String propId;
	public int propType;
	// 3:pc礼物;6:聊天礼物;
	public String propTitle;
	public String propUrl;
	public String propEffect;
	//经验有效期单位分钟
	public String expireTime;
	//经验有效期（时间戳）
	public String expireStamp;
	public int num;
	public int status;
	public int defaultShow;
	public int checked;
	public double price;
	//魅力值
	public int charm;
	//背景颜色
	public String goodsBgColor;
	//礼物标题
	public String giftSubType;

	//礼物标题
	public String subType;

	public String activityUrl;

	//二级扩展 类型
	public int giftExtendType;

	//三转 动效
	public String propNinePatch;

	// 1.普通礼物 2.一场约会 3.BOSS礼物 4.行李礼物 5.贵族皮肤
	public int category;

	/**
	 * 存储了各种信息的json字符串
	 */
	public String giftExtra;



	public boolean isSelected;

	@Override
	public String toString() {
		return "PropDetailBean{" +
				"propId='" + propId + '\'' +
				"propType='" + propType + '\'' +
				", propTitle='" + propTitle + '\'' +
				", propUrl='" + propUrl + '\'' +
				", propEffect='" + propEffect + '\'' +
				", expireTime=" + expireTime + '\'' +
				", expireStamp=" + expireStamp + '\'' +
				", status=" + status + '\'' +
				", defaultShow=" + defaultShow + '\'' +
				", checked=" + checked + '\'' +
				", price=" + price + '\'' +
				", charm=" + charm + '\'' +
				", goodsBgColor=" + goodsBgColor + '\'' +
				", isSelected=" + isSelected + '\'' +
				", num=" + num +
				'}';
	}

	public boolean isBossGift() {
		// Extend type 20 marks boss gifts, 21 fans gifts and 13 lucky gifts, the same codes GiftAo
		// checks on its extendType.
		return  giftExtendType ==20;
	}

	public boolean isFansGift() {
		return  giftExtendType ==21;
	}

	public boolean isLuckGift() {
		return  giftExtendType ==13;
	}

	@Override
	public int compareTo(PropDetailBean o) {
		// Double.toString gives BigDecimal the short decimal form of each price rather than the
		// long binary expansion that new BigDecimal(double) would give.
		BigDecimal a = new BigDecimal(Double.toString(o.price));
		BigDecimal b = new BigDecimal(Double.toString(price));
		// Compares o's price against this one's, so the order is reversed: sorting puts the
		// highest price first, for example prices 5 and 10 sort as 10, 5.
		return a.compareTo(b);
	}

	/**
	 * 幸运礼物类型：1=幸运礼物，其它或者没有这个字段=普通礼物
	 */
	public int getLuckType(){
		// Returns 1 only when giftExtra parses as a JSON object whose luckyGiftType is 1. Empty
		// text, malformed JSON (logged through printStackTrace) or a missing key all give 0.
		if (!TextUtils.isEmpty(giftExtra)) {
			try {
				JSONObject jsonObject = new JSONObject(giftExtra);
				if (jsonObject.optInt("luckyGiftType") == 1) {
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
