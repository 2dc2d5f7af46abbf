/*
 * Bundles a game room id, an ip, a numeric message id, a token and a room id with the list of
 * joining players. Fields are private behind getter/setter pairs that store and return them
 * unchanged. Each player is a JoinPlayerBean, whose public fields are read directly and whose
 * toString feeds the outer toString.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Ludo匹配成功回调
 */
public class LudoMatchBean implements Serializable {
    private String gameRoomId;
    private String ip;
    /**
     * A long, so it is 0 until set, unlike the String ids beside it.
     */
    private long msgId;
    private String agoraToken;
    private String roomId;
    /**
     * getUsers returns this same list object, so a caller's changes show here; it is null until
     * set.
     */
    private List<JoinPlayerBean> users;

    public String getAgoraToken() {
        return agoraToken;
    }

    public String getGameRoomId() {
        return gameRoomId;
    }

    public String getIp() {
        return ip;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<JoinPlayerBean> getUsers() {
        return users;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setGameRoomId(String gameRoomId) {
        this.gameRoomId = gameRoomId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(List<JoinPlayerBean> users) {
        this.users = users;
    }

    /**
     * The users part is built from each JoinPlayerBean's toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "LudoMatchBean{" +
                "gameRoomId='" + gameRoomId + '\'' +
                ", ip='" + ip + '\'' +
                ", msgId=" + msgId +
                ", agoraToken='" + agoraToken + '\'' +
                ", roomId='" + roomId + '\'' +
                ", users=" + users +
                '}';
    }

    /**
     * This implements Serializable, so a LudoMatchBean with a non-empty
     * users list can be Java-serialized.
     */
    public static class JoinPlayerBean implements Serializable {
        /**
         * Public fields with no accessors; each is null until assigned.
         */
        public String userId;
        public String appId;
        public String headImg;
        public String nickname;

        @Override
        public String toString() {
            return "JoinPlayerBean{" +
                    "userId='" + userId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", headImg='" + headImg + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
