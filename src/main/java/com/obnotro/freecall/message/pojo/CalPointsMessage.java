/*
 * Serializable record of computed points for a room: a room ID plus a list of UsersBean entries,
 * each with an app ID, a user ID and gift points. Both levels keep private fields behind getters
 * and setters and provide a toString.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/***
 *  计算积分结果记录
 */

public class CalPointsMessage implements Serializable {

    /**
     * 房间号
     */
    private String roomId;

    private List<UsersBean> users;

    public String getRoomId() {
        return roomId;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Appending users calls List.toString, which prints each entry through UsersBean.toString;
        // a null list prints as users=null.
        return "CalPointsMessage{" + "roomId='" + roomId + '\'' + ", users=" + users + '}';
    }

    /**
     * Nested, static and Serializable, so each entry is serialized along with the outer message's
     * list.
     */
    public static class UsersBean implements Serializable {
        private String appId;

        private String userId;

        private int giftPoints;

        public String getAppId() {
            return appId;
        }

        public int getGiftPoints() {
            return giftPoints;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setGiftPoints(int giftPoints) {
            this.giftPoints = giftPoints;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // Quotes the two string fields but not giftPoints, so the output reads like
            // UsersBean{appId='a', userId='u', giftPoints=5}.
            return "UsersBean{" + "appId='" + appId + '\'' + ", userId='" + userId + '\'' + ", giftPoints=" + giftPoints
                    + '}';
        }
    }
}
