/*
 * Pairs a message state code with a room id. The only constructor takes both values, so there is
 * no no-argument way to build one; the setters change the values afterwards.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class PublicMsg implements Serializable {

    public int messageState;
    public String roomId;

    public PublicMsg(int messageState, String roomId) {
        this.messageState = messageState;
        this.roomId = roomId;
    }

    public int getMessageState() {
        return messageState;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
