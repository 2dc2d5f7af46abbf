/*
 * Serializable holder of a single goodsNum count, which is zero until assigned.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class JionActivity55Bean implements Serializable {

    public int goodsNum;
}
