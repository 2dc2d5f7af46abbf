/*
 * Request body for game state updates; all fields are public boxed values that
 * LuckyViewHelper.updateGame sends as they are.
 */
package com.app.activitylib.elrerex.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 更新游戏状态api实体
 */
public class UpdateGameAo extends BaseAo {

    public Long gameId;
    public String roomId;
    public String userId;
    public Integer eventType;
    /**
     * Only category has a default (1); every other field stays null unless the caller sets it.
     */
    public Integer category = 1;
    public Integer chipType;
    public Integer chipId;
    public Integer chipNum;
    public Integer maxJoin;
    public Integer ownerJoin;

}
