package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 主播赚取金豆
 **/

public class AnchorGetBeansMessage implements Serializable {
    /**
     * 房间ID
     */
    public String roomId;
    /**
     * 用户ID 主播用户
     */
    public String userId;

    /**
     * 奖励金豆
     */
    public int beans;

    /**
     * 获取来源
     */
    public String from;

    /**
     * 当前应用
     */
    public String appId;

    /**
     * 描述
     */
    public String desc;

    /**
     * 游戏URL
     */
    public String gameUrl;

    /**
     * 游戏类型
     */
    public int gameType;

    /**
     * 赠送者用户ID
     */
    public String senderUserId;

    /**
     * 物品ID
     */
    public String goodsId;

    /**
     * 金豆袋URL
     */
    public String goldBeanUrl;
}
