/*
 * Holds a game's name and URL, a nickname, a numeric room id and a list of RedPacketsBean entries,
 * each carrying a user's ids, nickname, head image and coin count. Fields are private behind
 * getter/setter pairs that store and return them unchanged. Unlike WeltaLixInfo, roomId here is a
 * long rather than a String.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class WeltaLixResult implements Serializable {

    private String nickName;
    private String gameName;
    private String gameUrl;
    /**
     * A long, so it is 0 until set.
     */
    private long roomId;
    /**
     * getRedPackets returns this same list object, so changes by a caller show here; it is null
     * until set.
     */
    private List<RedPacketsBean> redPackets;

    public String getGameName() {
        return gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public List<RedPacketsBean> getRedPackets() {
        return redPackets;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRedPackets(List<RedPacketsBean> redPackets) {
        this.redPackets = redPackets;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Leaves out roomId, and prints redPackets through each RedPacketsBean's toString; a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "WeltaLixResult{" +
                "nickname='" + nickName + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", redPackets=" + redPackets +
                '}';
    }

    /**
     * A static nested class, so it can be built and serialized without an outer WeltaLixResult.
     */
    public static class RedPacketsBean implements Serializable{

        /**
         * Private fields reached only through the plain accessors below, which store and return
         * values unchanged.
         */
        private String appId;
        private String headImg;
        private String nickName;
        private String userId;
        /**
         * An int, 0 until set; nothing here sums coins across packets.
         */
        private int coin;

        public String getAppId() {
            return appId;
        }

        public int getCoin() {
            return coin;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Prints nickName under the label nickname and coin without quotes.
         */
        @Override
        public String toString() {
            return "RedPacketsBean{" +
                    "appId='" + appId + '\'' +
                    ", headImg='" + headImg + '\'' +
                    ", nickname='" + nickName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", coin=" + coin +
                    '}';
        }
    }
}
