/*
 * Serializable room announcement pairing a room ID with the announcement text, kept in public
 * fields that also have getters and setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 公告消息
 */

public class AnnouncementMessage implements Serializable {
    public String roomId;
    public String announcement;

    public String getAnnouncement() {
        return announcement;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
