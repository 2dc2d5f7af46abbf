/*
 * Carries the full state of one PK contest: ids, timing values, state and message type codes, the
 * creator, the voter and the competing users. Private fields are reached only through getters and
 * setters, which store and return references unchanged. Each UsersBean holds one contestant's
 * profile, vote count, state, lose reason, winnings and a list of supporters. SupportsBean keeps
 * just a head image, and VoterBean names one user by appId and userId. The outer toString nests
 * the voter's and each user's toString, so a logged message shows those nested objects in full.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class PkInfoMessage implements Serializable {

    private int pkId;
    /**
     * expireTime and startTime are long while remainTime is int; the class does no arithmetic
     * between them, so their units are whatever the sender used.
     */
    private long expireTime;
    private int channel;
    private int remainTime;
    private long startTime;
    private int state;
    private VoterBean voter;
    private int roomId;
    private int msgType;
    /**
     * Null until set, and getUsers returns it as is, so callers must check for null before
     * iterating.
     */
    private List<UsersBean> users;
    private String creatorNickname;
    private String creatorUserId;
    private String desc;

    public int getChannel() {
        return channel;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public String getDesc() {
        return desc;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getPkId() {
        return pkId;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public VoterBean getVoter() {
        return voter;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public void setVoter(VoterBean voter) {
        this.voter = voter;
    }

    /**
     * Omits creatorNickname, creatorUserId and desc; a null voter or users list prints as the text
     * null.
     */
    @Override
    public String toString() {
        return "PkInfoMessage{" +
                "pkId=" + pkId +
                ", expireTime=" + expireTime +
                ", channel=" + channel +
                ", remainTime=" + remainTime +
                ", startTime=" + startTime +
                ", state=" + state +
                ", voter=" + voter +
                ", roomId=" + roomId +
                ", msgType=" + msgType +
                ", users=" + users +
                '}';
    }

    public static class UsersBean implements Serializable {

        private String headImg;
        private String appId;
        private String nickname;
        private int state;
        /**
         * poll is the per-user count shown in toString; it is an int here, unlike the long poll in
         * RoomPkInfoMsg.
         */
        private int poll;
        private String userId;
        private int loseReason;
        private String avatarFrameUrl;
        /**
         * Holds this class's own SupportsBean, which is a different type from
         * RoomPkInfoMsg.RoomPkBean.SupportsBean even though both carry only headImg.
         */
        private List<SupportsBean> supporters;

        private int uid;
        private int winGold;

        public String getAppId() {
            return appId;
        }

        public String getAvatarFrameUrl() {
            return avatarFrameUrl;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getLoseReason() {
            return loseReason;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPoll() {
            return poll;
        }

        public int getState() {
            return state;
        }

        public List<SupportsBean> getSupporters() {
            return supporters;
        }

        public int getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public int getWinGold() {
            return winGold;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAvatarFrameUrl(String avatarFrameUrl) {
            this.avatarFrameUrl = avatarFrameUrl;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setLoseReason(int loseReason) {
            this.loseReason = loseReason;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPoll(int poll) {
            this.poll = poll;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setSupporters(List<SupportsBean> supporters) {
            this.supporters = supporters;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWinGold(int winGold) {
            this.winGold = winGold;
        }

        /**
         * Stops at loseReason, so avatarFrameUrl, supporters, uid and winGold are not logged.
         */
        @Override
        public String toString() {
            return "UsersBean{" +
                    "headImg='" + headImg + '\'' +
                    ", appId='" + appId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", state=" + state +
                    ", poll=" + poll +
                    ", userId='" + userId + '\'' +
                    ", loseReason=" + loseReason +
                    '}';
        }
    }

    /**
     * Has only a public headImg field, read and written directly, with no accessors.
     */
    public static class SupportsBean implements Serializable {

        public String headImg;
    }

    public static class VoterBean implements Serializable {

        private String appId;
        private String userId;

        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Prints both ids; either one shows as null if it was never set.
         */
        @Override
        public String toString() {
            return "VoterBean{" +
                    "appId='" + appId + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

}
