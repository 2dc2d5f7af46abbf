/*
 * Serializable list of the users who won from a box at a given level in a room. The outer class
 * holds the award list, the box level and the room ID. Each AwardUsersBean entry holds one
 * winner's app ID, user ID, nickname and avatar, along with the prize type, value and image. All
 * state is private and is reached only through getters and setters, unlike the public-field
 * messages beside it.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 宝箱中奖荣誉
 * */

public class BoxResultDetailMsg implements Serializable {
    private List<AwardUsersBean> awardUsers;
    private int boxLevel;
    private String roomId;

    public List<AwardUsersBean> getAwardUsers() {
        return awardUsers;
    }

    public int getBoxLevel() {
        return boxLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through here; a null list is kept, and getAwardUsers then returns null.
     */
    public void setAwardUsers(List<AwardUsersBean> awardUsers) {
        this.awardUsers = awardUsers;
    }

    public void setBoxLevel(int boxLevel) {
        this.boxLevel = boxLevel;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Static, so entries can be built without an outer instance, and Serializable, because Java
     * serialization of the outer list fails on any element that is not.
     */
    public static class AwardUsersBean implements Serializable {
        private String appId;
        private int goodsType;
        private String goodsUrl;
        private int goodsValue;
        private String headImg;
        private String nickname;
        private String userId;

        public String getAppId() {
            return appId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public String getGoodsUrl() {
            return goodsUrl;
        }

        public int getGoodsValue() {
            return goodsValue;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public void setGoodsUrl(String goodsUrl) {
            this.goodsUrl = goodsUrl;
        }

        public void setGoodsValue(int goodsValue) {
            this.goodsValue = goodsValue;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
