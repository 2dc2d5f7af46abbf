/*
 * Serializable data for one first-recharge offer: a user field, diamond count and picture, new and
 * old prices, a checked flag and its rewards.
 */
package com.obnotro.app.room.gift;

import java.io.Serializable;
import java.util.List;

public class FirstRechargeBean implements Serializable {

    public String user1;
    public String left1Num;  //zuanshi
    public String left1Pic;
    public String newPrice;
    public String oldPrice;

    public boolean isCheck;

    public List<Reward> rewards;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * One reward entry, a picture and its count text.
     */
    public static class Reward implements Serializable {
        public String pic;
        public String picNum;
    }
}
