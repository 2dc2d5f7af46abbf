/*
 * Request body for queryUserVsid that carries one vsId string.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class VsUserAo extends BaseAo {

    public String vsId;

}
