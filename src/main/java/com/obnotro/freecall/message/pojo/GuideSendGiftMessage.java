/*
 * Has the same five public fields and plain getter/setter pairs as GuideFlowMessage: guide text,
 * the room user's id, nickname and head image, and the room id. Being a separate class, the two
 * can be told apart only by type or by their toString label.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class GuideSendGiftMessage implements Serializable {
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
     * Labels nickName as nickname and quotes each field, so a null shows as 'null' within the
     * quotes.
     */
    @Override
    public String toString() {
        return "GuideSendGiftMessage{" +
                "guideContent='" + guideContent + '\'' +
                ", headImg='" + headImg + '\'' +
                ", roomUserId='" + roomUserId + '\'' +
                ", nickname='" + nickName + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
