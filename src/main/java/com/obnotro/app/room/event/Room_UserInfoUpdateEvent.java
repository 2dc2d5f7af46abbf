/*
 * Event holding an int eventType given at construction. The static newInstance returns a new
 * instance and adds nothing beyond the constructor.
 */
package com.obnotro.app.room.event;

public class Room_UserInfoUpdateEvent {

    public int eventType;

    public Room_UserInfoUpdateEvent(int eventType) {
        this.eventType = eventType;
    }


    public static Room_UserInfoUpdateEvent newInstance(int eventType) {
        Room_UserInfoUpdateEvent roomEvent = new Room_UserInfoUpdateEvent(eventType);
        return roomEvent;
    }
}
