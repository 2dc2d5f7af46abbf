/*
 * Event holding an int eventType set at construction. newInstance is a static shortcut that does
 * the same.
 */
package com.obnotro.app.room.event;

public class RoomJoinedEvent {

    public int eventType;

    public RoomJoinedEvent(int eventType) {
        this.eventType = eventType;
    }


    /**
     * Same as calling the constructor directly; it adds no checks or caching.
     */
    public static RoomJoinedEvent newInstance(int eventType) {
        RoomJoinedEvent roomEvent = new RoomJoinedEvent(eventType);
        return roomEvent;
    }
}
