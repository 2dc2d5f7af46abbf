/*
 * Serializable event carrying the entry-point code for opening the gift popup and an optional
 * vsId.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class OpenGiftPopEvent implements Serializable {


    /**
     * 0：其他入口 ；
     * 4：女神滑滑；
     * 5：通话中；
     * 7：给好友赠送礼物
     */
    public int from;

    public String vsId;


    public OpenGiftPopEvent(int from, String vsId) {
        this.from = from;
        this.vsId = vsId;
    }

    /**
     * Leaves vsId null.
     */
    public OpenGiftPopEvent(int from) {
        this.from = from;
    }
}
