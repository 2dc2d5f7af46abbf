package com.obnotro.service.pay;

import java.io.Serializable;

/**
 * 会员卡面购买限制模型
 */
public class VipBonusItem implements Serializable {
    public int linkCardNum ; //连麦卡
    /**
     * Each field is a plain int, so an absent value reads as zero.
     */
    public int purchaseLimitTimes ; //限购限制
    public int diamondNum ; //钻石
    public int mixCardNum ; //mix卡
    public int matchCardNum ; //匹配卡
}
