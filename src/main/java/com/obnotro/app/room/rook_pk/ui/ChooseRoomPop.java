/*
 * List popup of free rooms, loaded through RoomPkProxy.queryFreeRooms, from which the host invites
 * one room to a PK. The duration and mode chosen beforehand are copied into each invite request,
 * together with this room and user from ao(). A successful invite closes the popup and passes the
 * InvitePkBean to the PkChooseListener.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.rook_pk.PkChooseListener;
import com.obnotro.app.room.rook_pk.adapter.RoomPkListAdapter;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;

/** Free rooms to invite to a PK of the chosen duration and mode. */
public class ChooseRoomPop extends PkListPop {
    private final long pkMatchingTimes;
    private final int pkMode;
    private PkChooseListener listener;

    public ChooseRoomPop(Context context, long pkMatchingTimes, int pkMode) {
        // List type 0 is the free-room list, while InvitationRoomPop passes 1.
        super(context, 0);
        this.pkMatchingTimes = pkMatchingTimes;
        this.pkMode = pkMode;
        adapter.setOnItemChildClickListener(new RoomPkListAdapter.onItemChildClickListener() {
            @Override
            public void invite(RoomPkListBean item) {
                RoomPkAo ao = ao();
                ao.targetRoomId = item.getRoomId();
                // The fields are final and assigned before any click can happen, so the request
                // always carries the constructor's values.
                ao.fireDuration = ChooseRoomPop.this.pkMatchingTimes;
                ao.pkMode = ChooseRoomPop.this.pkMode;
                RoomPkProxy.invitePk(ao, new RetrofitCallback<InvitePkBean>() {
                    @Override
                    public void onSuccess(InvitePkBean bean) {
                        dismiss();
                        // The popup dismisses even when bean is null, but the listener only ever
                        // receives a real invite.
                        if (listener != null && bean != null) listener.inviteRoom(bean);
                    }
                });
            }

            @Override
            public void agree(RoomPkListBean item) {
            }
        });
    }

    @Override
    protected void load() {
        // This runs from the PkListPop constructor before this class's fields are assigned, so it
        // may use only ao() and fill().
        RoomPkProxy.queryFreeRooms(ao(), fill());
    }

    public void setPkChooseListener(PkChooseListener listener) {
        this.listener = listener;
    }
}
