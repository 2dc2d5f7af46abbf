/*
 * Mutable event bean for an effect message sent in a room, with one private field per attribute
 * and plain getters and setters. Nothing is set at construction, so unset strings stay null and
 * unset numbers stay 0. The numeric uid is a long and sits beside the separate String userId.
 * toString lists every field for logging.
 */
package com.obnotro.app.room.event;

public class MsgSmileEvent {

    private String avater;
    private String effect;
    private int msgType;
    private String nickName;
    private String previewUrl;
    private String roomId;
    /**
     * Kept as a long, unlike the int uids in the other room events.
     */
    private long uid;
    private int extendType;
    private String userId;

    public String getAvater() {
        return avater;
    }

    public String getEffect() {
        return effect;
    }

    public int getExtendType() {
        return extendType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The nickName field is printed under the label nickname.
        return "MsgSmileEvent{" +
                "avater='" + avater + '\'' +
                ", effect='" + effect + '\'' +
                ", msgType=" + msgType +
                ", nickname='" + nickName + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", roomId='" + roomId + '\'' +
                ", uid=" + uid +
                ", extendType=" + extendType +
                ", userId='" + userId + '\'' +
                '}';
    }
}
