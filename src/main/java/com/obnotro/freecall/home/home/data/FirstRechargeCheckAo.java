/*
 * BaseAo subclass holding a user id, an item type and the showType popup code.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class FirstRechargeCheckAo extends BaseAo {

    public String userId;
    public int itemType;
    public int showType;//弹窗类型，1：首充，2：限时折扣，3：首页订阅商品弹窗
}
