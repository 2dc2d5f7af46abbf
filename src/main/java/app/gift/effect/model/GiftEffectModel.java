/*
 * A plain Serializable data holder with public fields and no logic, so it can travel whole inside
 * a Bundle or Intent. Unset text fields stay null and numbers stay 0 or false, so readers must
 * treat those values as absent. Several fields hold similar sender and receiver names; each is
 * separate, and nothing copies one into another.
 */
package app.gift.effect.model;

import java.io.Serializable;

/** The gift shown by the effect and combo views: the fields their callers read and write. */
public class GiftEffectModel implements Serializable {
    public String id;
    public String giftId;
    public String giftName;
    public String giftIconUrl;
    public int giftCount;
    public int giftBigImage;
    public int comboEffect;
    public int comboExtra;
    public int count;
    public String url;
    public String effect;
    public String effectUrl;
    public int effectDuration;
    public int effectSize;
    public long delay;
    public String headUrl;
    public String picUrl;
    public String sendName;
    public String toName;
    public String sendUserId;
    public String sendUserName;
    public String sendUserPic;
    public String senderId;
    public String senderName;
    public String senderUserId;
    public String senderNickName;
    public String senderHeadImg;
    public String receiverName;
    public String receiverNickName;
    public String receiverNickname;
    public String receiverUserId;
    public String goodsId;
    public int goodsNum;
    public String goodsType;
    public String goodsImgUrl;
    public String goodsSpeUrl;
    public String goodsExtra;
    public int totalTime;
    public int totalPrice;
    public int totalRebate;
    public int rebate;
    public int luckyTimes;
    public String luckyConfig;
    public int animBgType;
    public int nobleLevel;
    public boolean isSpecialGiftMsg;
}
