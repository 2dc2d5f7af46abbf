/*
 * Serializable holder for one new seat application: who applied, in which room and app, the queue
 * type and the message type. It has plain getters and setters and no checks.
 */
package com.obnotro.freecall.message.protocol;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or renaming a field changes the computed
 * one, and previously serialized instances stop deserializing.
 */
public class NewApplyMsg implements Serializable {
    //用户id
    private String userId;
    //用户昵称
    private String nickname;
    //用户所在app的id
    private String appId;
    //房间id
    private String roomId;
    //排队类型
    private int seatType;

    private int msgType;


    public String getAppId() {
        return appId;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * The accessors are named NickName while the field is nickname; Java serialization goes by
     * field names and stores it as nickname.
     */
    public String getNickName() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSeatType() {
        return seatType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
