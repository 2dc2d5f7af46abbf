/*
 * Request parameters for lucky-gift queries: page number, page size, room id and user id.
 */
package com.obnotro.app.room.gift.luckgiftrank;

import com.obnotro.freecall.common.user.BaseAo;

public class LuckyGiftRankAo extends BaseAo {
    public int pageNo;
    public int pageSize;
    public String roomId;
    public String userId;
}
