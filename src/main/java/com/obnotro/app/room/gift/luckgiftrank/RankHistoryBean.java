/*
 * Holds one lucky-gift history record as public fields and implements Serializable so instances
 * can be serialized.
 */
package com.obnotro.app.room.gift.luckgiftrank;

import java.io.Serializable;

public class RankHistoryBean implements Serializable {

    /**
     * cost : 200
     * prize : 40000
     * giftNum : 0
     * receiverPrize : 240000
     */

    public String giftUrl;
    public String cost;
    public String prize;
    public int giftNum;
    public String receiverPrize;

}
