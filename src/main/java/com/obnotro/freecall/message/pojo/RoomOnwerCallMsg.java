/*
 * Carries a room owner's call: ids for the app, room and user, an avatar URL and a tick time.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class RoomOnwerCallMsg implements Serializable {

    public String appId;
    public String avatarUrl;
    public String roomId;
    public String userId;


    public int napTickTime;
}
