/*
 * Prop entry read by Gson, for example inside GiftBean.details, with a natural order that sorts
 * the highest price first so Collections.sort needs no comparator.
 */
package com.obnotro.freecall.home.mine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PropDetailBean implements Serializable, Comparable<PropDetailBean>{

    /**
     * Gson fills this from "propId" or from "id".
     */
    @SerializedName(value = "propId", alternate = "id")
    public String propId;

    public int defaultShow;
    public String propTitle;
    public double price;
    public String propNinePatch;
    public String propEffect;
    public int category;
    public String propUrl;
    public String expireTime;
    public String expireStamp;
    public int status;
    public int propType;
    public int num;
    public int originNum;
    public String goodsBgColor;
    public int checked;
    public boolean isSelected;
    public int charm;

    @Override
    public int compareTo(PropDetailBean o) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes BigDecimal 0.1 rather
        // than the long binary expansion; a NaN or infinite price makes the constructor throw
        // NumberFormatException.
        BigDecimal price2 = new BigDecimal(Double.toString(o.price));
        BigDecimal price1 = new BigDecimal(Double.toString(this.price));
        // Comparing o against this reverses the order: 9.9 sorts before 1.5, and 2.0 against 2.00
        // compares equal.
        return price2.compareTo(price1);
    }
}
