/*
 * Request argument for the room level query, carrying the user id.
 */
package com.obnotro.app.room.level;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_RoomLevelAo extends BaseAo {

    public String userId;
}
