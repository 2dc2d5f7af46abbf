/*
 * One PK duration choice from queryRoomPkTimeOption, with a selection flag.
 */
package com.obnotro.app.room.rook_pk.bean;

import java.io.Serializable;

public class RoomPkTimeBean implements Serializable {

    public boolean isCheck;
    public long timeOption;
}
