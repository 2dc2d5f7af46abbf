/*
 * Public-field serializable notice that a user's info changed, keyed by roomId (a long), userId
 * and appId together with an identification code; toString prints all four fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 用户信息变化消息
 */
public class UserInfoChange implements Serializable {

    public int identification;
    public long roomId; //房间ID
    public String userId;
    public String appId;

    @Override
    public String toString() {
        return "UserInfoChange{" +
                "identification=" + identification +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
