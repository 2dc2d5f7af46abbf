/*
 * Public-field holder; status and fansAutoJoin are primitives that default to 0 and false when
 * unset.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class RoomJoinManageAo extends BaseAo {

    public String userId;
    public int status;
    /**
     * 粉丝是否自动加入麦位
     */
    public boolean fansAutoJoin;
    public String roomId;
}
