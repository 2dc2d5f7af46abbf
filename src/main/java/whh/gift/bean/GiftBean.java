/*
 * Serializable description of one gift, as found in each GiftMap's goodsDto. checkGiftState
 * filters on it and GiftPopView displays it.
 */
package whh.gift.bean;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {

    /**
     * Interface selection state carried alongside the server fields.
     */
    public boolean checked;

    public String explain;

    public String receiverScore;
    public String receiverReward;
    public String receiverHeadImg;
    public String receiverNickName;
    public String previewUrl;
    public int effectSize;

    public List<PropDetailBean> details;
    public String gmtCreate;
    public String id;
    public String lang;
    public Object music;
    public String price;
    public int productId;
    public int status;
    public String title;
    public int effectDuration;


    public String gmtModify;
    public int serial;
    public int subCategory;
    public String url;
    public int superCategory;
    public String appId;
    public int extendType;
    public String effect;
    public int minLevel;
    public int charm;
    public String newEffect;
    public int broadcast;
    public String operator;
    public int version;
    /**
     * Holds position codes that are matched by substring: "0" means every screen, "3" a video call
     * and "4" the chat page.
     */
    public String showPosition;
    /**
     * The three type checks below compare extendType against 20, 21 and 22, so at most one of them
     * is true for a given gift.
     */
    public boolean isBossGift() {
        return extendType == 20;
    }
    public boolean isFansGift() {return extendType == 21;}
    public boolean isMysteryGift(){return extendType == 22;}
}
