/*
 * Describes a user and the operator acting on them in a room: the user's ids, nickname and head
 * image, the operator's nickname, display id, head image and identity, and a reason. Only appId,
 * roomId and userId have getters and setters; the rest are read as public fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class KickedRoom implements Serializable {
    public String appId;//当前房间的appId
    public String roomId;
    public String userId;
    public String nickName;
    public String headImg;
    public String operatorNickName;
    /**
     * Boxed types, so these stay null when unset instead of 0.
     */
    public Long operatorDisplayId;
    public String operatorHeadImg;

    public Integer operatorIdentity;
    public String reason;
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
     * Prints just appId, roomId and userId.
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
