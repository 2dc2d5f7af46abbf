/*
 * Holds the state of one pick round in a room: a channel, timing values, ids, a state code and the
 * list of participants. All fields are private and are reached only through getters and setters,
 * which store and return references as given. Each PickDetailsBean names a user by appId and
 * userId, with a seat number and a type code that isAnchor turns into a yes-or-no answer.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class PickAnchorMsg implements Serializable {

    private int channel;
    private int paddingTime;
    private int pickId;
    private int pickTime;
    private int roomId;
    private int state;
    /**
     * Stays null until set, and getPickDetails returns it unchanged, so callers must check for
     * null before iterating.
     */
    private List<PickDetailsBean> pickDetails;

    public int getChannel() {
        return channel;
    }

    public int getPaddingTime() {
        return paddingTime;
    }

    public List<PickDetailsBean> getPickDetails() {
        return pickDetails;
    }

    public int getPickId() {
        return pickId;
    }

    public int getPickTime() {
        return pickTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPaddingTime(int paddingTime) {
        this.paddingTime = paddingTime;
    }

    public void setPickDetails(List<PickDetailsBean> pickDetails) {
        this.pickDetails = pickDetails;
    }

    public void setPickId(int pickId) {
        this.pickId = pickId;
    }

    public void setPickTime(int pickTime) {
        this.pickTime = pickTime;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setState(int state) {
        this.state = state;
    }


    /**
     * One participant in a pick. This nested class is Serializable.
     */
    public static class PickDetailsBean implements Serializable {

        private String appId;
        private int type;
        private String userId;
        private int seatNo;

        public String getAppId() {
            return appId;
        }


        public int getSeatNo() {
            return seatNo;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }
        /**
         * True only when type is exactly 1; an unset type of 0, or any other value, reads as not
         * an anchor.
         */
        public boolean isAnchor(){
            return type==1?true:false;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
