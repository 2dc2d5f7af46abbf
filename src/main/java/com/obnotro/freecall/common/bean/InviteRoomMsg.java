/*
 * Serializable room invitation carrying the room's display data, its mode and password flag, and
 * the inviting user's ids.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class InviteRoomMsg implements Serializable {

    public String roomId;
    public String tag;
    public String title;
    public String avatarUrl;
    public int type;
    public String userId;
    public String appId;
    public String nationalFlag;
    public String username;
    public String announcement;
    public String seatNum;
    public int diamonds;
    public String cover;
    public int needPassword;
    public int roomMode;

    /**
     * Defaults to 1 when not set, unlike the other int fields, which default to 0.
     */
    public int streamType=1;

    public boolean isOwner;

    public int senderUid;
    public String senderAppId; //邀請人App id

    public String senderUserId; //邀请人用户id

}
