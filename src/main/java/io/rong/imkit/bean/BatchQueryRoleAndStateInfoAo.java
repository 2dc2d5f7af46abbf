package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * Request for a batch query of users' roles and states.
 */
public class BatchQueryRoleAndStateInfoAo extends BaseAo{
    public String userId;//用户id
    public String ids;//需要查询信息的用户id
    public String time;//最后查询信息时间
}
