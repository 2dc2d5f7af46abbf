/*
 * Callback contract for the PK room chooser; ChooseRoomPop calls inviteRoom only after a
 * successful invite that returned a non-null InvitePkBean.
 */
package com.obnotro.app.room.rook_pk;

import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;

/** What the room chooser reports: a room invited, a match started, or the PK given up. */
public interface PkChooseListener {
    void inviteRoom(InvitePkBean invitePkBean);

    void matchRoom(RoomPkMatchBean pkMatchBean);

    void exitPk();
}
