/*
 * Describes an invite countdown in a room: the room id, total and rest counts, the time left and a
 * state.
 */
package com.obnotro.freecall.message.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomInviteStart implements Serializable {

    public String roomId;
    public int total;
    public int rest;

    /**
     * Gson fills this field from a JSON key named either expireTime or timeLeft, and writes it
     * back out under expireTime.
     */
    @SerializedName(value = "expireTime", alternate = {"timeLeft"})
    public int expireTime;

    public int getExpireTime() {
        return expireTime;
    }

    public int getRest() {
        return rest;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getTotal() {
        return total;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints each int inside quotes, so a total of 3 shows as total='3'. The state field is left
     * out of the output.
     */
    @Override
    public String toString() {
        return "EnterRoom{" +
                "roomId='" + roomId + '\'' +
                ", total='" + total + '\'' +
                ", rest='" + rest + '\'' +
                ", expireTime='" + expireTime + '\'' +
                '}';
    }

    public int state;

}
