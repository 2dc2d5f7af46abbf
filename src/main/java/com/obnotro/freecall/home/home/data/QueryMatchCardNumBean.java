/*
 * Serializable tally of several card counts (match, link, cp, pick and mix), a downloaded int and
 * three long expiry times.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class QueryMatchCardNumBean implements Serializable {

    public int matchCardNum;
    public int linkCardNum;
    public int cpCardNum;
    public int pickCardNum;
    public int downloaded;
    public long cardExpireTime;
    public long linkCardExpireTime;
    public long mixCardExpireTime;
    public int mixCardNum;
}
