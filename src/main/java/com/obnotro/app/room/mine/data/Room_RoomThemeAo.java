/*
 * Request body that pairs a userId string with an int themeId.
 */
package com.obnotro.app.room.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 房间主题
 */
public class Room_RoomThemeAo extends BaseAo {
    public String userId;
    public int themeId;
}
