/*
 * Serializable goods award with an id, count, value and image URL.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class LuckyAwardBean implements Serializable {

    public int goodsId;

    public int goodsNum;

    public int goodsValue;

    public String goodsUrl;

    @Override
    public String toString() {
        return "LuckyAwardBean{" +
                "goodsId=" + goodsId +
                ", goodsNum=" + goodsNum +
                ", goodsValue=" + goodsValue +
                ", goodsUrl='" + goodsUrl + '\'' +
                '}';
    }
}
