/*
 * Public-field holder pairing the caller's userId with a target user and app id.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryLevelInfoAo extends BaseAo {

    public String  userId;
    public String  targetUserId;
    public String  targetAppId;
}
