/*
 * Serializable holder of one user's id, avatar, sex and nickname together with a RoomBean; it has
 * public fields and no logic.
 */
package com.obnotro.app.room.room.data.EventBusBean;

import com.obnotro.app.room.room.data.RoomBean;

import java.io.Serializable;

public class QueryDatingRoomInviteBean implements Serializable {

    public String appId;
    public String userId;
    public String headImg;
    public Integer sex;
    public String nickname;
    public RoomBean roomInfo;
}
