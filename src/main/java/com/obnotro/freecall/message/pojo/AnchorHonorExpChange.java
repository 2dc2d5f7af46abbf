package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 主播荣耀经验变更
 */

public class AnchorHonorExpChange implements Serializable {
    /**
     * 主播荣耀等级
     */
    public int curStageLevel4Real;
    /**
     * 主播荣耀当前等级
     */
    public int curStageLevel;
    /**
     * 主播当前等级经验
     */
    public int curStageExp;
    /**
     * 主播当前等级经验上限
     */
    public int expLimit;
    /**
     * 房间号
     */
    public String roomId;
}
