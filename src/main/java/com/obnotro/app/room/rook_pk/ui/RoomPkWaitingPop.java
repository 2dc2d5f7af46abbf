/*
 * Popup shown while a PK invite or random match is pending, with one action label that either
 * cancels the wait or, after a time-out, offers a new invite. Callers push the countdown through
 * setCountText and call setTimeOut when it ends, which sets loading to false and relabels the
 * action. onAction always dismisses first. It then either reports inviteOther with the old
 * duration and mode, or sends the matching cancel request and reports matchCancel or inviteCancel.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;

/** While an invite or a random match waits: the seconds left, cancel; after a time-out, invite again. */
public class RoomPkWaitingPop extends PopupWindow {
    public interface OnPkWaitListener {
        void inviteOther(long pkMatchingTimes, int pkMode);

        void matchCancel();

        void inviteCancel();
    }

    private InvitePkBean invitePkBean;
    private RoomPkMatchBean matchBean;
    private final TextView tvTime, tvAction;
    private OnPkWaitListener listener;
    /**
     * true while waiting; setTimeOut and clearInfo set it to false, so a later tap asks to invite
     * again instead of cancelling.
     */
    private boolean loading = true;

    public RoomPkWaitingPop(Context context, InvitePkBean invitePkBean, RoomPkMatchBean matchBean) {
        super(context);
        this.invitePkBean = invitePkBean;
        this.matchBean = matchBean;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        tvTime = new TextView(context);
        tvAction = new TextView(context);
        tvAction.setText(android.R.string.cancel);
        root.addView(tvTime);
        root.addView(tvAction);
        tvAction.setOnClickListener(v -> onAction());
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onAction() {
        dismiss();
        // Without a listener a tap only dismisses, and no cancel request is sent.
        if (listener == null) return;
        if (!loading) {
            // Duration comes from the invite, else the match, else 0; mode comes only from an
            // invite, else -1. For example, a timed-out match with fireDuration 300 reports (300,
            // -1).
            long time = invitePkBean != null ? invitePkBean.fireDuration : matchBean != null ? matchBean.fireDuration : 0;
            int mode = invitePkBean != null ? invitePkBean.pkMode : -1;
            listener.inviteOther(time, mode);
            return;
        }
        RoomPkAo ao = new RoomPkAo();
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        ao.userId = PelvobexUserModel.getUserId();
        // The match bean is checked first, so when both beans are set the wait is treated as a
        // match.
        if (matchBean != null) {
            // Cancel replies are not examined, and the listener is told at once without waiting
            // for them.
            RoomPkProxy.cancelMatch(ao, new RetrofitCallback<Object>() {
            });
            listener.matchCancel();
        } else {
            // With no invite bean the cancel request goes out without an inviteId.
            if (invitePkBean != null) ao.inviteId = invitePkBean.inviteId;
            RoomPkProxy.inviteCancel(ao, new RetrofitCallback<Object>() {
            });
            listener.inviteCancel();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public void setCountText(String text) {
        tvTime.setText(text);
    }

    public void setTimeOut() {
        loading = false;
        tvTime.setText("");
        tvAction.setText(R.string.str_invite);
    }

    /**
     * After clearInfo a tap takes the re-invite branch with duration 0 and mode -1.
     */
    public void clearInfo() {
        invitePkBean = null;
        matchBean = null;
        loading = false;
    }

    public void setOnPkWaitListener(OnPkWaitListener listener) {
        this.listener = listener;
    }
}
