/*
 * Request fields naming a user and a room, on top of BaseAo.
 */
package com.obnotro.app.room.pk;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryPkAo extends BaseAo {
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 房间ID
     */
    public String roomId;
}
