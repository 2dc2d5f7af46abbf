package com.obnotro.app.room.room.data;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

/** One seat of a room: its user, order, state and props. */
public class MicroBean implements Serializable {
    public MemberBean userInfo;
    public int status;
    public int orderNo;
    public int eventType;
    public int mute;
    public int type;
    public int role;
    public int giftPoints;
    public int liveCountDown;
    public boolean onSeatFlag;
    public boolean voiceAnchor;
    public boolean isPickSelect;
    public List<PropDetailBean> propDetails;
    public boolean leaveFromFace;
    public String userName;
    public String avatarUrl;
    public String userId;
    public String appId;
    public String age;
    public int identification;
    public int uid;
    public int gender;
    public int nobleLevel;

    public static final int TYPE_OWNER_SEAT = 1;
    public static final int TYPE_BOSS_SEAT = 2;

    public boolean isOwnerSeat() {
        return type == TYPE_OWNER_SEAT;
    }

    public boolean isBossSeat() {
        return type == TYPE_BOSS_SEAT;
    }

    public boolean isAtSeat() {
        return status == 1 && userInfo != null;
    }

    public boolean isSelf(String userId) {
        return userInfo != null && android.text.TextUtils.equals(userInfo.userId, userId);
    }

    public boolean isSelf(String userId, String appId) {
        return userInfo != null && userInfo.isSelf(userId, appId);
    }

    public boolean isMute() {
        return mute == 1;
    }

    public String getGiftPoints() {
        return String.valueOf(giftPoints);
    }
}
