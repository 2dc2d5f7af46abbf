/*
 * Serializable record of one id's state, affinity, role, numeric grade and a time string.
 */
package com.obnotro.freecall.home.mine.data;

import java.io.Serializable;

public class BatchQueryRoleAndStateInfoBean implements Serializable {

    public String id;
    public String state;
    public String affinity;
    public String role;
    public int grade;
    public String timeStr;
}
