/*
 * Two public String fields on top of BaseAo, with no behaviour added.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class GatherAO extends BaseAo {
    public String userId;
    public String roomId;
}
