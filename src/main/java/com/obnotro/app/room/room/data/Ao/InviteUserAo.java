/*
 * Public-field holder naming the inviting user, the receiver's user and app ids, and a room.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class InviteUserAo extends BaseAo {
    public  String userId;
    public String receiverUserId;
    public String roomId;

    public String receiverAppId;
}
