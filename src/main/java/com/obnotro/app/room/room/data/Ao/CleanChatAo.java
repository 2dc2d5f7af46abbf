/*
 * Public fields only; roomId is an Integer here, not a String as in most requests beside it.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class CleanChatAo extends BaseAo {

    public String  userId;
    public Integer roomId;
}
