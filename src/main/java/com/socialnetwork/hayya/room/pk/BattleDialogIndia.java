/*
 * Bottom-sheet dialog for a room PK, built in code: a description, a vote bar, and two tappable
 * sides. setPkInfo is the single way state comes in. It redraws, then either closes the dialog or
 * tells the listener, depending on whether the PK still runs. A tap goes through support, which
 * sends a gift through the listener or posts a vote, and a matching vote reply is fed back into
 * setPkInfo. The listener hears showPk on show and dismissPk(ended) on every close or hidden
 * update.
 */
package com.socialnetwork.hayya.room.pk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.pk.BattleChoosePopIndia;
import com.obnotro.app.room.pk.PkVoteView;
import com.obnotro.app.room.pk.VotePkGameAo;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.pojo.PkInfoMessage;

import java.util.List;

/** Running room PK: both sides with their score; a vote PK votes, a coin PK sends a gift. */
public class BattleDialogIndia extends Dialog {
    /**
     * Message type that marks a finished PK; any other type on the current info counts as running.
     */
    private static final int MSG_PK_END = 3109;
    /**
     * Indexes 0 and 1 match the first two entries of the PK's user list, and tapping a side
     * supports that entry.
     */
    private final TextView[] tvUsers = new TextView[2];
    private final PkVoteView voteView;
    private final TextView tvDesc;
    /**
     * Latest PK state. It is null until setPkInfo runs, and meanwhile getPkId returns 0 and
     * isPkRunning returns false.
     */
    private PkInfoMessage pkInfo;
    private BattleChoosePopIndia.OnPKListener onPKListener;

    public BattleDialogIndia(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        tvDesc = new TextView(context);
        tvDesc.setTextColor(Color.WHITE);
        root.addView(tvDesc);
        voteView = new PkVoteView(context);
        // The height 60 is raw pixels, since LayoutParams takes pixel values.
        root.addView(voteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        LinearLayout sides = new LinearLayout(context);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            tvUsers[i] = new TextView(context);
            tvUsers[i].setTextColor(Color.WHITE);
            tvUsers[i].setPadding(30, 30, 30, 30);
            tvUsers[i].setOnClickListener(v -> support(index));
            sides.addView(tvUsers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(sides);
        setContentView(root);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Every close reports whether the PK has ended: a user closing during a running PK sends
        // false, and a close caused by an end message sends true.
        setOnDismissListener(d -> {
            if (onPKListener != null) onPKListener.dismissPk(!isPkRunning());
        });
    }

    public void setOnPKListener(BattleChoosePopIndia.OnPKListener onPKListener) {
        this.onPKListener = onPKListener;
    }

    public int getPkId() {
        return pkInfo == null ? 0 : pkInfo.getPkId();
    }

    public boolean isPkRunning() {
        return pkInfo != null && pkInfo.getMsgType() != MSG_PK_END;
    }

    public void setPkInfo(PkInfoMessage pkInfoMessage) {
        pkInfo = pkInfoMessage;
        tvDesc.setText(pkInfoMessage.getDesc());
        List<PkInfoMessage.UsersBean> users = pkInfoMessage.getUsers();
        // Names and the vote bar are redrawn only when there are at least two users; with fewer,
        // the previous texts and bar stay as they were.
        if (users != null && users.size() > 1) {
            for (int i = 0; i < 2; i++)
                tvUsers[i].setText(users.get(i).getNickname() + "  " + users.get(i).getPoll());
            voteView.setPkVoteNum(users.get(0).getPoll(), users.get(1).getPoll());
        }
        // An ended PK closes a showing dialog, and the dismiss listener then reports true; when
        // hidden, the listener is told directly. A running PK on a hidden dialog reports false.
        if (!isPkRunning()) {
            if (isShowing()) dismiss();
            else if (onPKListener != null) onPKListener.dismissPk(true);
        } else if (!isShowing() && onPKListener != null) {
            onPKListener.dismissPk(false);
        }
    }

    @Override
    public void show() {
        super.show();
        if (onPKListener != null) onPKListener.showPk();
    }

    private void support(int index) {
        // Ignored once the PK has ended or when the tapped index has no user.
        if (!isPkRunning() || pkInfo.getUsers() == null || pkInfo.getUsers().size() <= index) return;
        PkInfoMessage.UsersBean target = pkInfo.getUsers().get(index);
        // Channel 1 sends a gift through the listener instead of voting; every other channel posts
        // a vote with the current user id and PK id.
        if (pkInfo.getChannel() == 1) {
            if (onPKListener != null) onPKListener.sendGift(target);
            return;
        }
        VotePkGameAo ao = new VotePkGameAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.pkId = pkInfo.getPkId();
        ao.targetUser = target;
        RoomServiceProxy.votePkGame(ao, new RetrofitCallback<PkInfoMessage>() {
            @Override
            public void onSuccess(PkInfoMessage result) {
                // A reply is applied only if it still belongs to the PK on screen, so a late
                // answer for an earlier PK cannot overwrite a newer one.
                if (result != null && result.getPkId() == getPkId()) setPkInfo(result);
            }
        });
    }
}
