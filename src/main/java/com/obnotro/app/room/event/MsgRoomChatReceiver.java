/*
 * Event holding a from code and an isClean flag; the one-argument constructor leaves isClean
 * false.
 */
package com.obnotro.app.room.event;

public class MsgRoomChatReceiver {

    public int from;
    public boolean isClean;

    public MsgRoomChatReceiver(int from) {
        this.from = from;
    }
    public MsgRoomChatReceiver(int from, boolean isClean) {
        this.from = from;
        this.isClean = isClean;
    }

}
