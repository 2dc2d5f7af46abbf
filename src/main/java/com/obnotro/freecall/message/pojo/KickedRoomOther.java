/*
 * Same fields as KickedRoom except reason, with getters and setters only for appId, roomId and
 * userId; the other fields are public and accessed directly.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class KickedRoomOther implements Serializable {
    public String appId;//当前房间的appId
    public String roomId;
    public String userId;
    public String nickName;
    public String headImg;
    public String operatorNickName;
    /**
     * Boxed, so an unset display id reads as null, not 0.
     */
    public Long operatorDisplayId;// 自己数字ID
    public String operatorHeadImg;
    // 管理员身份：0台主1房管2超管3显示房主
    public Integer operatorIdentity;
    public String getAppId() {
        return appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Uses the KickedRoom label and the same three fields, so its output reads exactly like a
     * KickedRoom's.
     */
    @Override
    public String toString() {
        return "KickedRoom{" +
                "appId='" + appId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
