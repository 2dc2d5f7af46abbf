/*
 * Groups a token, room id, user id, seat order number, seat type and on-seat flag as public
 * fields. Every field except seatType also has a getter and setter. toString prints token, roomId,
 * orderNo and onSeatFlag, leaving out userId and seatType.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class EmbraceWheat implements Serializable {

    public String token;

    public String roomId;

    public String userId;

    public int orderNo;

    /**
     * Has no accessor, so it is read and written as a public field.
     */
    public int seatType;

    public boolean onSeatFlag;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOnSeatFlag() {
        return onSeatFlag;
    }

    public void setOnSeatFlag(boolean onSeatFlag) {
        this.onSeatFlag = onSeatFlag;
    }

    @Override
    public String toString() {
        return "EmbraceWheat{" +
                "token='" + token + '\'' +
                ", roomId='" + roomId + '\'' +
                ", orderNo=" + orderNo +
                ", onSeatFlag=" + onSeatFlag +
                '}';
    }
}
