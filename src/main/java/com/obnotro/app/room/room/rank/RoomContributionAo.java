/*
 * Field holder extending BaseAo with room and user ids and three nullable Integer type selectors.
 */
package com.obnotro.app.room.room.rank;

import com.obnotro.freecall.common.user.BaseAo;

public class RoomContributionAo extends BaseAo {
    public String roomId;
    public String userId;
    public Integer listType;
    public Integer timeType;
    public Integer teamType;
}
