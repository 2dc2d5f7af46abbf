/*
 * Response payload for the room ranking query: one separate RoomRankBean plus a list of them.
 */
package com.obnotro.app.room.room.rank;

import java.io.Serializable;
import java.util.List;

public class RoomRankData implements Serializable {
    public RoomRankBean singleRankListResult;
    public List<RoomRankBean> rankListResults;
}
