/*
 * Payload of a gift-effect message in a one-to-one call, held as plain public fields with
 * read-only getters. Nothing is checked or derived, so each getter returns exactly what the
 * deserializer or a direct field write stored.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2003: a gift with an effect, sent in a 1v1 call.
 */
public class SpecialEffectGift implements Serializable {
    public String senderUserId;
    public String senderNickName;
    public String senderHeadImage;
    public String receiverNickName;
    public long goodsId;
    public String goodsName;
    /**
     * An int count with no range check here, so zero or negative values pass through unchanged.
     */
    public int goodsNum;

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderHeadImage() {
        return senderHeadImage;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }
}
