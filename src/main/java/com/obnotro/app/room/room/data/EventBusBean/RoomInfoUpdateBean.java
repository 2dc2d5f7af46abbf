/*
 * Serializable holder of a room's display settings and its password flag; callers write and read
 * the public fields directly, with no logic.
 */
package com.obnotro.app.room.room.data.EventBusBean;

import java.io.Serializable;

public class RoomInfoUpdateBean implements Serializable {
    public String roomName;
    public String roomTagName;
    public int identification;
    public String roomCover;
    public String announcement;
    public int type;
    public boolean isNeedPwd;
}
