/*
 * Event pairing a seat position with the MicroBean now in that seat. Both are set once in the
 * constructor.
 */
package com.obnotro.app.room.event;

import com.obnotro.app.room.room.data.MicroBean;

/**
 * 监听指定麦位上人员变化的事件
 */
public class Room_MsgMicroUpdate {
    public int position;
    public MicroBean microBean;

    public Room_MsgMicroUpdate(int position, MicroBean microBean) {
        this.position = position;
        this.microBean = microBean;
    }
}
