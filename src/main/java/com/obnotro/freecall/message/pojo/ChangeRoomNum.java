package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * Serializable notice of a room change, carrying the room mode and an int room ID.
 */
public class ChangeRoomNum implements Serializable {

    /**
     * 房间模式
     */
    public int roomMode;

    /**
     * 房间号
     */
    public int roomId;
}
