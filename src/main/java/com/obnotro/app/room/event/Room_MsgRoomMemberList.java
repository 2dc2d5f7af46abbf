/*
 * Serializable event carrying a room member list in a CopyOnWriteArrayList, so readers can iterate
 * it while it is being changed.
 */
package com.obnotro.app.room.event;

import com.obnotro.app.room.room.data.MemberBean;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * describe : 更新房间人员列表
 */
public class Room_MsgRoomMemberList implements Serializable {

    public CopyOnWriteArrayList<MemberBean> memberBeans;
    /**
     * Not set by the constructor; it stays 0 unless a caller assigns it.
     */
    public int totalNum;

    public Room_MsgRoomMemberList(CopyOnWriteArrayList<MemberBean> memberBeans) {
        this.memberBeans = memberBeans;
    }

}
