/*
 * Holds one chat message as a flat data object: text and HTML content, the sender's profile, gift
 * details, animation effect, blind-box and mystery-gift lists, tips and action text sit side by
 * side, with the integer msgType as the message code. Nested QPeople, ExtendExtra and BadgeMsgBean
 * carry the list and sub-object payloads. A Gson built with excludeFieldsWithoutExposeAnnotation
 * reads and writes only the @Expose fields, so the unmarked ones must be filled in code. The
 * static MSY_* integers are message codes, isSystem compares msgType with one of them, and the
 * list ss gathers a subset of them at class load.
 */
package com.obnotro.freecall.message.pojo;

import com.google.gson.annotations.Expose;
import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatResMessage implements Serializable {

    /**
     * Fixed ID, so Java serialization still accepts older streams after fields are added or
     * removed; without it the JVM derives an ID from the class shape and any such change makes
     * reading old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6487782590990467179L;

    public int asy;//收消息异步队列标志

    /**
     * Stored apart from content; toString prints content but not htmlContent.
     */
    @Expose
    public String htmlContent;

    @Expose
    public String msgId;//消息id

    //消息类型
    @Expose
    public int msgType;//-1 系统消息；1 用户或主播消息

    @Expose
    public int contentType; //托播消息类型

    @Expose
    public int identification;//角色标识(身份类型)

    @Expose
    public String content;//消息内容

    public List<BadgeMsgBean> badges; // 消息徽章

    public int badgeCount;

    public int gameType;

    public String targetAppId;

    //用户或主播信息
    @Expose
    public String userId;//用户id
    @Expose
    public String avater;//头像url
    @Expose
    public String userName;//用户名
    @Expose
    public String roomId;//房间id

    /**
     * fansLevel, fansTitle and charmLevel have no accessors and are not part of toString, so they
     * are read and written as public fields.
     */
    @Expose
    public int fansLevel;
    @Expose
    public String fansTitle;
    @Expose
    public int charmLevel;//成长等级

    @Expose
    public String age;//年龄

    /**
     * Null until assigned or deserialized; toString prints each element through QPeople.toString.
     */
    @Expose
    public List<QPeople> otherPeople;

    @Expose
    public List<PropDetailBean> titleDetails;//用户称号和标榜

    @Expose
    public int genderFlag;// 性别

    /**
     * Numeric user id kept beside the string userId; this class does not keep the two consistent,
     * so code that sets one must set the other itself.
     */
    @Expose
    public long uid;//用户数字id

    /**
     * newCharge, newUser and anchor default to false, have no accessors and are left out of
     * toString.
     */
    @Expose
    public boolean newCharge;

    @Expose
    public boolean newUser;

    @Expose
    public boolean anchor;//是否为主播
    //类型为2  礼物
    @Expose
    private String sendType;//赠送方式
    /**
     * The gift fields from sendType through sendGiftSerialNum are private with plain accessors;
     * goodsName is the one among them that toString omits.
     */
    @Expose
    private String receiverNickName;//被赠送人昵称
    @Expose
    private String goodsName;//礼物名称
    @Expose
    private int goodsNum;//礼物个数
    @Expose
    private String goodsImgUrl;//礼物图片
    /**
     * Reward and score totals are Strings, as are totalBlindBoxNum and totalRebate, so numeric use
     * needs parsing and handling of null or non-numeric text.
     */
    @Expose
    private String totalReward;//礼物价值
    @Expose
    private String totalScore;//礼物积分
    @Expose
    private String sendGiftSerialNum;//赠送礼物序列号

    /**
     * Width and height of the animation; ExtendExtra has no toString, so toString here prints it
     * as a class name and hash code.
     */
    @Expose
    public ExtendExtra extendExtra;
    @Expose
    private String effect;// 动画资源地址，可能是图片，可能是视频，具体根据extendType 判断

    @Expose
    private int extendType;//动画类型

    @Expose
    private String nickName;//昵称

    @Expose
    private String starResource;//星球皮肤

    /**
     * Element types are nested in GiftMessage; the list has no accessor and is null until assigned
     * or deserialized.
     */
    @Expose
    public List<GiftMessage.BlindBoxGiftNumBO> everyoneList; //盲盒礼物抽奖集合

    @Expose
    private String totalBlindBoxNum;

    @Expose
    private String totalRebate;

    /**
     * Public with no accessor; under Gson's default naming its JSON key is the field name itself,
     * mMysteryGiftRewards.
     */
    @Expose
    public List<GiftMessage.MysteryGiftRewards> mMysteryGiftRewards;//神秘礼物打赏榜

    /**
     * Starts as false; the field is named isClean while its accessors are isClean() and
     * setClean(), so Gson by default uses the key isClean while bean-property tools see a property
     * named clean.
     */
    @Expose
    public boolean isClean = false;

    @Expose
    private String senderAppId;
    @Expose
    private String senderUserId;

    private String message;

    private int isTranslate;

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Starts at -1, as does anchorGrade, while the other int fields start at 0; because the class
     * has a no-arg constructor, Gson runs this initializer and keeps -1 when the JSON has no
     * userGrade key.
     */
    @Expose
    private int userGrade = -1;

    @Expose
    private String result;

    @Expose
    private String lang;

    @Expose
    private int actionType = 0; // 文本操作类型

    @Expose
    private String actionContent;

    @Expose
    private int tipsType = 0;

    @Expose
    private String tipsContent;

    @Expose
    private int userMark;

    @Expose
    private int anchorGrade = -1;

    @Expose
    private int nobleLevel;

    private int seatType;

    private long startShowTime;

    public String extraGamePicUrl;

    public int getBeanFromOthter;

    public int getGemFromOthter;

    /**
     * Sets asy alone; every other field keeps its initializer or default, as with the no-arg
     * constructor.
     */
    public ChatResMessage(int asy) {
        this.asy = asy;
    }

    public ChatResMessage() {
    }

    /**
     * One entry of otherPeople, with its own fixed serialVersionUID; each field is public and also
     * has a getter and setter, so both routes reach the same value.
     */
    public static class QPeople implements Serializable {
        private static final long serialVersionUID = 6979641117229418791L;

        @Expose
        public String appId;

        @Expose
        public String avatarUrl;//头像url

        @Expose
        public String userName;//用户名

        @Expose
        public String userId;//用户id

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Expose
        public String age;//年龄

        @Expose
        public int genderFlag;// 性别

        @Expose
        public long uid;//用户数字id

        @Expose
        public int identification;//角色标识

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public int getGenderFlag() {
            return genderFlag;
        }

        public void setGenderFlag(int genderFlag) {
            this.genderFlag = genderFlag;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getIdentification() {
            return identification;
        }

        public void setIdentification(int identification) {
            this.identification = identification;
        }

        @Override
        public String toString() {
            return "QPeople{" +
                    "userId='" + userId +
                    "'appId='" + appId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", age='" + age + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", genderFlag=" + genderFlag +
                    "', uid=" + uid +
                    "', identification=" + identification +
                    '}';
        }


    }

    /**
     * Has no serialVersionUID, so the JVM computes one from its shape and any field change breaks
     * reading of previously serialized data.
     */
    public static class ExtendExtra implements Serializable {
        @Expose
        public int width;
        @Expose
        public int height;
    }

    /**
     * Reads and writes bubbleNinePatch; the accessor name differs from the field, so serialized
     * data uses the key bubbleNinePatch, not bubbleUrl.
     */
    public String getBubbleUrl() {
        return bubbleNinePatch;
    }

    public void setBubbleUrl(String url) {
        bubbleNinePatch = url;
    }

    @Expose
    private String bubbleNinePatch;

    /**
     * One image url per badge; like ExtendExtra it has no serialVersionUID and no toString.
     */
    public static class BadgeMsgBean implements Serializable {
        @Expose
        public String imgUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsTranslate() {
        return isTranslate;
    }

    public void setIsTranslate(int isTranslate) {
        this.isTranslate = isTranslate;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTargetAppId() {
        return targetAppId;
    }

    public void setTargetAppId(String targetAppId) {
        this.targetAppId = targetAppId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public List<QPeople> getOtherPeople() {
        return otherPeople;
    }

    public void setOtherPeople(List<QPeople> otherPeople) {
        this.otherPeople = otherPeople;
    }

    public List<PropDetailBean> getTitleDetails() {
        return titleDetails;
    }

    public void setTitleDetails(List<PropDetailBean> titleDetails) {
        this.titleDetails = titleDetails;
    }

    public int getGenderFlag() {
        return genderFlag;
    }

    public void setGenderFlag(int genderFlag) {
        this.genderFlag = genderFlag;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public boolean isClean() {
        return isClean;
    }

    public void setClean(boolean clean) {
        isClean = clean;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getSendGiftSerialNum() {
        return sendGiftSerialNum;
    }

    public void setSendGiftSerialNum(String sendGiftSerialNum) {
        this.sendGiftSerialNum = sendGiftSerialNum;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getExtendType() {
        return extendType;
    }

    /**
     * Takes a boxed Integer while the field and getter are int, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setExtendType(Integer extendType) {
        this.extendType = extendType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getStarResource() {
        return starResource;
    }

    public void setStarResource(String starResource) {
        this.starResource = starResource;
    }

    public String getTotalBlindBoxNum() {
        return totalBlindBoxNum;
    }

    public void setTotalBlindBoxNum(String totalBlindBoxNum) {
        this.totalBlindBoxNum = totalBlindBoxNum;
    }

    public String getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(String totalRebate) {
        this.totalRebate = totalRebate;
    }


    public String getSenderAppId() {
        return senderAppId;
    }

    public void setSenderAppId(String senderAppId) {
        this.senderAppId = senderAppId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }


    private int anchorHonorGrade;

    public int getAnchorHonorGrade() {
        return anchorHonorGrade;
    }

    public void setAnchorHonorGrade(int anchorHonorGrade) {
        this.anchorHonorGrade = anchorHonorGrade;
    }

    /**
     * True only when msgType equals MSY_TYPE_SYSTEM (-1): msgType -1 gives true, while 1
     * (MSY_TYPE_USER) or the unset default 0 gives false.
     */
    public boolean isSystem() {
        return msgType == MSY_TYPE_SYSTEM;
    }

    public int getTipsType() {
        return tipsType;
    }

    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public int getUserMark() {
        return userMark;
    }

    public void setUserMark(int userMark) {
        this.userMark = userMark;
    }

    public void setAnchorGrade(int anchorGrade) {
        this.anchorGrade = anchorGrade;
    }

    public int getAnchorGrade() {
        return anchorGrade;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public int getSeatType() {
        return seatType;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }

    /**
     * Prints a subset of the fields for logging; htmlContent, goodsName, lang, fansLevel, badges,
     * the blind-box and mystery-gift data and the tips and action fields are not included, so a
     * new field appears here only if added by hand.
     */
    @Override
    public String toString() {
        return "ChatResMessage{" +
                "asy=" + asy +
                ", msgType=" + msgType +
                ", contentType=" + contentType +
                ", msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", userId='" + userId + '\'' +
                ", avater='" + avater + '\'' +
                ", userName='" + userName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", age='" + age + '\'' +
                ", otherPeople=" + otherPeople +
                ", titleDetails=" + titleDetails +
                ", genderFlag=" + genderFlag +
                ", uid=" + uid +
                ", identification=" + identification +
                ", sendType='" + sendType + '\'' +
                ", receiverNickName='" + receiverNickName + '\'' +
                ", goodsNum=" + goodsNum +
                ", goodsImgUrl='" + goodsImgUrl + '\'' +
                ", totalReward='" + totalReward + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", sendGiftSerialNum='" + sendGiftSerialNum + '\'' +
                ", extendExtra=" + extendExtra +
                ", effect='" + effect + '\'' +
                ", extendType=" + extendType +
                ", nickName='" + nickName + '\'' +
                ", starResource='" + starResource + '\'' +
                ", userGrade=" + userGrade +
                ", anchorGrade=" + anchorGrade +
                "', result='" + result + '\'' +
                ", userMark=" + userMark +
                ", nobleLevel=" + nobleLevel +
                '}';
    }

    /**
     * The reference is final but the list stays mutable; the element type is Integer, so
     * ss.contains(code) compares by value while ss.remove(int) removes by index.
     */
    public static final ArrayList<Integer> ss = new ArrayList<>();

    /**
     * MSY_DEFAULT is 0, the same as the int default, so a message whose msgType was never set
     * reads as this code.
     */
    public static final int MSY_DEFAULT = 0;//默认的
    public static final int MSY_TYPE_USER = 1;//用户消息
    public static final int MSY_TYPE_SYSTEM = -1;//系统消息
    public static final int MSY_TYPE_ANNOUNCEMENT = 2310;// 公告消息
    public static final int MSY_TYPE_GIFT = 2;//礼物
    public static final int MSY_TYPE_SMILE = 2500;
    public static final int MSY_TYPE_SMILE_GAME_1 = 2510;
    public static final int MSY_TYPE_SMILE_MICRO = 2600;

    public static final int MSY_GUIDE_FLOW = 2307; //新手引导- 跟随礼物
    public static final int MSY_GUIDE_SEND_GIFT = 2308;//新手引导- 送礼物

    public static final int MSY_GETBEAN = 3002005;//互动游戏中其他人获取到了金币
    public static final int MSY_ANCHOR_GETBEAN = 3002007;//互动游戏中主播获取到了金币

    public static final int MSY_TOPIC_UPDATE = 9000;

    public static final int MSY_LUCKY_COINS = 3102; // lucky gift 运气币提醒

    public static final int MSY_SYSTEM_CHANGE_MICMODE = 2327;

    public static final int MSY_SYSTEM_APPLY = 3108;

    public static final int MSY_START_WHEEL = 8000; // lucky wheel 启动
    public static final int MSY_END_WHEEL = 7000; // lucky wheel 结束

    public static final int MSY_START_COINS = 8001; // 获取币 停止走字

    public static final int MSY_BOX_GIFT_GET = 3105;

    public static final int MSY_PK_OPEN = 103041011;

    public static final int MSY_SYSTEM_PK_INFO = 3107;

    /**
     * 99999 matches no other code declared here and is not added to ss.
     */
    public static final int MSY_UNKNOW = 99999;//默认未知

    static {
        // ss must stay declared above this block, since using its simple name here before its
        // declaration would not compile; MSY_GETBEAN, MSY_TOPIC_UPDATE, MSY_PK_OPEN, MSY_UNKNOW
        // and the codes declared after this block are not added.
        ss.add(MSY_DEFAULT);
        ss.add(MSY_TYPE_USER);
        ss.add(MSY_TYPE_SYSTEM);
        ss.add(MSY_TYPE_ANNOUNCEMENT);
        ss.add(MSY_TYPE_GIFT);
        ss.add(MSY_TYPE_SMILE);
        ss.add(MSY_TYPE_SMILE_GAME_1);
        ss.add(MSY_TYPE_SMILE_MICRO);
        ss.add(MSY_GUIDE_SEND_GIFT);
        ss.add(MSY_GUIDE_FLOW);
        ss.add(MSY_LUCKY_COINS);
        ss.add(MSY_START_WHEEL);
        ss.add(MSY_END_WHEEL);
        ss.add(MSY_START_COINS);
        ss.add(MSY_BOX_GIFT_GET);
        ss.add(MSY_BOX_GIFT_GET);
    }

    //礼物
    public static final int MSY_TYPE_GIFT_BOX = 2406;

    /**
     * Like MSY_TYPE_GIFT_BOX, MSY_TYPE_PIC and MSY_TYPE_KICKOUT, this code is declared after the
     * static block and is not in ss.
     */
    public static final int MSY_TYPE_MYSTERY_GIFT = 2412;

    //用户图片
    public static final int MSY_TYPE_PIC = 2555;
    //踢人
    public static final int MSY_TYPE_KICKOUT = 103041014;
}
