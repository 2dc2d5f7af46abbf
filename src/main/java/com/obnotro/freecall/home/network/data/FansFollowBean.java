/*
 * One user row with getters only. charmLevel, fansLevel and following are boxed and may be null,
 * so check them before unboxing. online and fansExpense are kept as text, so callers parse them if
 * they need numbers or flags.
 */
package com.obnotro.freecall.home.network.data;

/** A following or fans row. */
public class FansFollowBean {
    private String online;
    private String headImg;
    private Integer charmLevel;
    private Integer fansLevel;
    private String fansTitle;
    private String nickName;
    private String fansExpense;
    private Boolean following;

    public String getOnline() {
        return online;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Integer getCharmLevel() {
        return charmLevel;
    }

    public Integer getFansLevel() {
        return fansLevel;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFansExpense() {
        return fansExpense;
    }

    public Boolean getFollowing() {
        return following;
    }
}
