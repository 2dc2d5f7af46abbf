/*
 * Holds a cross-room PK round as received: its state, the rooms taking part, timing values,
 * punishment options, and the connection name and token. The lookup methods all work from roomList
 * and the caller's own room id. getSelfRoomBean finds the entry for that room, getOtherRoomBean
 * finds the first entry that is not it, and the mute and owner getters return 0 when no entry is
 * found. setPunishData ties the chosen punishment option to two Android views.
 */
package com.obnotro.freecall.message.pojo;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.freecall.common.util.ImageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @decibe:跨房PK信息
 */
public class RoomPkInfoMsg implements Serializable {

    public int state;
    public List<RoomPkBean> roomList;
    public long pkId;
    public long stateDuration;
    public long expireTime;
    public long startLocalTime;
    public int msgType;
    public long winCoins;
    public List<PunishBean> pkPunishList;
    public int pkMode;
    public long tickTime;
    public int crossHostSwitch;
    public String cname;
    public String token;
    /**
     * Starts at -1, so isChatPk, which tests for 0, is false until a value is set.
     */
    public int pkRoomType = -1;
    /**
     * Starts at -1, so setPunishData matches nothing unless this field is set or a PunishBean also
     * has option -1.
     */
    public int pkPunishOption = -1;
    public int tagFrom;
    public String launchRoomId;//发起人房间id
    public String redPacketToast;

    public int getSelfMuteRoom(String roomId) {
        //是否静音自己房间
        RoomPkBean bean = getSelfRoomBean(roomId);
        if (bean != null) {
            return bean.muteRoomOwner;
        } else {
            return 0;
        }
    }

    public int getOtherMuteRoom(String roomId) {
        //是否静音对方房间
        RoomPkBean bean = getOtherRoomBean(roomId);
        if (bean != null) {
            return bean.muteRoomOwner;
        } else {
            return 0;
        }
    }

    public RoomPkBean getSelfRoomBean(String roomId) {

        if (roomList != null) {
            for (RoomPkBean bean : roomList) {
                // Each long room id is turned into its decimal text before the comparison, so a
                // caller passing "007" will not match room 7. TextUtils.equals treats a null
                // roomId as unequal to any of these texts.
                if (TextUtils.equals(String.valueOf(bean.roomId), roomId)) {
                    return bean;
                }
            }
        }
        return null;
    }


    public RoomPkBean getOtherRoomBean(String roomId) {

        if (roomList != null) {
            for (RoomPkBean bean : roomList) {
                // With a null roomId every entry differs, so the first entry in the list is
                // returned. With more than two rooms, only the first non-matching entry is ever
                // returned.
                if (!TextUtils.equals(String.valueOf(bean.roomId), roomId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public int getOtherRoomOwnerId(String roomId) {
        RoomPkBean bean = getOtherRoomBean(roomId);
        if (bean != null) {
            return bean.ownerUid;
        } else {
            return 0;
        }
    }

    public boolean isChatPk() {
        return pkRoomType == 0;
    }

    public static class RoomPkBean implements Serializable {

        public List<SenderBean> records;
        public String ownerName;
        public String headImg;
        public long roomId;

        public long poll;


        public int state;
        public String cover;
        public String title;
        public String userId;
        public String nickname;
        public int ownerUid;
        public int roomMode;
        public int muteRoomOwner;//是否已经静音房间
        public String appId;
        public int streamType;
        public int needPassword;//是否需要密码
        public List<SupportsBean> pkSupporters;

        public static class SupportsBean implements Serializable {

            public String headImg;
        }

        public static class SenderBean implements Serializable {

            public long poll;
            public String headImg;
            public String appId;
            public String nickName;
            public String userId;
        }
    }

    public static class PunishBean implements Serializable {
        public String desc;
        public String url;
        public int option;
        public String detail;
    }

    public boolean hasPunish() {
        // True only for a non-null list with at least one entry.
        if (pkPunishList != null && pkPunishList.size() > 0) {
            return true;
        }
        return false;
    }

    public Boolean isRed(){
        return true;
    }

    public void setPunishData(ImageView punishIcon, TextView punishDesc) {
        if (pkPunishList != null) {
            for (PunishBean bean : pkPunishList) {
                // The first bean whose option equals pkPunishOption wins and the loop stops there.
                // If none matches, or the list is null, both views keep their current image and
                // text.
                if (pkPunishOption  == bean.option) {
                    // Passes the icon view and the bean's url to ImageUtils.loadImg, then sets the
                    // description text from the same bean.
                    ImageUtils.loadImg(punishIcon, bean.url);
                    punishDesc.setText(bean.desc);
                    break;
                }
            }
        }

    }
}
