package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * Serializable fan record with the anchor's and the user's own avatar strings, plus fan level and
 * title, as public fields without accessors.
 */
public class AlreadyBecomeFanMsg implements Serializable {
    /**
     * 主播头像
     */
    public String anchorHeadImg;
    /**
     * 粉丝等级
     */
    public int fansLevel;
    /**
     * 粉丝称号
     */
    public String fansTitle;
    /**
     * 自己头像
     */
    public String headImg;
}
