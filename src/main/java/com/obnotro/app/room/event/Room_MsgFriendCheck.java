/*
 * Event with no fields, so its class alone carries the meaning.
 */
package com.obnotro.app.room.event;

/**
 * describe :  好友关系回调通知
 */
public class Room_MsgFriendCheck {

    public Room_MsgFriendCheck() {
    }
}
