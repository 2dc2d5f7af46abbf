/*
 * Horizontal banner for an incoming room PK invite that shows the inviter's title or name and two
 * actions. Either action sends the invite id, this room and this user to RoomPkProxy.inviteHandle,
 * with opeType 1 for agree and 0 for refuse. setRoomPkInviteMsg must run before any tap, since
 * handle reads msg. clearInfo drops both the message and the listener, so later results reach
 * nobody.
 */
package com.obnotro.app.room.rook_pk;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;

/** Banner for an incoming PK invite: who asks, accept or refuse. */
public class RoomPkInviteView extends LinearLayout {
    public interface OnPkInviteListener {
        void close();

        void matchRoom(RoomPkMatchBean roomPkMatchBean);

        void agree(boolean agree);
    }

    private final TextView tvName;
    private RoomPkInviteMsg msg;
    private OnPkInviteListener listener;

    public RoomPkInviteView(Context context) {
        super(context);
        tvName = new TextView(context);
        TextView tvAgree = new TextView(context), tvRefuse = new TextView(context);
        tvAgree.setText(R.string.str_agree);
        tvRefuse.setText(android.R.string.cancel);
        // Zero width with weight 1 lets the name fill whatever space the two action labels leave.
        addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvAgree);
        addView(tvRefuse);
        tvAgree.setOnClickListener(v -> handle(true));
        tvRefuse.setOnClickListener(v -> handle(false));
    }

    public void setRoomPkInviteMsg(RoomPkInviteMsg msg) {
        this.msg = msg;
        // title is preferred and name is used only when title is null.
        tvName.setText(msg.title != null ? msg.title : msg.name);
    }

    public void setOnPkInviteListener(OnPkInviteListener listener) {
        this.listener = listener;
    }

    private void handle(boolean agree) {
        RoomPkAo ao = new RoomPkAo();
        ao.inviteId = msg.inviteId;
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        ao.userId = PelvobexUserModel.getUserId();
        ao.opeType = agree ? 1 : 0;
        RoomPkProxy.inviteHandle(ao, new RetrofitCallback<com.obnotro.freecall.message.pojo.RoomPkInfoMsg>() {
            @Override
            public void onSuccess(com.obnotro.freecall.message.pojo.RoomPkInfoMsg info) {
                // agree is reported only from onSuccess, so it waits for the server to accept the
                // request.
                if (listener != null) listener.agree(agree);
            }
        });
        // Refusal closes the banner at once, before the server answers, whereas acceptance is
        // reported only through the callback above.
        if (!agree && listener != null) listener.close();
    }

    public void clearInfo() {
        msg = null;
        listener = null;
    }
}
