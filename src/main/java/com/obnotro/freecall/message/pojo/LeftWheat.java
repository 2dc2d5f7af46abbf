/*
 * Carries a room id, a user id, an order number and a status. The fields are public and also
 * wrapped by getter/setter pairs that store and return them unchanged.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class LeftWheat implements Serializable {
    public String roomId;
    /**
     * Plain ints, so an unset orderNo or status reads as 0, the same as a sent 0.
     */
    public int orderNo;
    public int status;
    public String userId;

    public int getOrderNo() {
        return orderNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints the ints bare and the strings in quotes.
     */
    @Override
    public String toString() {
        return "LeftWheat{" +
                "orderNo=" + orderNo +
                ", status=" + status +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
