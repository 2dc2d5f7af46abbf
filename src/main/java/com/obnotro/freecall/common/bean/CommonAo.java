/*
 * Request parameters carrying only a user id on top of BaseAo.
 */
package com.obnotro.freecall.common.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class CommonAo extends BaseAo {
    //用户Id
    public String userId;
}
