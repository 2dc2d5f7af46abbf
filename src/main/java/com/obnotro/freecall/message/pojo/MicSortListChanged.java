/*
 * Carries a room's list of mic slot entries together with the room id, one MicSort per slot.
 * Callers read and write the plain public fields or the matching accessors, and neither class
 * checks or copies anything, so the list passed to setMaiList is the same one getMaiList returns.
 * MicSort holds one slot's occupant data. The outer toString nests each entry's own toString
 * through the list's formatting.
 */
package com.obnotro.freecall.message.pojo;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

public class MicSortListChanged implements Serializable {

    /**
     * Entries stay in whatever order the sender supplied; nothing here sorts them by orderNo.
     */
    public List<MicSort> maiList;
    public String roomId;

    public List<MicSort> getMaiList() {
        return maiList;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setMaiList(List<MicSort> maiList) {
        this.maiList = maiList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "MicSortListChanged{" +
                "maiList=" + maiList +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    /**
     * One slot entry. appId, giftPoints, propDetails, type, role, liveCountDown and voiceAnchor
     * have no setters, so they are written through their public fields.
     */
    public static class MicSort implements Serializable {
        /**
         * age is a String here, unlike the int age in OnWheat.Info, so it keeps whatever text was
         * sent.
         */
        public String age;
        public String avatarUrl;
        public int gender;
        public int identification;
        public int mute;
        public int nobleLevel;
        public int orderNo;
        public int status;
        public int uid;
        public String userId;

        public int giftPoints;
        public List<PropDetailBean> propDetails;
        public int type;
        public int role;
        public int liveCountDown;
        public boolean voiceAnchor;

        public String getAge() {
            return age;
        }

        public String getAppId() {
            return appId;
        }

        public String appId;

        public int getGiftPoints() {
            return giftPoints;
        }

        public List<PropDetailBean> getPropDetails() {
            return propDetails;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        /**
         * Returns the int field autoboxed to Integer, so the result is never null and an unset
         * gender reads as 0.
         */
        public Integer getGender() {
            return gender;
        }

        public int getIdentification() {
            return identification;
        }

        public int getMute() {
            return mute;
        }

        public int getNobleLevel() {
            return nobleLevel;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public int getStatus() {
            return status;
        }

        public int getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public void setAge(String age) {
            this.age = age;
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

        public void setMute(int mute) {
            this.mute = mute;
        }

        public void setNobleLevel(int nobleLevel) {
            this.nobleLevel = nobleLevel;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }

        public void setPropDetails(List<PropDetailBean> propDetails) {
            this.propDetails = propDetails;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getUserName() {
            return userName;
        }

        public String userName;

        /**
         * Prints only orderNo, avatarUrl, userId, appId, gender, mute, uid, status, age and
         * userName; fields such as role, giftPoints or propDetails do not appear in log output.
         */
        @Override
        public String toString() {
            return "MicSort{" +
                    "orderNo=" + orderNo +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", userId='" + userId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", gender=" + gender +
                    ", mute=" + mute +
                    ", uid=" + uid +
                    ", status=" + status +
                    ", age=" + age +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }
}
