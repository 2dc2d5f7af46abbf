/*
 * Serializable holders for a lucky-gift ranking: the user's own rank entry, the ranked list and a
 * restTimeMill value. OwnRankInfoBean and RankListBean carry identity, exp, grade and rank fields
 * through plain getters and setters. RankListBean adds fans fields and derives anchor status from
 * its role string.
 */
package com.obnotro.app.room.gift.luckgiftrank;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LuckyGiftRankBeans implements Serializable {
    public OwnRankInfoBean ownRankInfo;
    public List<RankListBean> rankList;
    public int restTimeMill;

    /**
     * The current user's own entry, with the same identity, exp, grade and rank fields as a list
     * entry but without fans data or role.
     */
    public static class OwnRankInfoBean implements Serializable {
        private String appId;
        private int exp;
        private int grade;
        private String headImg;
        private String nickName;
        private int rank;
        private String userId;

        public String getAppId() {
            return this.appId;
        }

        public int getExp() {
            return this.exp;
        }

        public int getGrade() {
            return this.grade;
        }

        public String getHeadImg() {
            return this.headImg;
        }

        public String getNickName() {
            return this.nickName;
        }

        public int getRank() {
            return this.rank;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One ranked user in rankList, extending the own-rank fields with fansLevel, fansTitle and
     * role.
     */
    public static class RankListBean implements Serializable {
        private String appId;
        private int exp;
        private int fansLevel;
        private String fansTitle;
        private int grade;
        private String headImg;
        private String nickName;
        private int rank;
        /**
         * Public field with no getter or setter; isAnchor reads it directly.
         */
        public String role;
        private String userId;

        public String getAppId() {
            return this.appId;
        }

        public int getExp() {
            return this.exp;
        }

        public int getFansLevel() {
            return this.fansLevel;
        }

        public String getFansTitle() {
            return this.fansTitle;
        }

        public int getGrade() {
            return this.grade;
        }

        public String getHeadImg() {
            return this.headImg;
        }

        public String getNickName() {
            return this.nickName;
        }

        public int getRank() {
            return this.rank;
        }

        public String getUserId() {
            return this.userId;
        }

        /**
         * True when role is non-empty and contains the character 3: "3" or "1,3" give true, and
         * "1" gives false. A null or empty role gives false without reaching contains, because
         * TextUtils.isEmpty is checked first.
         */
        public boolean isAnchor() {
            return !TextUtils.isEmpty(this.role) && this.role.contains("3");
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setFansLevel(int fansLevel) {
            this.fansLevel = fansLevel;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * The getters and setters below read and write the public fields ownRankInfo, rankList and
     * restTimeMill unchanged.
     */
    public OwnRankInfoBean getOwnRankInfo() {
        return this.ownRankInfo;
    }

    public List<RankListBean> getRankList() {
        return this.rankList;
    }

    public int getRestTimeMill() {
        return this.restTimeMill;
    }

    public void setOwnRankInfo(OwnRankInfoBean ownRankInfo) {
        this.ownRankInfo = ownRankInfo;
    }

    public void setRankList(List<RankListBean> rankList) {
        this.rankList = rankList;
    }

    public void setRestTimeMill(int restTimeMill) {
        this.restTimeMill = restTimeMill;
    }
}
