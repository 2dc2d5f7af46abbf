/*
 * Per-id result of the batch role and state query, with helpers that read the role string.
 */
package com.obnotro.freecall.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BatchQueryRoleAndStateInfoBean implements Serializable {
    public String id;
    //角色包含3（女）||4（男）||5（管理）||6（家族长)||10（媒婆）
    public String role;
    //用户状态（1：正常2：礼物封号3：举报封号 4黑名单）
    public String state;

    //用户等级
    public int level;

    //家族等级
    public int grade;

    //魅力等级
    public int charmLevel;
    public String affinity;
    public String timeStr;

    public boolean isAnchor() {
        // A substring test: any role text containing the digit 3 matches, so "3,6" counts for both
        // isAnchor and isFamily; null or empty role gives false.
        return !TextUtils.isEmpty(role) && role.contains("3");
    }

    public boolean isFamily() {
        return !TextUtils.isEmpty(role) && role.contains("6");
    }
}
