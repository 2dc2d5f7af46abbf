/*
 * Holds a user's new grade along with a reward URL, userId and appId; the fields are public, and
 * all but appId also have a getter and setter.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 用户当前等级变化
 */
public class UserLevelChanged implements Serializable {

    public String rewardUrl;
    public String userId;
    public int grade;
    public String appId;

    public int getGrade() {
        return grade;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints rewardUrl, userId and grade only, so appId never shows in its output.
     */
    @Override
    public String toString() {
        return "UserLevelChanged{" +
                "rewardUrl='" + rewardUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", grade=" + grade +
                '}';
    }
}
