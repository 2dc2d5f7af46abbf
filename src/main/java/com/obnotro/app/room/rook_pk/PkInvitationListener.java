/*
 * Callback for accepting a PK invitation, given the invitation's RoomPkInfoMsg.
 */
package com.obnotro.app.room.rook_pk;

import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

import org.jetbrains.annotations.NotNull;

//PK邀请 接口
public interface PkInvitationListener {
     void agreeInvitation(@NotNull RoomPkInfoMsg roomPkInfoMsg);
}
