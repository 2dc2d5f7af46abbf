/*
 * Serializable notice that a mute is lifted in a room, carrying an int order number and the room
 * ID.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 取消禁言消息
 * */

public class BanCanceled implements Serializable {
    public int orderNo;
    public String roomId;

    public int getOrderNo() {
        return orderNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Only roomId is quoted, so a null roomId prints as roomId='null' while orderNo prints bare.
     */
    @Override
    public String toString() {
        return "BanCanceled{" + "orderNo=" + orderNo + ", roomId='" + roomId + '\'' + '}';
    }
}
