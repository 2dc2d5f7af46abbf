/*
 * Event with a status code and an isSub flag; the no-argument constructor leaves them 0 and false.
 */
package com.obnotro.app.room.event;

/**
 * 支付完成通知事件
 */
public class Room_EventPayFinish {

    public int status;
    public boolean isSub;// 是否是订阅支付

    public Room_EventPayFinish() {
    }
    public Room_EventPayFinish(boolean isSub,int status) {
        this.status = status;
        this.isSub = isSub;
    }
}
