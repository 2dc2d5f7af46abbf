/*
 * Pairs a countdown number with a message type, both ints that read 0 until set; without a
 * toString override, logging it prints the default Object form.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class MatchTimeMessage implements Serializable {
    private int countDown;
    private int msgType;

    public int getCountDown() {
        return countDown;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
