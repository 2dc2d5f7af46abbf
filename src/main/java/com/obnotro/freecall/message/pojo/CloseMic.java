/*
 * Carries a seat order number and a room id as public fields with matching accessors; toString
 * prints both.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class CloseMic implements Serializable {

    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    public int orderNo;

    public String roomId;

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "CloseMic{" +
                "orderNo=" + orderNo +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
