package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * Serializable notice for a room's seats, carrying the room ID and the seat fan level, both
 * private behind getters and setters.
 */
public class ChangeSeatLimitTypeMsg implements Serializable {
    private String roomId;
    private int seatFansLevel;

    public String getRoomId() {
        return roomId;
    }

    public int getSeatFansLevel() {
        return seatFansLevel;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSeatFansLevel(int seatFansLevel) {
        this.seatFansLevel = seatFansLevel;
    }
}
