/*
 * Holds one room record as plain mutable state: private fields, each with a getter that returns it
 * and a setter that stores it, and no other logic. Nothing validates, converts or links the
 * fields, so a setter call never changes another field and callers own every consistency rule.
 * Because the class is Serializable, a whole instance can be written and read back through Java
 * serialization.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and copies serialized before the change then fail to
 * deserialize.
 */
public class QueryUserRoomBean implements Serializable {

    /**
     * Until a setter or deserializer fills them, String fields hold null and int fields hold 0, so
     * a reader cannot tell an unset int from a real zero.
     */
    private String announcement;
    private String appId;
    private String avatarUrl;
    /**
     * bossSeatPrice, counterEnd and counterLeft are kept as text, so any arithmetic on them needs
     * the caller to parse them and to handle null or non-numeric values.
     */
    private String bossSeatPrice;
    private String counterEnd;
    private String counterLeft;
    /**
     * counterState is an int beside the two String counter fields, and no code here ties its value
     * to counterEnd or counterLeft.
     */
    private int counterState;
    private String countryCode;
    private String cover;
    private int deltaFansCount;
    private int exp;
    /**
     * expToNextGrade is text while exp and grade are ints, so comparing them needs a parse first.
     */
    private String expToNextGrade;
    private String fans;
    /**
     * Both timestamps are stored as raw strings with no date parsing or format check.
     */
    private String gmtCreate;
    private String gmtModified;
    private int grade;
    private String lang;
    private int likeCount;
    private int messageState;
    private String napTickTime;
    /**
     * needPassword is a String rather than a boolean, so tests on it must compare exact text;
     * nothing here links it to the password field.
     */
    private String needPassword;
    /**
     * password is not transient, so it is written out with every other field whenever the object
     * is serialized.
     */
    private String password;
    private int productId;
    private String propDetails;
    private String roomDressUrl;
    /**
     * roomId is an int, while RoomTypeChangeBean carries its room id as a String, so moving a
     * value between the two needs a conversion.
     */
    private int roomId;
    private String roomMembers;
    private int roomMode;
    private String seatLimitType;
    private int shareCount;
    private String showRoomGuide;
    /**
     * status, streamType, tagType, takeMicMode and type are plain ints with no allowed range
     * enforced here.
     */
    private int status;
    private int streamType;
    private String tag;
    private int tagType;
    private int takeMicMode;
    private String title;
    private int type;
    /**
     * uid and userId are separate fields; no code here keeps them equal or derives one from the
     * other.
     */
    private String uid;
    private String userId;

    /**
     * Getters return the field as stored, so String getters return null for any field that was
     * never set.
     */
    public String getAnnouncement() {
        return announcement;
    }

    public String getAppId() {
        return appId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBossSeatPrice() {
        return bossSeatPrice;
    }

    public String getCounterEnd() {
        return counterEnd;
    }

    public String getCounterLeft() {
        return counterLeft;
    }

    public int getCounterState() {
        return counterState;
    }

    public String getCountryCode() {
        return countryCode;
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

    public String getExpToNextGrade() {
        return expToNextGrade;
    }

    public String getFans() {
        return fans;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public int getGrade() {
        return grade;
    }

    public String getLang() {
        return lang;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getMessageState() {
        return messageState;
    }

    public String getNapTickTime() {
        return napTickTime;
    }

    public String getNeedPassword() {
        return needPassword;
    }

    public String getPassword() {
        return password;
    }

    public int getProductId() {
        return productId;
    }

    public String getPropDetails() {
        return propDetails;
    }

    public String getRoomDressUrl() {
        return roomDressUrl;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomMembers() {
        return roomMembers;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public String getSeatLimitType() {
        return seatLimitType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShowRoomGuide() {
        return showRoomGuide;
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

    public int getTagType() {
        return tagType;
    }

    public int getTakeMicMode() {
        return takeMicMode;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters assign with no null, range or format check, so any value, including null or a
     * negative int, is kept as given.
     */
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBossSeatPrice(String bossSeatPrice) {
        this.bossSeatPrice = bossSeatPrice;
    }

    public void setCounterEnd(String counterEnd) {
        this.counterEnd = counterEnd;
    }

    public void setCounterLeft(String counterLeft) {
        this.counterLeft = counterLeft;
    }

    public void setCounterState(int counterState) {
        this.counterState = counterState;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    public void setExpToNextGrade(String expToNextGrade) {
        this.expToNextGrade = expToNextGrade;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public void setNapTickTime(String napTickTime) {
        this.napTickTime = napTickTime;
    }

    public void setNeedPassword(String needPassword) {
        this.needPassword = needPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPropDetails(String propDetails) {
        this.propDetails = propDetails;
    }

    public void setRoomDressUrl(String roomDressUrl) {
        this.roomDressUrl = roomDressUrl;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomMembers(String roomMembers) {
        this.roomMembers = roomMembers;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public void setSeatLimitType(String seatLimitType) {
        this.seatLimitType = seatLimitType;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShowRoomGuide(String showRoomGuide) {
        this.showRoomGuide = showRoomGuide;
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

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTakeMicMode(int takeMicMode) {
        this.takeMicMode = takeMicMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Like every setter here, this one is independent of setUid.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
