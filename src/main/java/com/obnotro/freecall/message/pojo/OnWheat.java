/*
 * Describes one seat change in a room: its order number, a status code, optional content text, and
 * the user and room it concerns. Fields are public and also reachable through accessors, except
 * content, which has no accessor and is read or written directly. The nested Info holds a user's
 * profile fields and, unlike the outer class, does not implement Serializable.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class OnWheat implements Serializable {

    private static final int STATUE_CLOSE = 1;
    private static final int STATUE_NULL = 0;
    private static final int STATUE_USED = -1;

    public int orderNo;
    public int status;
    public String content;
    public String userId;
    public String roomId;


    public int getOrderNo() {
        return orderNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Includes content, so log output shows it even though no getter exposes it.
     */
    @Override
    public String toString() {
        return "OnWheat{" +
                "orderNo=" + orderNo +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", userId='" + userId + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    public static class Info {

        public int age;
        public String appId;
        /**
         * The field and its accessors keep the spelling avaterUrl, so any code that reads this
         * value by field name must use that exact spelling.
         */
        public String avaterUrl;
        /**
         * gender is a String here, while MicSort stores the same kind of value as an int.
         */
        public String gender;
        public String userId;
        public String userName;

        public int getAge() {
            return age;
        }

        public String getAppId() {
            return appId;
        }

        public String getAvaterUrl() {
            return avaterUrl;
        }

        public String getGender() {
            return gender;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAvaterUrl(String avaterUrl) {
            this.avaterUrl = avaterUrl;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
