/*
 * Request object extending BaseAo with string IDs for the user, room, pick, gift and seat, and for
 * the target user and app.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PickAo extends BaseAo {

    public String userId;
    public String roomId;
    public String pickId;
    public String giftId;
    public String seatNo;
    public String targetUserId;
    public String targetAppId;


}
