/*
 * Serializable room entry with a room ID, a stream type and a password flag kept as an int.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class LuckyRoomInfo implements Serializable {

    public String roomId;
    public int streamType;
    public int needPassword;//是否需要密码


    @Override
    public String toString() {
        return "LuckyRoomInfo{" +
                "roomId='" + roomId + '\'' +
                ", streamType=" + streamType +
                ", needPassword=" + needPassword +
                '}';
    }
}
