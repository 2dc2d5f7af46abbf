/*
 * Public request fields a BaseAo subclass carries for a room switch: the room, the user, the
 * target state and a counter time.
 */
package com.app.activitylib.calculate;

import com.obnotro.freecall.common.user.BaseAo;

/** Request body of the room counter switch. */
public class SwitchAo extends BaseAo {
    public String roomId;
    public String userId;
    public int state;
    public long counterTime;
}
