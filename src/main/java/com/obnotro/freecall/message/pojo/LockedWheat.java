/*
 * Carries an order number, a status and a room id, with no user id; the public fields are also
 * wrapped by plain getters and setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class LockedWheat  implements Serializable {
    /**
     * Both default to 0 when unset.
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
        return "LockedWheat{" +
                "orderNo=" + orderNo +
                ", status=" + status +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
