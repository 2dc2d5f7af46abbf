/*
 * Serializable holder of one flag, firstAble, which is false until set.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class FirstRechargeCheckExtBean implements Serializable {

    public boolean firstAble;
}
