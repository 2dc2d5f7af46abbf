/*
 * Carries a user id and an int entrance value on top of the fields inherited from BaseAo.
 */
package com.app.activitylib.priority.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class ActivityAo extends BaseAo {
    public String userId;
    public int entrance;
}
