/*
 * Carries a room id, password and type, all as Strings, in public fields without accessors.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class RoomTypeChangeBean implements Serializable{
    public String roomId;
    public String password;
    public String type;
}
