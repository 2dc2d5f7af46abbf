/*
 * Holds one page of mic-queue applicants: paging counters, room and mode state, and the applicant
 * entries. Serializable lets it pass through Java serialization.
 */
package com.obnotro.app.room.room.applyer;

import java.io.Serializable;
import java.util.List;

public class ApplyerBean implements Serializable {
    // 总人数
    public int totalCount;
    // 页容量
    public int pageSize;
    // 当前页
    public int pageNo;
    // 是否有下一页
    public boolean hasMore;
    // 操作人角色
    public int identity;
    // 排麦开关
    public int takeMicMode;
    /**
     排麦条目集合
     */
    public List<ApplyerDetailData> items;
    // 房间ID
    public int roomId;
    // 麦序状态
    public int status;
}
