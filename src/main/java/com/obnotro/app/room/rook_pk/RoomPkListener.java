/*
 * Events the room screen receives during a room-versus-room PK: start, end, countdown text, the
 * owner's mute state and the switch to punishment.
 */
package com.obnotro.app.room.rook_pk;

import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

/** What RoomPkHelper tells the room screen about a room-vs-room PK. */
public interface RoomPkListener {
    void pkStart(RoomPkInfoMsg info);

    void pkEnd();

    void pkTimeInterval(String time);

    void pkRoomOwnerMute(boolean mute);

    void changeStateToPunish();
}
