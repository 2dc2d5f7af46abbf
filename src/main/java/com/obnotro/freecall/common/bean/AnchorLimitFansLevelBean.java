package com.obnotro.freecall.common.bean;

import java.io.Serializable;

/**
 * 主播限制粉丝等级出参
 */
public class AnchorLimitFansLevelBean implements Serializable {
    // 用户
    public String userId;
    // 要求最低粉丝等级
    public int linkFansLevel;
    // 配置id
    public String vsId;
    // 禁麦价格
    public int linkPrice;
    // 要求用户今日享受中间转译摄像头的最低限额
    public int linkMinMinutes;
}
