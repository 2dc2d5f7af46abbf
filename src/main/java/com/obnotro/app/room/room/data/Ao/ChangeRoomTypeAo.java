/*
 * Public-field holder; gameCategory is an Integer and may stay null, unlike the int type.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class ChangeRoomTypeAo extends BaseAo {

    public String  roomId;
    public Integer gameCategory;
    public String  userId;
    public int type;
}
