/*
 * Describes a room's user list after a change: roomId, a totalNum count and a list of nested User
 * records. Each User holds a user's name, avatar, ids, gender, age, identification and noble
 * level. Fields are public and also exposed through getters and setters, and both classes override
 * toString for logs.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表变化
 */
public class UserListChanged implements Serializable {

    public String roomId;
    /**
     * Set separately from userList; nothing here keeps it equal to the list's size.
     */
    public int totalNum;
    public List<User> userList;

    public String getRoomId() {
        return roomId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    /**
     * Prints userList, each element through User.toString, and roomId, but not totalNum.
     */
    @Override
    public String toString() {
        return "UserListChanged{" +
                "userList=" + userList +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    /**
     * Like its outer class, this nested class implements Serializable.
     */
    public static class User implements Serializable {

        public String avatarUrl;
        public String userName;
        public String userId;
        public int gender;
        /**
         * Held as a String, unlike the int gender and uid, so numeric use needs parsing by the
         * caller.
         */
        public String age;
        public int uid;
        public String appId;
        public int identification;//用户身份
        /**
         * Has a getter but no setter, so it is written only through the public field.
         */
        public int nobleLevel;//贵族等级

        public String getAge() {
            return age;
        }

        public String getAppId() {
            return appId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getGender() {
            return gender;
        }

        public int getIdentification() {
            return identification;
        }

        public int getNobleLevel() {
            return nobleLevel;
        }

        public int getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIdentification(int identification) {
            this.identification = identification;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Prints the avatar, name, ids, gender and age; appId, identification and nobleLevel are
         * left out of the text.
         */
        @Override
        public String toString() {
            return "User{" +
                    "avatarUrl='" + avatarUrl + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", gender=" + gender +
                    ", age=" + age +
                    ", uid=" + uid +
                    '}';
        }
    }
}
