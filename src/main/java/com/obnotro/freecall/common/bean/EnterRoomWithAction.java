/*
 * Serializable holder of a single redirect type code, used when entering a room.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

// 直接接听用这个
public class EnterRoomWithAction implements Serializable {

    // 1 重连  , 2 开启摄像头
    public int redirectType;

    public EnterRoomWithAction(int redirectType) {
        this.redirectType = redirectType;
    }
}
