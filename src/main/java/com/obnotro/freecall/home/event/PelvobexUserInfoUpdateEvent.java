/*
 * An event object carrying an int type for a user-info update. newInstance just calls the
 * constructor.
 */
package com.obnotro.freecall.home.event;

public class PelvobexUserInfoUpdateEvent {
    public int eventType;

    public PelvobexUserInfoUpdateEvent(int eventType) {
        this.eventType = eventType;
    }

    public static PelvobexUserInfoUpdateEvent newInstance(int eventType) {
        return new PelvobexUserInfoUpdateEvent(eventType);
    }
}
