/*
 * Field holder extending BaseAo with a user id and nullable listType, timeType and rankNo values.
 */
package com.obnotro.app.room.room.rank;

import com.obnotro.freecall.common.user.BaseAo;

public class RoomRankAo extends BaseAo {
    public String userId;
    public Integer listType;
    public Integer timeType;
    public Integer rankNo;
}
