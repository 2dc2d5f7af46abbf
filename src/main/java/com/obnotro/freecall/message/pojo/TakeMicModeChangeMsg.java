/*
 * Carries a room's take-mic mode change: the roomId it applies to, the new takeMicMode, a msgType
 * code and the display content, each read and written through plain getters and setters with no
 * checks.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 抢麦模式变化
 */
public class TakeMicModeChangeMsg implements Serializable {

    private String content;//显示的消息
    private int msgType;//消息类型
    private String roomId;
    /**
     * Stored as a raw int; nothing here limits which mode values are accepted.
     */
    private int takeMicMode;//抢麦模式

    public String getContent() {
        return content;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getTakeMicMode() {
        return takeMicMode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTakeMicMode(int takeMicMode) {
        this.takeMicMode = takeMicMode;
    }
}
