/*
 * Request body that adds only a userId string to the BaseAo fields.
 */
package com.obnotro.app.room.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 房间奖励
 */
public class Room_RoomBonusAo extends BaseAo {
    public String userId;
}
