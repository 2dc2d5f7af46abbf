/*
 * Mutable serializable pair of rate and level strings, set through the constructor or the setters.
 * Values are stored exactly as given, with no parsing, range checks or null checks.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;

public class Room_RateLevelBean implements Serializable {
    private String rate;
    private String level;

    public Room_RateLevelBean(String rate, String level) {
        this.rate = rate;
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public String getRate() {
        return rate;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
