/*
 * List popup of the PK invitations this room received, loaded with RoomPkProxy.queryInviteMsg.
 * Agreeing on a row sends its invite id with opeType 1 through inviteHandle. On success the popup
 * closes and the returned RoomPkInfoMsg goes to the PkInvitationListener.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.rook_pk.PkInvitationListener;
import com.obnotro.app.room.rook_pk.adapter.RoomPkListAdapter;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

/** The PK invitations this room has received; agree starts the PK. */
public class InvitationRoomPop extends PkListPop {
    private PkInvitationListener listener;

    public InvitationRoomPop(Context context) {
        // List type 1 marks the invitation list for the shared adapter.
        super(context, 1);
        adapter.setOnItemChildClickListener(new RoomPkListAdapter.onItemChildClickListener() {
            @Override
            public void invite(RoomPkListBean item) {
            }

            @Override
            public void agree(RoomPkListBean item) {
                RoomPkAo ao = ao();
                ao.inviteId = item.getInviteId();
                // 1 is the accept code, the same value RoomPkInviteView.handle sends for agree.
                ao.opeType = 1;
                RoomPkProxy.inviteHandle(ao, new RetrofitCallback<RoomPkInfoMsg>() {
                    @Override
                    public void onSuccess(RoomPkInfoMsg info) {
                        dismiss();
                        if (listener != null && info != null) listener.agreeInvitation(info);
                    }
                });
            }
        });
    }

    @Override
    protected void load() {
        // This is called from the superclass constructor, so listener is still null at this point;
        // listener only matters for later clicks.
        RoomPkProxy.queryInviteMsg(ao(), fill());
    }

    public void setInvitationListener(PkInvitationListener listener) {
        this.listener = listener;
    }
}
