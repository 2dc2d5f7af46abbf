/*
 * An event object carrying an int type for a network-state callback.
 */
package com.obnotro.freecall.home.event;

/**
 * 网络状态回调
 */
public class PelvobexNetRetryEvent {
    public int eventType;

    public PelvobexNetRetryEvent(int eventType) {
        this.eventType = eventType;
    }
}
