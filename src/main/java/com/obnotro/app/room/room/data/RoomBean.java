/*
 * Describes a room with its owner, the current user, stream, password, fan, prop and game details,
 * mostly as public fields that Gson fills from JSON. onlineNumber accepts three different JSON
 * keys. A few methods derive values from these fields: total experience, whether the room is a
 * live room, whether a password is needed and whether the fan frame shows. toString prints a
 * chosen subset of the fields.
 */
package com.obnotro.app.room.room.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description ：RoomBean
 */
public class RoomBean implements Serializable {

    // 房间id
    public String roomId;
    // 封面
    public String cover;
    // 房间类型
    // 0:音频房,1:视频房
    public int roomMode;
    // type
    // 1:1对1;2:1对N;3:N对N;4:随机音频房间;5:陪玩房间;6:多人视频房间;
    public int type = 0;
    // 标题
    public String title;
    // 房间发布人appId
    public String ownerAppId;
    // 房间发布人userId
    public String ownerUserId;
    // 观众数量
    @SerializedName(value = "onlineNumber", alternate = {"numbers", "onlineUserNum"})
    public int onlineNumber;
    // 发布者头像
    public String avatarUrl;
    // topic
    public String topic;
    // 状态
    public int status;
    // lang
    public String lang;
    // textTag
    public String textTag;
    // 主持人经验
    public int exp;
    // 主持人等级
    public int grade;
    // 升级所需经验
    public int expToNextGrade;

    // 流类型
    public Integer streamType = 1;
    /**
     * The fields from here on carry no explanatory comments, so their meaning can only be taken
     * from the server payload.
     */
    public String userId;
    public String token;
    public String roomOfUserId;
    public long counterLeft;
    public int counterState;
    public List<PropDetailsBean> propDetails;
    public int messageState;
    public int heat;

    public String curHeadImg;
    public String curUserNickName;
    public String announcement;

    public String appId;
    public String curUserId;

    public int uid;
    public int seatFansLevel;
    public String userName;
    public boolean curUserInRoomFlag;


    //是否隐藏密码。0-显示，1-隐藏
    public int needPassword;
    public int roomMembers;
    public String password;
    public boolean onSeatFlag;
    public int takeMicMode;
    public String countryCode; // 国家代码
    public int identification;
    //是否官方房间
    public boolean official;
    public boolean mixCardDenied;
    public boolean fans;
    public int bossSeatPrice;
    public int roomOfUid;
    public int fansLevel;
    public String fansTitle;
    public String nationalFlag;//国家国旗图标url
    public long dailyIncome;
    public boolean recommendFlag;//是否推荐房间
    public boolean inLuckyWheel;
    public boolean inPk;//是否在PK中
    public Integer napTickTime;
    public int charmLevel;//涨魅力等级
    /*
    * 是否为超级管理员
    * 0：默认，否
    * 1：是
    * */
    public int isSuperAdmin;

    // 是否是排除游戏房间:
    public int ludoStatus = -1;

    /**
     * Starts at -1, as ludoStatus does, so a JSON payload without this key leaves -1 rather than
     * 0, because Gson runs the field initializers through the default constructor.
     */
    public int gameCategory = -1;

    /**
     * Stays false unless the payload or a caller sets it.
     */
    public boolean showGameType = false;

    //游戏房（nol、wl 等）封面
    public String gameCover;

    //全部經驗值
    public int getAllGradle() {
        // Sums the experience already earned and the experience still needed, giving the total for
        // the current grade; for example, exp 120 and expToNextGrade 80 give 200.
        return exp + expToNextGrade;
    }

    public int getIdentification() {
        return identification;
    }

    public String getTagFirst() {
        // A null tag becomes an empty string, so callers can call string methods on the result
        // without a null check.
        return tag == null ? "" : tag;
    }

    public String tag;

    public boolean isLiveRoom() {
        // True only for type 3 (N对N) with a non-null roomId; a type-3 bean with no roomId gives
        // false.
        return type == 3 && roomId != null;
    }

    public boolean isNeedPwd() {
        // Only the value 1 counts as needing a password; 0 and any other value, such as 2, give
        // false.
        return needPassword == 1;
    }
    public void setNeedPassword(int needPassword) {
        this.needPassword = needPassword;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * 是否展示粉丝框
     */
    public boolean showFansBg() {
        // The fan frame needs both a positive seat fan level and a type of 2 or 3; for example,
        // seatFansLevel 3 with type 2 gives true, while type 1 or a level of 0 gives false.
        return seatFansLevel > 0 && (type == 2 || type == 3);
    }

    @Override
    public String toString() {
        // Only some fields are printed: password, status and the prop list are left out, but token
        // is included.
        return "RoomBean{" +
                "title='" + title + '\'' +
                ", tag='" + tag + '\'' +
                ", onlineNumber=" + onlineNumber +
                ", roomMembers=" + roomMembers +
                ", cover='" + cover + '\'' +
                ", appId='" + appId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", streamType=" + streamType +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", userName='" + userName + '\'' +
                ", needPassword=" + needPassword +
                ", roomMode=" + roomMode +
                ", exp=" + exp +
                ", grade=" + grade +
                ", expToNextGrade=" + expToNextGrade +
                ", curUserInRoomFlag=" + curUserInRoomFlag +
                ", curUserNickName='" + curUserNickName + '\'' +
                ", uid=" + uid +
                ", roomOfUid=" + roomOfUid +
                ", curUserId='" + curUserId + '\'' +
                ", curHeadImg='" + curHeadImg + '\'' +
                ", roomOfUserId='" + roomOfUserId + '\'' +
                ", announcement='" + announcement + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", nationalFlag='" + nationalFlag + '\'' +
                ", identification=" + identification +
                '}';
    }

    /**
     * Declared static, so it can be built and deserialized without an enclosing RoomBean.
     */
    public static class PropDetailsBean implements Serializable {

        @Override
        public String toString() {
            return "PropDetailsBean{" +
                    "propEffect='" + propEffect + '\'' +
                    ", propId=" + propId +
                    ", propType=" + propType +
                    ", propUrl='" + propUrl + '\'' +
                    ", propTitle='" + propTitle + '\'' +
                    '}';
        }

        // 道具效果，与道具类型相关
        public String propEffect;

        // 道具id
        public int propId;

        // 道具类型
        // 1:进场特效礼物
        // 2:聊天特效礼物
        // 3:公屏特效礼物
        public int propType;

        // 道具url
        public String propUrl;
        // 道具名称
        public String propTitle;
    }

}
