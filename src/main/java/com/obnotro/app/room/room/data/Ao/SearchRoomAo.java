/*
 * Public-field holder with a single roomId on top of BaseAo.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class SearchRoomAo extends BaseAo {

    public String roomId;
}
