/*
 * Serializable gift record read by Gson; queryGiftWall in UserProxy returns a list of these. Two
 * fields accept either of two JSON keys, so the same class can parse payloads that name the id and
 * image differently. Prices and scores arrive as strings, while counts, levels and categories are
 * ints that stay 0 when the key is absent.
 */
package com.obnotro.freecall.home.mine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {
    public int guardValue;
    public String title;
    /**
     * Gson fills this from "id" or from "giftId"; if both appear in one object, the one read last
     * wins.
     */
    @SerializedName(value = "id", alternate = "giftId")
    public String id;
    public String goodsInfo;
    public int superCategory;
    public int subCategory;
    public String price;
    public String explain;
    public String previewUrl;
    public String effect;
    public String gmtCreate;
    public String gmtModify;
    public String operator;
    public int status;
    public String extra;
    public String appId;
    public int minLevel;
    public String userId;
    public String lang;
    /**
     * Filled from "url" or from "giftImg".
     */
    @SerializedName(value = "url", alternate = "giftImg")
    public String url;
    public int giftNum;
    public String receiverNickName;
    public String receiverHeadImg;
    public String receiverScore;
    public String receiverReward;
    public String drawDetail;
    public int version;
    public Object music;
    public int serial;
    public String subType;
    public int charm;
    public String goodsBgColor;
    public int extendType;
    public String newEffect;
    public int effectSize;
    public int effectDuration;
    public int broadcast;
    public int productId;
    /**
     * Per-prop entries; PropDetailBean's natural order puts the highest price first.
     */
    public List<PropDetailBean> details;
}
