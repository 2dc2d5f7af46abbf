/*
 * Holds one room's row in the room ranking as a plain serializable value object. The ranking query
 * response carries it inside RoomRankData. Every field except userNumOfRoom is read and written
 * only through a matching getter and setter, and none of them check or convert the value they are
 * given.
 */
package com.obnotro.app.room.room.rank;

import java.io.Serializable;

/**
 * Serializable, so the whole object can be passed between components as long as every field value
 * is itself serializable; with uid typed Object, that depends on what gets stored there.
 */
public class RoomRankBean implements Serializable {

    /*
      公告
    * */
    private String announcement;
    private String appId;

    /**
     * 主播封面
     */
    private String cover;
    /**
     * The counters here and below are plain int, so each holds only values within the int range.
     */
    private int deltaFansCount;
    private int exp;
    private int expToNextGrade;

    /**
     * 房间总贡献
     */
    private int goldTotal;
    private int grade;
    private int likeCount;
    /**
     * Kept as an int rather than a boolean; no code here gives meaning to any particular value.
     */
    private int needPassword;
    private int productId;
    private String roomId;

    /**
     * 房间在线人数（看实际需求）
     */
    private int roomMembers;

    /**
     * 房间模式: 视频,陪伴,多人
     */
    private int roomMode;

    /**
     * 节目运营状态: 1,预告 2,直播 0,下播
     */
    private int status;

    /**
     * 房间类型：0直播间、1Freecall房间
     */
    private int streamType;
    private String tag;
    private String title;
    /**
     * Typed Object, so whatever type deserialization produces is kept as it is, and readers must
     * check or cast it before use.
     */
    private Object uid;
    private String userId;
    /**
     * Only the comment gives these meanings; the setter accepts any int.
     */
    private int sort;//默认是0日榜，1是周榜
    private int shareCount;
    /**
     * Public and without a getter or setter, unlike the other fields, so callers read and assign
     * it directly.
     */
    public int userNumOfRoom;

    public String getAnnouncement() {
        return announcement;
    }

    public String getAppId() {
        return appId;
    }

    public String getCover() {
        return cover;
    }

    public int getDeltaFansCount() {
        return deltaFansCount;
    }

    public int getExp() {
        return exp;
    }

    public int getExpToNextGrade() {
        return expToNextGrade;
    }

    public int getGoldTotal() {
        return goldTotal;
    }

    public int getGrade() {
        return grade;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getNeedPassword() {
        return needPassword;
    }

    public int getProductId() {
        return productId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomMembers() {
        return roomMembers;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDeltaFansCount(int deltaFansCount) {
        this.deltaFansCount = deltaFansCount;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExpToNextGrade(int expToNextGrade) {
        this.expToNextGrade = expToNextGrade;
    }

    public void setGoldTotal(int goldTotal) {
        this.goldTotal = goldTotal;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNeedPassword(int needPassword) {
        this.needPassword = needPassword;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomMembers(int roomMembers) {
        this.roomMembers = roomMembers;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
