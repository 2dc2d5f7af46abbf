/*
 * Gson-mapped, Serializable list entry for a multi-type adapter. Besides its many public fields,
 * it derives a non-null id, a short region code and its own item type. It also turns its string
 * price into a free-card decision through CallStrategy.
 */
package com.obnotro.freecall.home.home.data;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.obnotro.freecall.home.home.CallStrategy;

import java.io.Serializable;

public class PelvobexRoomBean implements Serializable, MultiItemEntity {

    public boolean recommendFlag;
    /**
     * Gson reads either nickName or nickname from JSON and writes the field back as nickName.
     */
    @SerializedName(value = "nickName", alternate = {"nickname"})
    public String nickName;
    public String userName;

    public int age;
    public String appId;
    public String userId;
    public String city;
    public int hotFlag;
    public String cover;
    public String covers;
    //用于头部分类社区标签数据回填
    public String index;
    //channelId
    public String roomId;
    public String role;
    public int gender;
    /**
     * Accepts onlineNumber or numbers on input and is written back as onlineNumber.
     */
    @SerializedName(value = "onlineNumber", alternate = {"numbers"})
    //在线人数：onlineNumber =》IndexChider
    //  服务器返回下标 numbers=》NearBY
    public Integer onlineNumber;
    //下标
    public Integer roomMembers;
    public String description;
    public int identification;
    //市级
    public String regionName;
    public String price;//视频聊天的主播价格
    public String token;
    //banner头像  作废
    public String imgUrl;
    //用户头像
    public String headImg;
    public String videoCoverUrl;
    public String videoUrl;
    //秘书视频通话
    //secret：秘书 callUrl：秘书视频,nickName，headImage秘书的昵称和头像
    public String callUrl;
    //若存在需要弹框
    public String afterMsg;
    public String secretUrl;
    //是否有视频
    public String hasVideo;
    public String tag;
    //国旗
    public String flagUrl;
    public String uid;
    //0离线，1在线，2直播,3主播在文字沟通中 3.0 增加状态 4勿扰，5搜索中（正在接入视频通话）
    public int status;
    public int starFlag;
    public int streamType;
    public String vsId;
    public int affinity;
    //关系等级达到1级后要修改为表情，100,1000移动小火箭，一直到9级
    public int level;
    //两个主播唱歌  微调
    public boolean isSuperAnchor;
    public boolean needGo = false;
    /**
     * Private; getItemType reads it only when both appId and userId are null.
     */
    private int itemType;
    public long income;
    //连接粉丝等级
    public int linkFansLevel;
    //连接分钟等级
    public int linkMinMinutes;

    public static final int Type_normal = 10001;
    public static final int Type_tips = 10002;

    /**
     * Prefers vsId, then uid, and falls back to an empty string, so callers never get null; for
     * example, vsId "" with uid "42" gives "42".
     */
    public String getId() {
        if (!TextUtils.isEmpty(vsId)) {
            return vsId;
        }
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        } else {
            return "";
        }
    }

    /**
     * Maps known country names to short codes and treats empty, null or the literal "null" as
     * "IND"; matching is case sensitive, so "india" passes through unchanged.
     */
    public String getRegionName() {
        if (TextUtils.isEmpty(regionName) || "null".equals(regionName)) {
            return "IND";
        } else if ("India".equals(regionName)) {
            return "IND";
        } else if ("Philippines".equals(regionName)) {
            return "PH";
        } else if ("Vietnam".equals(regionName)) {
            return "VN";
        } else {
            return regionName;
        }
    }

    /**
     * 适配自研接口以及老接口
     */
    @Override
    public int getItemType() {
        // Entries that carry appId or userId always report Type_normal; only when both are null
        // does the value from setItemType apply, and it defaults to 0.
        return appId == null && userId == null ? itemType : Type_normal;
    }

    public void setItemType(int type) {
        itemType = type;
    }

    public boolean anchorRole() {
        // True when role contains the character 3 anywhere, so "13" also counts; a null or empty
        // role gives false.
        return !TextUtils.isEmpty(role) && role.contains("3");
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public boolean getFreeCardByCallStrategy(String from) {
        // Uses this entry's uid as the user id.
        return getFreeCardByCallStrategy(from, uid);
    }

    public boolean getFreeCardByCallStrategy(String from, String userId) {
        int p;
        try {
            // A null, blank or non-numeric price such as "12.5" throws, so the method returns
            // false without consulting CallStrategy.
            p = Integer.parseInt(price);
        } catch (Exception e) {
            return false;
        }
        return CallStrategy.Companion.getFreeCardByCallStrategy(from, p, userId);
    }
}
