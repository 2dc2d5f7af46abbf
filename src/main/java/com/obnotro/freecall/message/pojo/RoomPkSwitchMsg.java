/*
 * Bundles a cross-host switch flag, a connection name and a token with a Runnable. The class only
 * stores the callback and never runs it itself.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class RoomPkSwitchMsg implements Serializable {
    public RoomPkSwitchMsg(int crossHostSwitch, String cname, String token, Runnable runnable) {
        this.crossHostSwitch = crossHostSwitch;
        this.cname = cname;
        this.token = token;
        this.runnable = runnable;
    }

    public int crossHostSwitch;
    public String cname;
    public String token;
    public Runnable runnable;
}
