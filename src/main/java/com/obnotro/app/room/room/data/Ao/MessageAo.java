/*
 * Room and message id pair, reachable both as public fields and through getters and setters that
 * only read or write those fields.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class MessageAo extends BaseAo {

    public String roomId;

    public String msgId;

    public String getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "MessageAo{" +
                "roomId='" + roomId + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
