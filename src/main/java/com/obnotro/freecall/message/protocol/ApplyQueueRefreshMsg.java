/*
 * Serializable holder for a queue refresh: a message type, a room id and the list of applicant
 * entries. It does no checking, and the setter keeps the caller's list reference rather than a
 * copy.
 */
package com.obnotro.freecall.message.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 执行刷新排队队列的msg对象
 */
public class ApplyQueueRefreshMsg implements Serializable {
    //用于操作的msg类型
    private int msgType;
    //房间id
    private String roomId;
    //用于填充操作的约麦队列
    private List<ApplyerDetailData> applyList;


    public List<ApplyerDetailData> getApplyList() {
        return applyList;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setApplyList(List<ApplyerDetailData> applyList) {
        this.applyList = applyList;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
