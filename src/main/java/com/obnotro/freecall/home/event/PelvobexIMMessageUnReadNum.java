/*
 * An event object carrying the unread IM message count as an int.
 */
package com.obnotro.freecall.home.event;

/**
 * im消息未读数量
 */
public class PelvobexIMMessageUnReadNum {
    public int num;

    public PelvobexIMMessageUnReadNum(int num) {
        this.num = num;
    }

}
