package com.obnotro.freecall.home.home.data;

import com.obnotro.app.room.room.data.RoomDataWrapper;

/** The home lists' paged answer: the room module's RoomDataWrapper. */
public class PelvobexRoomDataWrapper<T> extends RoomDataWrapper<T> {
}
