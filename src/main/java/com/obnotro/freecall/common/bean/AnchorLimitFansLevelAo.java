package com.obnotro.freecall.common.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 主播限制粉丝等级入参
 */
public class AnchorLimitFansLevelAo extends BaseAo {
    // 用户
    public String userId;
    // 主播userId主播id
    public String anchorUserId;

    /**
     * 主播appId
     */
    public String anchorAppId;
}
