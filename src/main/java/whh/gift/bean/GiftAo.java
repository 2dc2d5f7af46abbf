/*
 * Request body for gift queries and sends. Its Integer fields are boxed, so any left unset stay
 * null instead of 0. showGiftView fills only userId and goodsSecondCategory.
 */
package whh.gift.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class GiftAo extends BaseAo {
    public String userId;
    public String lang;
    public Integer goodsSecondCategory;

    public String senderNickName;
    public String receiverNickName;
    public String receiverAppId;
    public String sendGiftSerialNum;
    public String roomId;
    public Integer inlets;
    public String goodsNum;
    public String goodsId;
    public Integer sendType;
    public Integer effectDuration;
    public Integer genderFlag;
    public Integer identification;
    public String age;
    public String receiverUserId;
    public Integer goodsVersion;
}
