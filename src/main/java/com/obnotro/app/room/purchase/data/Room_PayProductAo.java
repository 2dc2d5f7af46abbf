/*
 * Query for payable products by config id, type, channel and itemType; each boxed field may be
 * null.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_PayProductAo extends BaseAo {
    public String configId;
    public Integer type;
    public Integer channel;
    /**
     * itemType => in(0,1,2) (1-钻石 0、2-金币)
     */
    public Integer itemType;

}
