/*
 * Pairs a pic value with a rank number as boxed Integers, so either can be null.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class PicRankBean implements Serializable {

    public Integer pic;

    public Integer rankNo;

    public PicRankBean(Integer pic, Integer rankNo) {
        this.pic = pic;
        this.rankNo = rankNo;
    }
}
