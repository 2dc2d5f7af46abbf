/*
 * Request parameters for a batch lookup of role and state by id, adding the user, the ids and a
 * local time string to BaseAo.
 */
package com.obnotro.freecall.common.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class BatchQueryRoleAndStateInfoAo extends BaseAo {
    //用户
    public String userId;
    //id
    public String ids;

    //客户端取当前本地时区时间（格式：yyyy-MM-dd HH:mm:ss）
    public String time;
}
