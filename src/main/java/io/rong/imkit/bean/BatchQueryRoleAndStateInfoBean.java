package io.rong.imkit.bean;

import java.io.Serializable;

/**
 * Serializable per-user result of the batch role and state query, including intimacy level.
 */
public class BatchQueryRoleAndStateInfoBean implements Serializable{
    public String state;//状态
    public String role;//角色
    public String id;//用户id
    public int grade;//亲密度等级
    public String affinity;//亲密度
    public String timeStr;
}
