/*
 * Holds a guide text together with the room user's id, nickname and head image and the room id.
 * The five fields are public and also wrapped by getter/setter pairs that return and store them
 * unchanged, so both routes reach the same values.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class GuideFlowMessage implements Serializable {
    public String guideContent;
    public String headImg;
    public String roomUserId;
    public String nickName;
    public String roomId;

    public String getGuideContent() {
        return guideContent;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomUserId() {
        return roomUserId;
    }

    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomUserId(String roomUserId) {
        this.roomUserId = roomUserId;
    }

    /**
     * Prints nickName under the label nickname and quotes every field, so a null field shows as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GuideFlowMessage{" +
                "guideContent='" + guideContent + '\'' +
                ", headImg='" + headImg + '\'' +
                ", roomUserId='" + roomUserId + '\'' +
                ", nickname='" + nickName + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
