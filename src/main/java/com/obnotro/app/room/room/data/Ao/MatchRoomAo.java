/*
 * Public-field holder; roomType starts at 1 on every new instance unless reassigned.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class MatchRoomAo extends BaseAo {
    public String  userId;
    public Integer uid;
    public Integer roomType = 1;
}
