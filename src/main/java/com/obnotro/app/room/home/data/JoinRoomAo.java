/*
 * Request object extending BaseAo with a user ID string and a long uid.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class JoinRoomAo extends BaseAo {
    public String userId;
    public long uid;
}
