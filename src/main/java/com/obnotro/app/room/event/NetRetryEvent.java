/*
 * Event carrying one int eventType, set through its constructor.
 */
package com.obnotro.app.room.event;

public class NetRetryEvent {

    public NetRetryEvent(int eventType) {
        this.eventType = eventType;
    }

    public int eventType;
}
