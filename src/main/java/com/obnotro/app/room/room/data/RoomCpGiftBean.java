/*
 * Stores one gift entry in private String fields, with a getter and a setter for each; the price
 * and the duration are strings as well, so callers must parse them before doing any arithmetic.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

/**
 * @Description :房间内CP房的礼物列表实体类
 *
 */
public class RoomCpGiftBean implements Serializable {

    private String appendDuration;         // 0 默认
    private String giftId;
    private String giftName;
    /**
     * Kept as text, so comparing or summing prices needs a conversion first.
     */
    private String giftPrice;
    private String giftUrl;


    public String getAppendDuration() {
        return appendDuration;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setAppendDuration(String appendDuration) {
        this.appendDuration = appendDuration;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
