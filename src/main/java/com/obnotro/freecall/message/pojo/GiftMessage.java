/*
 * Carries one gift event for a room: who sent it and who receives it, the item sent and how many,
 * and display data such as effect URLs, badges, levels and flags. Some fields are private behind
 * getter/setter pairs that store and return values unchanged; the rest are public and read or
 * written directly. Nothing here validates or derives a value except isFloatScreenGift, which
 * reads goodsSubType. The class and its three nested types implement Serializable, while the
 * badges list holds a type defined in ChatResMessage.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class GiftMessage  implements Serializable {
    private String roomId;//房间ID
    private String senderAppId;//发送礼物用户AppId
    private String senderUserId;//发送礼物用户Id
    private String senderNickName;//发送礼物用户昵称
    private String senderHeadImg;//发送礼物用户头像,为null时使用默认头像
    /**
     * Public with no accessor, unlike the private fields around it; toString still prints it.
     */
    public int times; // 赠送次数
    /**
     * Kept as a String rather than a number, so it is stored and printed exactly as received, and
     * is null when unset.
     */
    private String age;//用户年龄
    private int genderFlag;//用户性别（1-男 0-女）
    private int identification;//用户标识（主播 1、明星 2、VVIP 3、VIP 1、VIP 2、VIP 3、 1-12对应）
    private String receiverUserId;//礼物接收用户ID
    /**
     * The only private String here with no inline comment; like the others it is null until
     * setGoodsId is called.
     */
    private String goodsId;
    private int goodsNum;//送礼数量
    private String goodsImgUrl;//礼物小图标url
    private String goodsSpeUrl;//礼物特效路径url
    private String goodsType;//坐骑：CAR_XXX(坐骑Id) 礼物：GIFT 座驾：MOUNT
    /**
     * isFloatScreenGift reads this text, so the values it holds decide that method's result.
     */
    private String goodsSubType;// （0：普通消息 1：全屏 2：跑道）
    private String sendType;
    private String receiverNickName;
    /**
     * An int, while totalReward and totalScore are Strings; toString wraps all three in quotes
     * alike, so logs don't show the type difference.
     */
    private int totalRebate;
    private String totalReward;
    private String totalScore;
    private String sendGiftSerialNum;
    private int effectDuration;
    /**
     * The getter returns this same list object, so a caller that changes it changes this message;
     * it stays null until set.
     */
    private List<String> userOfMicList;
    private List<String> receiverNameList;
    private String starResource;
    private int userMark;
    private int msgType;//1kick 2拉黑 3禁言 4移交管理 5取消管理 6滚屏 7警告
    private String cname;//直播id
    private int needPassword;

    /**
     * These public fields have no accessors and toString leaves them out, so they never show in
     * its output.
     */
    public String goodsExtra;
    public String fansTitle;
    public int fansLevel;

    /**
     * Defaults to false when nothing sets it; toString prints it.
     */
    public boolean fromIM;

    // 盲盒礼物的连击数
    public String totalBlindBoxNum;
    // 盲盒礼物对应的星球礼物
    public List< MysteryGiftRewards > mysteryGiftRewards;
    // 盲盒礼物的全球送礼数据模型
    public List< BlindBoxGiftNumBO > everyoneList;

    public int totalPrice ;// 礼物总价值
    public int totalTime ; // 当前礼物波次总时长(秒为单位)
    
    public boolean anchor; // 发送礼物的用户是否为主播
    public int nobleLevel; // 贵族等级
    /**
     * Elements are ChatResMessage.BadgeMsgBean; the list is null until assigned.
     */
    public List<ChatResMessage.BadgeMsgBean> badges; // 玩家勋章
    public String bubbleNinePatch; // 气泡信息
    public int charmLevel; // 魅力等级
    /**
     * Both flags default to false and toString leaves them out.
     */
    public boolean newCharge ;
    public boolean newUser ;
    /**
     * Its elements are UserOfMicListStruct, an inner class, so each entry is tied to an enclosing
     * GiftMessage instance.
     */
    public List<UserOfMicListStruct> userOfMicListStruct;
    public int userGrade;
    public boolean showOnScreen;

    /**
     * Non-static inner class: each instance holds a reference to an enclosing GiftMessage, so it
     * can only be built through one, and Java serialization of a reward also writes that outer
     * message. Its goodsNum is a String, unlike the outer int goodsNum.
     */
    public class MysteryGiftRewards implements Serializable {
        public String goodsUrl;
        public String goodsNum;

    }


    /**
     * Also a non-static inner class, so the same outer-instance rule holds for each entry of
     * everyoneList.
     */
    public class BlindBoxGiftNumBO implements Serializable {
        public String headImg;
        public String userName;
        public String giftInfo;
    }

    /**
     * Non-static like the other two nested classes; uid is an int while userId is a String, so
     * both ids are carried separately.
     */
    public class UserOfMicListStruct implements Serializable {
        public int uid;
        public String appId;
        public String userId;
        public String nickname;
        public int role;
    }

    /**
     * Uses a substring test, not equality: null gives false, "0" and "2" give false, while "1" and
     * also "12" or "21" give true, because each contains the character 1.
     */
    public boolean isFloatScreenGift(){
        return goodsSubType != null && goodsSubType.contains("1");
    }

    /**
     * Getters return the stored value with no defaults: unset Strings and lists come back null and
     * unset ints come back 0.
     */
    public String getAge() {
        return age;
    }

    public String getCname() {
        return cname;
    }

    public int getEffectDuration() {
        return effectDuration;
    }

    public int getGenderFlag() {
        return genderFlag;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsSpeUrl() {
        return goodsSpeUrl;
    }

    public String getGoodsSubType() {
        return goodsSubType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public int getIdentification() {
        return identification;
    }

    public int getMsgType() {
        return msgType;
    }
    public int getNeedPassword() {
        return needPassword;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public List<String> getReceiverNameList() {
        return receiverNameList;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSendGiftSerialNum() {
        return sendGiftSerialNum;
    }

    public String getSendType() {
        return sendType;
    }

    public String getSenderAppId() {
        return senderAppId;
    }

    public String getSenderHeadImg() {
        return senderHeadImg;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getStarResource() {
        return starResource;
    }

    public int getTotalRebate() {
        return totalRebate;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public int getUserMark() {
        return userMark;
    }

    public List<String> getUserOfMicList() {
        return userOfMicList;
    }




    /**
     * Setters store their argument unchecked; null, empty or out-of-range values are kept as
     * given, and the public fields have no setters at all.
     */
    public void setAge(String age) {
        this.age = age;
    }
    public void setCname(String cname) {
        this.cname = cname;
    }
    public void setEffectDuration(int effectDuration) {
        this.effectDuration = effectDuration;
    }
    public void setGenderFlag(int genderFlag) {
        this.genderFlag = genderFlag;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsSpeUrl(String goodsSpeUrl) {
        this.goodsSpeUrl = goodsSpeUrl;
    }

    public void setGoodsSubType(String goodsSubType) {
        this.goodsSubType = goodsSubType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNeedPassword(int needPassword) {
        this.needPassword = needPassword;
    }

    public void setReceiverNameList(List<String> receiverNameList) {
        this.receiverNameList = receiverNameList;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSendGiftSerialNum(String sendGiftSerialNum) {
        this.sendGiftSerialNum = sendGiftSerialNum;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setSenderAppId(String senderAppId) {
        this.senderAppId = senderAppId;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        this.senderHeadImg = senderHeadImg;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setStarResource(String starResource) {
        this.starResource = starResource;
    }

    public void setTotalRebate(int totalRebate) {
        this.totalRebate = totalRebate;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setUserMark(int userMark) {
        this.userMark = userMark;
    }

    public void setUserOfMicList(List<String> userOfMicList) {
        this.userOfMicList = userOfMicList;
    }

    /**
     * Prints only part of the fields: goodsExtra, fans data, mysteryGiftRewards, totals, badges,
     * levels and the other public flags are left out. Strings and totalRebate are wrapped in
     * quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "GiftMessage{" +
                "roomId='" + roomId + '\'' +
                ", senderAppId='" + senderAppId + '\'' +
                ", senderUserId='" + senderUserId + '\'' +
                ", senderNickName='" + senderNickName + '\'' +
                ", senderHeadImg='" + senderHeadImg + '\'' +
                ", times=" + times +
                ", age='" + age + '\'' +
                ", genderFlag=" + genderFlag +
                ", identification=" + identification +
                ", receiverUserId='" + receiverUserId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsNum=" + goodsNum +
                ", goodsImgUrl='" + goodsImgUrl + '\'' +
                ", goodsSpeUrl='" + goodsSpeUrl + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", goodsSubType='" + goodsSubType + '\'' +
                ", sendType='" + sendType + '\'' +
                ", receiverNickName='" + receiverNickName + '\'' +
                ", totalRebate='" + totalRebate + '\'' +
                ", totalReward='" + totalReward + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", sendGiftSerialNum='" + sendGiftSerialNum + '\'' +
                ", effectDuration=" + effectDuration +
                ", userOfMicList=" + userOfMicList +
                ", receiverNameList=" + receiverNameList +
                ", starResource='" + starResource + '\'' +
                ", userMark=" + userMark +
                ", msgType=" + msgType +
                ", cname='" + cname + '\'' +
                ", needPassword=" + needPassword +
                ", fromIM=" + fromIM +
                ", totalBlindBoxNum='" + totalBlindBoxNum + '\'' +
                ", everyoneList=" + everyoneList +
                ", nobleLevel=" + nobleLevel +
                '}';
    }
}
