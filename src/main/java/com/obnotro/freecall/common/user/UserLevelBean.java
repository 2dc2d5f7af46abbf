/*
 * Serializable level and experience values; the Integer fields stay null when absent, and
 * nextGrade is a String rather than a number.
 */
package com.obnotro.freecall.common.user;

import java.io.Serializable;

public class UserLevelBean implements Serializable{

    /**
     * 当前总经验值
     */
    public Integer totalExp;

    /**
     * 当前等级值
     */
    public Integer grade;


    /**
     * 当前经验值
     */
    public Integer curExp;

    /**
     * 升级所需经验值
     */
    public Integer upgradeExp;


    /**
     * 下一等级
     */
    public String nextGrade;

}
