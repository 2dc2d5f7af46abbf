/*
 * Same four fields and plain accessors as LeftWheat; only the declaration order and the toString
 * label differ.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class LeftWheatByAnchor implements Serializable {
    /**
     * Ints default to 0 when unset, so 0 can't be told apart from a missing value.
     */
    public int orderNo;
    public int status;
    public String roomId;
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
     * Prints fields in the same order as LeftWheat's output.
     */
    @Override
    public String toString() {
        return "LeftWheatByAnchor{" +
                "orderNo=" + orderNo +
                ", status=" + status +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
