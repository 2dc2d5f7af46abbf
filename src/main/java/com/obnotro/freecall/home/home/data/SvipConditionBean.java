/*
 * Serializable triple of int values: diamonds, days and level.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class SvipConditionBean implements Serializable {

    public int diamonds;
    public int days;
    public int level;

}
