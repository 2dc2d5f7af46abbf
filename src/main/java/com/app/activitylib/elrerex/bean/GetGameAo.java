/*
 * Request body naming the room and user whose game details are fetched.
 */
package com.app.activitylib.elrerex.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 获取游戏详情api实体
 */
public class GetGameAo extends BaseAo {

    public String roomId;
    public String userId;

}
