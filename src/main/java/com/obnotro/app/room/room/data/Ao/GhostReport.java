/*
 * Public-field holder; uids is a list of Integer ids and may be null.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;

public class GhostReport extends BaseAo {
    public List<Integer> uids;
    public String userId;
    public String roomId;
}
