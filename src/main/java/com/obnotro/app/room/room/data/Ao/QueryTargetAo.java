/*
 * Public-field holder with a user id and a room id, both Strings.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryTargetAo extends BaseAo {

    public String userId;
    public String roomId;
}
