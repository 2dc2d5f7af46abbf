/*
 * Carries the user id passed to the constructor on top of the fields inherited from BaseAo.
 */
package com.app.activitylib.recharge;

import com.obnotro.freecall.common.user.BaseAo;

public class RechargeAo extends BaseAo {
    public String userId;

    public RechargeAo(String userId) {
        this.userId = userId;
    }
}
