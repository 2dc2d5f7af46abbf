/*
 * Serializable holder for one pick event's ids, channel, state and tickTime, with plain getters
 * and setters. It declares no serialVersionUID, so changing its fields changes the computed one
 * and prevents reading previously serialized instances.
 */
package com.obnotro.freecall.message.protocol;

import java.io.Serializable;

public class PickGiftBean implements Serializable {
    private String pickId;
    private String roomId;
    private String channel;
    private int state;
    private long tickTime;

    public String getPickId() {
        return pickId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getChannel() {
        return channel;
    }

    public int getState() {
        return state;
    }

    public long getTickTime() {
        return tickTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPickId(String pickId) {
        this.pickId = pickId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTickTime(long tickTime) {
        this.tickTime = tickTime;
    }
}
