/*
 * Public-field holder; eventType, extraTag and orderNo are boxed and may be null, while seatType
 * is a primitive int that defaults to 0.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class MicroAo extends BaseAo {

    /**
     * 发请求用户的userId
     */
    public String  userId;
    public String  targetUserId;
    public String  targetAppId;
    public String  roomId;
    public Integer eventType;
    public String  token;
    public Integer extraTag;

    public Integer orderNo;

    public int seatType;
}
