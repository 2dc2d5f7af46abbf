/*
 * Request body for sending a gift, which GiftProxy.sendGift posts inside a BusinessAo envelope.
 */
package whh.gift.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class SendGiftAo extends BaseAo {
    public String userId;
    public String receiverUserId;
    public String receiverNickName;
    public String receiverAppId;
    public String goodsNum;
    public String goodsId;
    public int sendGiftType;
    public String cname;
}
