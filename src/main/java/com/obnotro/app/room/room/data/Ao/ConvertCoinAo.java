/*
 * Public-field holder; beans is a primitive int, so an unset value reads 0.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class ConvertCoinAo extends BaseAo {

    public String userId;
    //兑换的beans
    public int    beans;
}
