/*
 * Serializable description of one chip choice: its id, count, price, type, image url and coin
 * amount, plus a selection flag. The class only has getters and setters with no checks, so each
 * value stays 0, false or null until it is set.
 */
package com.app.activitylib.elrerex.bean;

import java.io.Serializable;

public class GiftChooseBean implements Serializable {

    private long chipId;
    private int chipNum;
    private long chipPrice;
    private int chipType;
    private String chipUrl;
    private long coins;
    /**
     * Defaults to false; it is read with isCheck and changed with setCheck.
     */
    private boolean isCheck;

    public long getChipId() {
        return chipId;
    }

    public int getChipNum() {
        return chipNum;
    }

    public long getChipPrice() {
        return chipPrice;
    }

    public int getChipType() {
        return chipType;
    }

    public String getChipUrl() {
        return chipUrl;
    }

    public long getCoins() {
        return coins;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setChipId(long chipId) {
        this.chipId = chipId;
    }

    public void setChipNum(int chipNum) {
        this.chipNum = chipNum;
    }

    public void setChipPrice(long chipPrice) {
        this.chipPrice = chipPrice;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    public void setChipUrl(String chipUrl) {
        this.chipUrl = chipUrl;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }
}
