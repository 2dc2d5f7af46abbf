/*
 * Serializable bean holding one pick's state, price, room, timings and a list of seat details, all
 * read and written through getters and setters. Its defaults mark an unset bean: pickId and state
 * start at -1, while the three timing fields start at 0. Only setPickTime does more than assign,
 * logging its value divided by 1000 before storing it. PickDetailsBean describes one seat entry
 * and classifies it through isAnchor.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.util.LogUtil;

import java.io.Serializable;
import java.util.List;

public class QueryPickInfoBean implements Serializable {

    /**
     * -1 rather than 0 lets a caller tell a bean never filled in from one with a real id or state;
     * the id is a long here, unlike the int pickId in PickBean.
     */
    private long                  pickId      = -1;
    private int                   state       = -1;
    private int                   price;
    private int                   roomId;
    /**
     * Stays null until setPickDetails is called.
     */
    private List<PickDetailsBean> pickDetails;
    private int                   tickTime    = 0;
    private int                   paddingTime = 0;
    private int                   pickTime    = 0;


    public int getPaddingTime() {
        return paddingTime;
    }

    public List<PickDetailsBean> getPickDetails() {
        return pickDetails;
    }

    public long getPickId() {
        return pickId;
    }

    public int getPickTime() {
        return pickTime;
    }

    public int getPrice() {
        return price;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public int getTickTime() {
        return tickTime;
    }

    public void setPaddingTime(int paddingTime) {
        this.paddingTime = paddingTime;
    }

    public void setPickDetails(List<PickDetailsBean> pickDetails) {
        this.pickDetails = pickDetails;
    }

    public void setPickId(long pickId) {
        this.pickId = pickId;
    }

    public void setPickTime(int pickTime) {
        // Integer division: a pickTime of 2500 logs 2 and anything below 1000 logs 0, while the
        // stored value keeps its full size.
        LogUtil.logMethodLastLvel(getClass().getSimpleName(), "2302 setPickTime " + pickTime / 1000);
        this.pickTime = pickTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTickTime(int tickTime) {
        this.tickTime = tickTime;
    }


    public static class PickDetailsBean {

        private String appId;
        private int    seatNo;
        private int    type;
        private String userId;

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
         * Only a type of 1 returns true; any other value, including the default 0, is not an
         * anchor.
         */
        public boolean isAnchor() {
            return type == 1;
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
