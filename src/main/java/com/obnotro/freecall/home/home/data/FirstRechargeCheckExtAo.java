/*
 * BaseAo subclass holding a user id and an int times count.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class FirstRechargeCheckExtAo extends BaseAo {
    public String userId;
    public int times;
}
