/*
 * Public fields only; pageNo and pageSize are primitive ints and default to 0 when a caller sets
 * neither.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class FansListAo extends BaseAo {
    /**
     * 查询的用户
     */
    public String userId;

    /**
     * 房主userId
     */
    public String ownerUserId;

    public String ownerAppId;

    /**
     * 分页input
     */
    public int pageNo;
    public int pageSize;
}
