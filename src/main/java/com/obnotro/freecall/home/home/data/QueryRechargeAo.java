/*
 * BaseAo subclass holding a user id and an int orderType.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryRechargeAo extends BaseAo {
    public String userId;
    public int orderType;
}
