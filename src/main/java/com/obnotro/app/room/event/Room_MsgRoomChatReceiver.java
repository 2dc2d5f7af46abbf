/*
 * Event holding a from code and an isClean flag; the one-argument constructor leaves isClean
 * false.
 */
package com.obnotro.app.room.event;

public class Room_MsgRoomChatReceiver {

    public int from;
    public boolean isClean;

    public Room_MsgRoomChatReceiver(int from) {
        this.from = from;
    }
    public Room_MsgRoomChatReceiver(int from, boolean isClean) {
        this.from = from;
        this.isClean = isClean;
    }

}
