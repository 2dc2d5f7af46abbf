/*
 * Public-field holder for a block request; it adds no behaviour to BaseAo.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class BlockUserAo extends BaseAo {

    public String userId;
    public String blockUserId;
    public String blockAppId;
    public int    type;
}
