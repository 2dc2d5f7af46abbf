/*
 * Serializable bean holding a room's bonus figures through getters and setters: a float rate, an
 * int reward, and long roomId and total. The primitive fields read as zero until they are set, so
 * an empty bean cannot be told apart from one holding zeros.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;

public class Room_RoomBonusBean implements Serializable {

    private float rate;
    private int reward;
    private long roomId;
    private long total;

    public float getRate() {
        return rate;
    }

    public int getReward() {
        return reward;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTotal() {
        return total;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTotal(long total) {
        this.total = total;
    }


}
