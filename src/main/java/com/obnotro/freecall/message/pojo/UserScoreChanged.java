/*
 * Carries a user's score and star level after giving gifts, plus the next star level's name,
 * resource and needed score; the fields are public and mirrored by getters and setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 用户送礼 连击引起的用户积分 星级变化
 */
public class UserScoreChanged implements Serializable {
    /**
     * Boxed Integer, so userScore and starLevel can be null when unset; callers unboxing them to
     * int must check first.
     */
    public Integer userScore;
    public Integer starLevel;
    public String starLevelStr;//下一级的星级名称
    public String starResource;//下一级的星级资源
    /**
     * Held as a String rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    public String scoreNeed;//下一级需要的积分

    public String getScoreNeed() {
        return scoreNeed;
    }

    public Integer getStarLevel() {
        return starLevel;
    }

    public String getStarLevelStr() {
        return starLevelStr;
    }

    public String getStarResource() {
        return starResource;
    }

    public Integer getUserScore() {
        return userScore;
    }

    public void setScoreNeed(String scoreNeed) {
        this.scoreNeed = scoreNeed;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public void setStarLevelStr(String starLevelStr) {
        this.starLevelStr = starLevelStr;
    }

    public void setStarResource(String starResource) {
        this.starResource = starResource;
    }

    public void setUserScore(Integer userScore) {
        this.userScore = userScore;
    }

    /**
     * Prints all five fields; a null Integer appears as the text null.
     */
    @Override
    public String toString() {
        return "UserScoreChanged{" +
                "userScore=" + userScore +
                ", starLevel=" + starLevel +
                ", starLevelStr='" + starLevelStr + '\'' +
                ", starResource='" + starResource + '\'' +
                ", scoreNeed='" + scoreNeed + '\'' +
                '}';
    }
}
