/*
 * Public-field holder; roomId is an Integer here, and type and seatType default to 0 when unset.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class UpdateApplyerAo extends BaseAo {

    public String  userId;
    public String  targetUserId;
    public String  targetAppId;
    public Integer roomId;
    public int     type;
    public int     seatType;
}
