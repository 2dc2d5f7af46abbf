/*
 * Holds one update of a room's chip-based game: room and game ids, the chip's type, id, count,
 * face value and image, a status code, the players taking part, the winners, the last round's out
 * list and wheel position, and the sender's identity. The nested PlayerInfoBean and GameResultBean
 * describe each player and each winner. All three are Serializable holders read and written
 * through getters and setters, while isShowLuckyWheel is a bare public flag.
 */
package com.obnotro.freecall.message.pojo;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class UpdateGameInfoBean implements Serializable {

    //房间信息
    private String appId;
    private int category;
    private long delayTime;
    private long roomId;
    private long gameId;
    private int chipType;//筹码类型
    private int chipId;//筹码Id
    private int chipNum;//（本轮抵押的筹码数量）
    private int chipPrice;// 筹码面值
    private String chipUrl;//筹码图片地址
    private int status;//游戏状态
    /**
     * getPlayerInfo hands back the very list passed to setPlayerInfo, so edits through either
     * reference are shared; it stays null until set.
     */
    private List<PlayerInfoBean> playerInfo;//参与玩家信息
    private List<GameResultBean> gameResult;//返回胜利者
    private List<Integer> outList;//上一局结果
    /**
     * Starts at 3 rather than 0, so an instance whose sender role is never set still reports 3
     * from getUserType.
     */
    private int userType = 3;//发送者角色
    private int currentOutPosition;//上局结果轮盘最终位置
    private String userId;
    private String headImg;
    private String nickname;

    public String getAppId() {
        return appId;
    }

    public int getCategory() {
        return category;
    }

    public int getChipId() {
        return chipId;
    }

    public int getChipNum() {
        return chipNum;
    }

    public int getChipPrice() {
        return chipPrice;
    }

    public int getChipType() {
        return chipType;
    }

    public String getChipUrl() {
        return chipUrl;
    }

    public int getCurrentOutPosition() {
        return currentOutPosition;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getGameId() {
        return gameId;
    }

    public List<GameResultBean> getGameResult() {
        return gameResult;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public List<Integer> getOutList() {
        return outList;
    }

    public List<PlayerInfoBean> getPlayerInfo() {
        return playerInfo;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setChipNum(int chipNum) {
        this.chipNum = chipNum;
    }

    public void setChipPrice(int chipPrice) {
        this.chipPrice = chipPrice;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    public void setChipUrl(String chipUrl) {
        this.chipUrl = chipUrl;
    }

    public void setCurrentOutPosition(int currentOutPosition) {
        this.currentOutPosition = currentOutPosition;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameResult(List<GameResultBean> gameResult) {
        this.gameResult = gameResult;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOutList(List<Integer> outList) {
        this.outList = outList;
    }

    public void setPlayerInfo(List<PlayerInfoBean> playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Prints the room, game, chip, status, player, result, out-list, userType and position fields;
     * delayTime, userId, headImg, nickname and isShowLuckyWheel do not appear. The nested lists
     * print through their elements' own toString, and neither nested bean overrides it, so
     * elements show as default object text.
     */
    @Override
    public String toString() {
        return "UpdateGameInfoBean{" +
                "appId='" + appId + '\'' +
                ", category=" + category +
                ", roomId=" + roomId +
                ", gameId=" + gameId +
                ", chipType=" + chipType +
                ", chipId=" + chipId +
                ", chipNum=" + chipNum +
                ", chipPrice=" + chipPrice +
                ", chipUrl='" + chipUrl + '\'' +
                ", status=" + status +
                ", playerInfo=" + playerInfo +
                ", gameResult=" + gameResult +
                ", outList=" + outList +
                ", userType=" + userType +
                ", currentOutPosition=" + currentOutPosition +
                '}';
    }

    /**
     * One participant: string userId and appId, an int uid, nickname and avatar address, plus an
     * Android Bitmap that only setBitmap fills.
     */
    public static class PlayerInfoBean implements Serializable{

        private String userId;
        private String appId;
        /**
         * An int here, while GameResultBean.uid is a long, so copying a winner's uid into a player
         * needs a narrowing cast.
         */
        private int uid;//玩家ID
        private String nickname;//昵称
        private String headImg;//头像地址
        /**
         * No other field of this class fills it; setBitmap stores whatever image the caller
         * supplies, and getBitmap returns null until then.
         */
        private Bitmap bitmap;

        public String getAppId() {
            return appId;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One winner entry: identity fields, a boxed index, and two long values, timeGap and outTime,
     * declared at the end of the class.
     */
    public static class GameResultBean implements Serializable{

        private String userId;//用户ID
        private String appId;
        private long uid;//用户ID
        private String nickname;//用户姓名
        private String headImg;//头像图片
        /**
         * A boxed Integer, so getIndex can return null; unboxing that into an int throws
         * NullPointerException, so callers check it first.
         */
        private Integer index;//index数组下标值

        public String getAppId() {
            return appId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public Integer getIndex() {
            return index;
        }

        public String getNickname() {
            return nickname;
        }

        public long getOutTime() {
            return outTime;
        }

        public long getTimeGap() {
            return timeGap;
        }

        public long getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOutTime(long outTime) {
            this.outTime = outTime;
        }

        public void setTimeGap(long timeGap) {
            this.timeGap = timeGap;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Being declared after the methods changes nothing; timeGap and outTime read as 0 until
         * their setters run.
         */
        private long timeGap;
        private long outTime;
    }

    /**
     * Public field with no accessor, declared after the nested classes; it defaults to false.
     */
    public boolean isShowLuckyWheel;//是否显示幸运面板

}
