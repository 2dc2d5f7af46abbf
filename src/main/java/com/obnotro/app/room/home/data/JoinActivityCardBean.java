/*
 * Serializable holder of three ints: goodsNum, goodsType and countDown.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class JoinActivityCardBean implements Serializable {

    public int goodsNum;
    public int goodsType;
    public int countDown;

}
