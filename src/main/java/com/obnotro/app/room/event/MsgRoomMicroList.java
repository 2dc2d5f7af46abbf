/*
 * Serializable event carrying a list of mic-seat entries, plus a helper that clears repeated
 * occupants. removeDuplicateWithOrder walks the list once and calls hasUserId against the entries
 * it has already kept. The result keeps every seat in its original order.
 */
package com.obnotro.app.room.event;

import android.text.TextUtils;

import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * describe : 更新房间麦位信息
 */
public class MsgRoomMicroList implements Serializable {

    public List<MicroBean> microBeans;

    public MsgRoomMicroList(List<MicroBean> microBeans) {
        this.microBeans = microBeans;
    }

    /**
     * True when some entry already in newList has the same non-null userId as temp; a temp with no
     * userInfo or userId never matches.
     */
    private boolean hasUserId(List<MicroBean> newList, MicroBean temp) {
        if (temp != null && temp.userInfo != null && temp.userInfo.userId != null) {
            for (MicroBean microBean : newList) {
                if (microBean != null && microBean.userInfo != null
                        && TextUtils.equals(microBean.userInfo.userId, temp.userInfo.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps list size and order: the first seat holding a userId stays as is, and later seats with
     * the same userId are blanked in place. Example: [A(u1), B(u2), C(u1)] gives [A, B, C] with C
     * reset. list must not be null, and the MicroBean objects are mutated, not copied.
     */
    public List<MicroBean> removeDuplicateWithOrder(List<MicroBean> list) {
        List<MicroBean> newList = new ArrayList<MicroBean>();
        for (MicroBean cd : list) {
            if (hasUserId(newList, cd)) {
                // A fresh MemberBean and status 0 replace the duplicate occupant, so the seat
                // stays in the list but no longer repeats the user.
                cd.userInfo = new MemberBean();
                cd.status = 0;
                newList.add(cd);
            } else {
                newList.add(cd);
            }
        }
        return newList;
    }
}
