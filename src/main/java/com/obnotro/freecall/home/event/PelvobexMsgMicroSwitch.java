/*
 * An event object carrying one open/closed flag for the big-mic switch.
 */
package com.obnotro.freecall.home.event;

/**
 *大麦开关
 */
public class PelvobexMsgMicroSwitch {
    public boolean open;

    public PelvobexMsgMicroSwitch(boolean open) {
        this.open = open;
    }
}
