/*
 * Serializable record of card counts, a goods entry (id, URL and quantity), and two long time
 * values, expireTime and freeTimeMills.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class JionActivity110Bean implements Serializable {
    public int pickCardCount;
    public int cpCardCount;
    public int count;//注册时间

    public long pickGoodsId;
    public String pickGoodsUrl;
    public int pickGoodsNum;
    public long expireTime;
    public long freeTimeMills;
}
