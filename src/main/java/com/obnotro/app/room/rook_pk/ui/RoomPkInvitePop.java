/*
 * Bottom popup for starting a room PK: it loads duration options into a three-column grid, keeps
 * the chosen option in pkTime, and hands the user's action to the OnSelectInvitePk listener the
 * caller registers. afterInit binds all views and must run before the other methods that touch
 * them; it ends by requesting the options. A pkTime of 0 means nothing is chosen, and checkConfirm
 * turns that into a dimmed, unclickable confirm button. The match button calls the server itself
 * and forwards only a non-null result, dismissing the popup first; the invitations entry clears
 * the pending-invite dot here and through an EventBus message.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.RoomPkObjectKt;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkTimeBean;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.details.RoomDetailsLayout;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.BottomPop;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomPkInvitePop extends BottomPop implements View.OnClickListener {

    /**
     * Receives the confirm, invitation and match actions; while null, those taps still do their
     * local work (dot clearing, match request) but nothing is forwarded.
     */
    private OnSelectInvitePk onSelectInvitePk;
    private PkTimeAdapter pkTimeAdapter;
    private TextView        tv_classic, tv_divide, tv_confirm;
    private ImageView       iv_rule, iv_divide_why;
    private LinearLayout    ll_invitation, ll_match;
    private RoomDetailsLayout detailsLayout ;
    private View            vPoint ;

    /**
     * timeOption of the selected grid item; 0 means none selected and is the only value that keeps
     * confirm disabled.
     */
    private long            pkTime  = 0L;

    public RoomPkInvitePop(Context context) {
        super(context, false);
    }

    @Override
    public void afterInit(View view) {
        tv_classic       = view.findViewById(R.id.room_pk_invite_classic);
        tv_divide        = view.findViewById(R.id.room_pk_invite_divide);
        iv_divide_why    = view.findViewById(R.id.room_pk_invite_divide_why);
        tv_confirm       = view.findViewById(R.id.room_pk_invite_confirm);
        ll_match         = view.findViewById(R.id.room_pk_match_layout);
        iv_rule          = view.findViewById(R.id.room_pk_rule);
        ll_invitation    = view.findViewById(R.id.room_pk_invitation);
        vPoint           = view.findViewById(R.id.room_pk_tab_point);
        detailsLayout    = view.findViewById(R.id.room_pk_invite_details);
        detailsLayout.setMode(1);
        iv_rule.setOnClickListener(this);
        tv_classic.setOnClickListener(this);
        tv_divide.setOnClickListener(this);
        iv_divide_why.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        ll_invitation.setOnClickListener(this);
        ll_match.setOnClickListener(this);
        // Runs after the listeners are attached because setOnClickListener makes a view clickable
        // again; calling it here leaves confirm dimmed and unclickable until a time is picked.
        checkConfirm();
        RecyclerView rv = view.findViewById(R.id.room_pk_invite_rv);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter starts with no data; queryPkTime fills it when the request succeeds.
        rv.setAdapter(pkTimeAdapter = new PkTimeAdapter(null));
        pkTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item's flag is cleared before the tapped one is set, so
                // exactly one item is checked afterwards.
                List<RoomPkTimeBean> data = pkTimeAdapter.getData();
                for (RoomPkTimeBean bean : data) {
                    bean.isCheck = false;
                }
                RoomPkTimeBean roomPkTimeBean = data.get(position);
                roomPkTimeBean.isCheck = true;
                // For example, tapping an item whose timeOption is 300000 sets pkTime to 300000,
                // and checkConfirm then raises confirm's alpha from 0.4 to 1.
                pkTime = roomPkTimeBean.timeOption;
                // The whole list is redrawn because the previously checked position is not
                // tracked.
                pkTimeAdapter.notifyDataSetChanged();
                checkConfirm();
            }
        });
        // Requested last, after pkTimeAdapter is assigned, because the success callback writes
        // into it.
        queryPkTime();
    }

    /**
     * Shows the tab dot while AppActivityManager's pendingCount is above 0; the null check lets
     * this run before afterInit has bound vPoint.
     */
    public void checkRedPoint(){
        if (vPoint != null){
            vPoint.setVisibility(AppActivityManager.getInstance().pendingCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getHeight() {
        // Fixed popup height of 380 dp, converted to pixels for the current screen.
        return ScreenUtil.dpToPx(380);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_room_pk_time_layout;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast are ignored for every control handled below.
        if (ClickGuard.isFastClick())
            return;
        int id = view.getId();
        if (id == R.id.room_pk_rule) {
            // Casts mContext to Activity, so this popup must be built with an Activity context;
            // the rules popup is anchored to the bottom of that activity's decor view.
            new RoomRulesPop((Activity) mContext).showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.room_pk_invite_classic){
            switchMode(RoomPkObjectKt.CLASSIC_MODE);
        } else if (id == R.id.room_pk_invite_divide) {
            switchMode(RoomPkObjectKt.EARNING_MODE);
        } else if (id == R.id.room_pk_invite_confirm) {
            // With no time chosen, confirm reloads the options instead of sending an invite.
            if (pkTime == 0){
                queryPkTime() ;
            } else {
                if (onSelectInvitePk != null){
                    onSelectInvitePk.confirmInvite(pkTime,-1);
                }
            }
        } else if (id == R.id.room_pk_invitation) {
            // Clears the pending count, tells EventBus subscribers to hide their dot through a
            // RoomPkInviteMsg with showPoint false, hides this popup's dot, then lets the listener
            // open the invitation list.
            AppActivityManager.getInstance().pendingCount = 0 ;
            RoomPkInviteMsg msg = new RoomPkInviteMsg() ;
            msg.showPoint = false ;
            EventBus.getDefault().post(msg);
            vPoint.setVisibility(View.GONE);
            if (onSelectInvitePk != null){
                onSelectInvitePk.checkInvitation();
            }
        } else if (id == R.id.room_pk_match_layout){
            roomMatchPk();
        }
    }

    private void switchMode(int mode){
    }

    /**
     * Confirm is enabled exactly when pkTime is nonzero: alpha 1 and clickable, otherwise alpha
     * 0.4 and not clickable.
     */
    private void checkConfirm(){
        boolean enabled = false ;
        if (pkTime != 0){
            enabled = true ;
        }
        tv_confirm.setAlpha(enabled ? 1f : 0.4f);
        tv_confirm.setClickable(enabled);

    }

    private void queryPkTime() {
        // Sends an empty RoomPkAo; only onSuccess is overridden here, so failures are left to
        // RetrofitCallback's own handling.
        RoomPkProxy.queryRoomPkTimeOption(new RoomPkAo(), new RetrofitCallback<List<RoomPkTimeBean>>() {
            @Override
            public void onSuccess(List<RoomPkTimeBean> roomPkTimeBeans) {
                // A null or empty list leaves the current options in place rather than clearing
                // the grid.
                if (roomPkTimeBeans != null && roomPkTimeBeans.size() > 0){
                    pkTimeAdapter.setNewData(roomPkTimeBeans);
                }
            }
        });
    }

    /**
     * Builds the match request from the logged-in user's id and this user's own room id; on error
     * the server's message is shown as a short toast.
     */
    private void roomMatchPk(){
        RoomPkAo pkAo = new RoomPkAo();
        pkAo.userId = PelvobexUserModel.getUserId();
        pkAo.roomId = RoomManager.getInstance().getMyRoomId();
        RoomPkProxy.initPkMatch(pkAo, new RetrofitCallback<RoomPkMatchBean>() {
            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(RoomPkMatchBean roomPkMatch) {
                // A null result is ignored and the popup stays open.
                if (roomPkMatch != null){
                    dismiss();
                    if (onSelectInvitePk != null){
                        onSelectInvitePk.matchRoom(roomPkMatch);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Forwards only while showing, so calls that arrive after the popup has closed, such as a
        // late match response, do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Grid cell for one duration option: shows timeOption through TimeUtils.millim2min and styles
     * the cell by isCheck.
     */
    public static class PkTimeAdapter extends BaseQuickAdapter<RoomPkTimeBean, BaseViewHolder> {

        public PkTimeAdapter (List<RoomPkTimeBean> data){
            super(R.layout.room_pk_time_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, RoomPkTimeBean item) {
            TextView textView = helper.getView(R.id.room_pk_time_item_tv);
            textView.setText(TimeUtils.millim2min(item.timeOption));
            // Both branches set background and text colour, since a recycled cell may still carry
            // the other state.
            if (item.isCheck){
                textView.setBackgroundResource(R.drawable.shape_5r_f00d8d1_s_1);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            } else {
                textView.setBackgroundResource(R.drawable.shape_5r_15_ffffff);
                textView.setTextColor(mContext.getResources().getColor(R.color.white_p80));
            }
        }
    }

    /**
     * Implemented by the popup's owner: confirmInvite receives pkTime, checkInvitation follows the
     * invitations tap, and matchRoom receives a non-null match result.
     */
    public interface OnSelectInvitePk {
        void confirmInvite(long time, int mode);

        void checkInvitation();

        void matchRoom(RoomPkMatchBean roomPkMatch) ;
    }

    public void setOnSelectInvitePk(OnSelectInvitePk onSelectInvitePk) {
        this.onSelectInvitePk = onSelectInvitePk;
    }
}
