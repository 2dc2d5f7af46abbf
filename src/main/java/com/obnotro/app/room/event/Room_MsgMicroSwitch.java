/*
 * Event carrying a single boolean open flag for the microphone.
 */
package com.obnotro.app.room.event;

/**
 * describe : 麦克风开关状态消息
 */
public class Room_MsgMicroSwitch {
    public boolean open;

    public Room_MsgMicroSwitch(boolean open) {
        this.open = open;
    }
}
