/*
 * Holds the fields of that message as public fields, some of them with getters. It is
 * Serializable, so it can travel in an Intent or Bundle. uid is numeric, while userId and otherUid
 * are strings.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2008: the called user accepted the link.
 */
public class AcceptedForLianM implements Serializable {
    public String appId;
    public String userId;
    public long uid;
    public String cname;
    public String token;
    public String headImg;
    public String nickname;
    public int age;
    public String liveId;
    public String otherUid;
    /**
     * Kept as a string; parse it before using it as a number.
     */
    public String linkFreeTimeMills;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public long getUid() {
        return uid;
    }

    public String getCname() {
        return cname;
    }

    public String getToken() {
        return token;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }
}
