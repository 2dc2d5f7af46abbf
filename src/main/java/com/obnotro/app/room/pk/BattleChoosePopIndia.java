/*
 * A popup for setting up a PK between two seated users. Each of the two user rows opens
 * PkMicroDialog, and the picked member fills that slot. The rule row opens PkRulePop and sets
 * channel, and the time row opens PkTimePop and sets durationTime in seconds. Start calls
 * createPk, which sends the room id, the rule, the duration and both users to createPkGame, and
 * the popup closes only when that succeeds.
 */
package com.obnotro.app.room.pk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.pojo.PkInfoMessage;

import java.util.ArrayList;
import java.util.Arrays;

/** Sets up a room PK: two seated users, the rule (votes or coins) and the duration, then creates it. */
public class BattleChoosePopIndia extends PopupWindow {
    private final Context mContext;
    /**
     * Slot 0 is filled by the first row (flag 1) and slot 1 by the second (flag 2).
     */
    private final MemberBean[] users = new MemberBean[2];
    private final TextView[] tvUsers = new TextView[2];
    private final TextView tvRule;
    private final TextView tvTime;
    /**
     * 1 when the coins rule is picked, otherwise 0, which matches the default votes label.
     */
    private int channel = 0;
    /**
     * Stays 0 until a time is picked, and createPk refuses to start while it is 0.
     */
    private long durationTime = 0;

    public BattleChoosePopIndia(Context context) {
        super(context);
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        for (int i = 0; i < 2; i++) {
            // Flags are 1-based, so the pick callback writes to users[flag - 1].
            final int flag = i + 1;
            tvUsers[i] = row(root, "+");
            tvUsers[i].setOnClickListener(v -> pickUser(flag));
        }
        tvRule = row(root, context.getString(R.string.str_number_of_votes));
        tvRule.setOnClickListener(v -> {
            PkRulePop pop = new PkRulePop(mContext);
            pop.setOnRulePickListener(rule -> {
                // Only a label equal to the coins string selects channel 1; any other label counts
                // as votes.
                channel = rule.equals(mContext.getString(R.string.str_number_of_coins)) ? 1 : 0;
                tvRule.setText(rule);
            });
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        });
        tvTime = row(root, "-");
        tvTime.setOnClickListener(v -> {
            PkTimePop pop = new PkTimePop(mContext);
            pop.setOnSelectTimeListener(time -> {
                durationTime = toSeconds(time);
                tvTime.setText(time);
            });
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        });
        row(root, "Start").setOnClickListener(v -> createPk());
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView row(LinearLayout root, String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(40, 30, 40, 30);
        root.addView(tv);
        return tv;
    }

    /** Labels of PkTimePicker: "15 S" is seconds, "N Min"/"N Mins" minutes. */
    private static long toSeconds(String time) {
        // The first word is the number, and a second word starting with "Min" multiplies it by 60.
        // For example, "15 S" gives 15 and "5 Mins" gives 300. A label whose first word is not a
        // number throws NumberFormatException.
        String[] parts = time.trim().split(" ");
        long n = Long.parseLong(parts[0]);
        return parts.length > 1 && parts[1].startsWith("Min") ? n * 60 : n;
    }

    private void pickUser(int flag) {
        PkMicroDialog dialog = new PkMicroDialog(mContext);
        dialog.setFlag(flag);
        ArrayList<MemberBean> chosen = new ArrayList<>();
        // Members already in either slot are passed to the dialog; empty slots are left out.
        for (MemberBean u : users) if (u != null) chosen.add(u);
        dialog.setSelectMember(chosen);
        dialog.setOnPickUserListener((bean, f) -> {
            // Picking again for the same flag replaces that slot's member and its label.
            users[f - 1] = bean;
            tvUsers[f - 1].setText(bean.userName);
        });
        dialog.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    private void createPk() {
        // Start does nothing until both slots are filled and a duration has been picked.
        if (users[0] == null || users[1] == null || durationTime <= 0) return;
        CreatePkGameAo ao = new CreatePkGameAo();
        ao.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        ao.userId = PelvobexUserModel.getUserId();
        ao.channel = channel;
        ao.durationTime = durationTime;
        // The users are sent in slot order: the first row's member, then the second row's.
        ao.users = new ArrayList<>(Arrays.asList(new CreatePkGameAo.JoinedUserAo(users[0].appId, users[0].userId),
                new CreatePkGameAo.JoinedUserAo(users[1].appId, users[1].userId)));
        RoomServiceProxy.createPkGame(ao, new RetrofitCallback<PkInfoMessage>() {
            @Override
            public void onSuccess(PkInfoMessage result) {
                dismiss();
            }
        });
    }

    public interface OnPKListener {
        void sendGift(PkInfoMessage.UsersBean bean);

        void showPk();

        void dismissPk(boolean isEnd);
    }
}
