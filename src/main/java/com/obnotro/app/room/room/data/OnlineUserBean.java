package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** An online anchor that can be invited to chat. */
public class OnlineUserBean implements Serializable {
    public String userId;
    public String appId;
    public String nickname;
    public String headImg;
    public int grade;
    public int affinity;
    public int timeLimitSecs;
}
