package com.obnotro.freecall.common.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * Gift send request; fields marked not null are required by the receiver.
 */
public class GiftAo extends BaseAo {
    //发送者用户Id
    public String userId;
    //接收者用户Id
    public String receiverUserId;//not null
    //发送者用户名
    public String senderNickName;//not null
    //接收者昵称
    public String receiverNickName;
    //年龄
    public String age;
    //是否是新用户
    public boolean isNewUser;
    //不同语言
    public String lang;
    //Android/PC/IOS（1、Android 2、PC3、IOS）
    public Integer identification;
    //效果时长
    public Integer effectDuration;
    //礼物数量
    public String goodsNum;//not null
    //是否是老板礼物
    public boolean isBossGift;
    //礼物id
    public String goodsId;//not null
    //接收者appId
    public String receiverAppId;
    //入口（1=首页 2=聊天)
    public Integer entrance;
    //房间id
    public String roomId;
    //入参版本号，目前1.0版本为1(主要区分数树变更)
    public Integer goodsVersion;
    //标签id
    public String tabs;
    //性别（1：男，0：女）
    public Integer genderFlag;
    //发送礼物唯一编号
    public String sendGiftSerialNum;
    //请求流水号
    public String serialId;
    //赠送金币数
    public String price;
    //赠送类型（1、赠送失败，需要退款， 0回源不需要退款
    public Integer sendType;
    //商品二级分类   1.普通礼物 2.一场约会 3.BOSS礼物 4.行李礼物 5.贵族皮肤
    public Integer goodsSecondCategory;
    public int extendType;

    /**
     * The flags read extendType: 20 is boss, 21 is fans, 13 is luck.
     */
    public boolean isBossGift() {
        return extendType ==20;
    }
    public boolean isFansGift() {
        return extendType ==21;
    }
    public boolean isLuckGift() { return extendType ==13; }

    public int nobleLevel;
}
