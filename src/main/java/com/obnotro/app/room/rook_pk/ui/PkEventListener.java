/*
 * Implementers receive the three possible outcomes of a sent PK invitation; only acceptance
 * carries data, a RoomPkInfoMsg.
 */
package com.obnotro.app.room.rook_pk.ui;

import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

public interface PkEventListener {

    /**
     * 邀请pk成功
     * */
    void inviteSuccess(InvitePkBean invitePkid) ;

    /**
     * 对方拒绝邀请
     * */
    void dismissSuccess() ;

    /**
     * 对方同意邀请
     * */
    void agreeSuccess(RoomPkInfoMsg roomPkInfo) ;

}
