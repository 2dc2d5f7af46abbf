/*
 * Request body for joining an activity; Room_HomeModel.joinActivity wraps it in a BusinessAo
 * envelope.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

import java.io.Serializable;

public class JoinActivityAo extends BaseAo {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 活动类型
     */
    public int activityType;

    /**
     * 扩展字段
     */
    public String extra;

    /**
     * Serializable nested holder for a single recType int.
     */
    public static class ExtraBean implements Serializable {


        public int recType;


    }
}
