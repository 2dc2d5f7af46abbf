/*
 * Same three fields and plain accessors as LockedWheat; only the class and its toString label
 * differ.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class LockedWheatCancel implements Serializable {
    /**
     * Both ints are 0 until set.
     */
    public int orderNo;
    public int status;
    public String roomId;

    public int getOrderNo() {
        return orderNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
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

    @Override
    public String toString() {
        return "LockedWheatCancel{" +
                "orderNo=" + orderNo +
                ", status=" + status +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
