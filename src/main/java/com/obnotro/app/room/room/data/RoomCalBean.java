/*
 * Holds one user's identity, avatar, nickname and gift value, with no logic.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

/**
 * description ：RoomCal
 */
public class RoomCalBean implements Serializable {


    public String userId;
    public String appId;
    public String headImg;
    public String nickname;
    public int giftValue;


}
