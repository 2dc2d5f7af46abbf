/*
 * Plain Serializable holder for a chat-clear notice: the room, plus who cleared it.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2326: the room's chat was cleared by userId.
 */
public class CleanChatMsg implements Serializable {
    public String roomId;
    public String userId;
    public String userName;

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
