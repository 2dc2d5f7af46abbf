/*
 * Reports the end of a pick round: the pick id, the room id and the participants. Its
 * PickDetailsBean is a separate type from the one in PickAnchorMsg. It adds avatar and nickname
 * but has no seat number or isAnchor helper, so the two lists cannot be passed in place of each
 * other.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class PickEndMsg implements Serializable {

    private int pickId;
    private int roomId;
    private List<PickDetailsBean> pickDetails;

    public List<PickDetailsBean> getPickDetails() {
        return pickDetails;
    }

    public int getPickId() {
        return pickId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setPickDetails(List<PickDetailsBean> pickDetails) {
        this.pickDetails = pickDetails;
    }

    public void setPickId(int pickId) {
        this.pickId = pickId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }


    /**
     * type is kept as a raw int; any meaning, such as the check for type 1 that PickAnchorMsg
     * makes, is left to callers.
     */
    public static class PickDetailsBean implements Serializable {

        private String appId;
        private String avatar;
        private int type;
        private String userId;
        private String nickname;

        public String getAppId() {
            return appId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
