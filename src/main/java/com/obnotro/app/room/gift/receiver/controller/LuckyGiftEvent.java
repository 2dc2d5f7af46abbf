/*
 * Serializable event holding one value, totalTimes, set through its constructor.
 */
package com.obnotro.app.room.gift.receiver.controller;

import java.io.Serializable;

public class LuckyGiftEvent implements Serializable {
    public int totalTimes;

    public LuckyGiftEvent(int totalTimes) {
        this.totalTimes = totalTimes;
    }
}
