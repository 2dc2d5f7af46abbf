/*
 * Adds a userId to BaseAo, and is the body for queryAppPayChannel.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_UserBaseAo extends BaseAo {
    public String userId;
}
