/*
 * Public-field holder; displayId is a primitive long that defaults to 0.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class SearchUserAo extends BaseAo {

    public String userId;

    public long   displayId;
}
