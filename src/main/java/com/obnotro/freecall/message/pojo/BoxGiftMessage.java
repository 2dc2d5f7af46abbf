/*
 * Serializable description of one item won from a box, with its type, value, ID, count and image
 * URL, and a toString that lists every field.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 宝箱礼物信息
 * */

public class BoxGiftMessage implements Serializable {
    public int goodsType;
    public String goodsValue;
    public String goodsId;
    public String goodsNum;
    public String goodsUrl;

    /**
     * goodsType is an int but is printed in quotes like the string fields, so type 3 shows as
     * goodsType='3'.
     */
    @Override
    public String toString() {
        return "BoxGiftMessage{" +
                "goodsType='" + this.goodsType +
                '\'' +
                ", goodsValue='" + this.goodsValue +
                '\'' +
                ", goodsId='" + this.goodsId +
                '\'' +
                ", goodsNum='" + this.goodsNum +
                '\'' +
                ", goodsUrl='" + this.goodsUrl +
                '\'' +
                '}';
    }
}
