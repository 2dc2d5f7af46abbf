/*
 * Serializable holder pairing an integer type id with its text label.
 */
package com.obnotro.app.room.room.create;

import java.io.Serializable;

public class ChatRoomTypeBean implements Serializable {

    public int typeId;
    public String type;

}
