/*
 * Plain Serializable holder for an entry notice. The fan, noble and ride fields are public only;
 * getters cover just the room and user fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2201: a user entered the room.
 */
public class EnterRoom implements Serializable {
    public String roomId;
    public String userId;
    public String userName;
    public String avaterUrl;
    public int fansLevel;
    public String fansTitle;
    public int nobleLevel;
    public String rideUrl;

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }
}
