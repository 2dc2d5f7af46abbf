/*
 * Shows an incoming room invitation and lets the user reject it or join the room. afterInject
 * fills the views from the InviteRoomMsg given to the constructor. It picks the background,
 * animation, tag and title by the message type, and switches to a game offer when diamonds is
 * non-zero. show is skipped while DataHandler.isShowUpdateDialog is set. Joining passes the room
 * id and password flag to RoomManager.enterRoom. Its callback dismisses the dialog and, a second
 * later, posts sticky EventBus events so the room can act on the invite.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.EventBusBean.ApplyOnSeatInvite;
import com.obnotro.freecall.common.bean.EnterRoomWithAction;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Handles its own clicks: afterInject registers this as the listener of the reject and join
 * containers.
 */
public class ReceiveRoomInviteDialog extends BaseDialog implements View.OnClickListener {


    /**
     * The invite being shown. When it is null, afterInject leaves the layout's defaults and
     * registers no click handlers, so neither button reacts.
     */
    private InviteRoomMsg mInviteRoomMsg;

    public ReceiveRoomInviteDialog(@NonNull @NotNull Context context, InviteRoomMsg inviteRoomMsg) {
        super(context);
        this.mInviteRoomMsg = inviteRoomMsg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_receive_room_invite;
    }

    @Override
    public void afterInject() {
        // Taps outside the dialog do not close it, so the user answers through the reject or join
        // buttons.
        this.setCanceledOnTouchOutside(false);
        SVGAImageView room_invite_bg = (SVGAImageView) findViewById(R.id.room_invite_bg);
        ImageView room_invite_avatar = (ImageView) findViewById(R.id.room_invite_avatar);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView room_invite_username = (TextView) findViewById(R.id.room_invite_username);
        ImageView room_invite_cover = (ImageView) findViewById(R.id.room_invite_cover);
        TextView room_invite_title = (TextView) findViewById(R.id.room_invite_title);
        TextView tv_join = (TextView) findViewById(R.id.tv_join);
        TextView tv_diamonds = (TextView) findViewById(R.id.tv_diamonds);
        ImageView room_invite_flag = (ImageView) findViewById(R.id.room_invite_flag);
        ImageView iv_icon_left = (ImageView) findViewById(R.id.iv_icon_left);
        TextView room_invite_tag = (TextView) findViewById(R.id.tv_chat_room_tag);
        TextView tv_dating_room_tag = (TextView) findViewById(R.id.tv_dating_room_tag);
        TextView tv_cp_room_tag = (TextView) findViewById(R.id.tv_cp_room_tag);
        TextView room_invite_accounment = (TextView) findViewById(R.id.room_invite_accounment);
        LinearLayout room_invite_reject = (LinearLayout) findViewById(R.id.room_invite_reject);
        LinearLayout ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        LinearLayout room_invite_join = (LinearLayout) findViewById(R.id.room_invite_join);
        RelativeLayout rl_give_diamonds = (RelativeLayout) findViewById(R.id.rl_give_diamonds);
        TextView tv_in_party = (TextView) findViewById(R.id.tv_in_party);
        // All views are looked up before this check, but nothing is filled or wired when there is
        // no message.
        if (mInviteRoomMsg == null) return;
        ImageUtils.loadCirceImage(room_invite_avatar, mInviteRoomMsg.avatarUrl);
        room_invite_username.setText(mInviteRoomMsg.username);
        ImageUtils.loadImgRadios(room_invite_cover, mInviteRoomMsg.cover, 12);
        room_invite_title.setText(mInviteRoomMsg.title);
        // A null or empty flag URL hides the flag view, so no empty circle is left in the layout.
        if (TextUtils.isEmpty(mInviteRoomMsg.nationalFlag)) {
            room_invite_flag.setVisibility(View.GONE);
        } else {
            room_invite_flag.setVisibility(View.VISIBLE);
            ImageUtils.loadCirceImage(room_invite_flag, mInviteRoomMsg.nationalFlag);
        }
        SimpleDraweeView iv_left = findViewById(R.id.iv_left);
        // Types 1 and 2 share the party background, animation and title and differ only in tag
        // text, colour and icon; type 3 uses the live variants. Any other type, including the 0
        // checked in onClick, matches no case and keeps what the layout defines.
        switch (mInviteRoomMsg.type) {
            case 1:
                ll_bg.setBackgroundResource(R.drawable.shape_in_party_bg);
                tv_in_party.setText(mContext.getString(R.string.str_In_Party));
                SVGUtils.loadAssetsImage(mContext, "in_party_bg.svga", room_invite_bg);
                room_invite_tag.setText(mContext.getString(R.string.str_chat));
                room_invite_tag.setBackgroundResource(R.drawable.shape_10r_ffcd54);
                Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.icon_chat);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to its minimum size. Without this the icon would have empty bounds and not
                // appear; the same holds in the other two cases.
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                room_invite_tag.setCompoundDrawables(topDrawable, null, null, null);
                tv_title.setText(mContext.getText(R.string.str_invite_you_join_party));
                WebpUtils.loadLocalResImage(R.drawable.iv_bofang, iv_left);
                break;
            case 2:
                ll_bg.setBackgroundResource(R.drawable.shape_in_party_bg);
                tv_in_party.setText(mContext.getString(R.string.str_In_Party));
                SVGUtils.loadAssetsImage(mContext, "in_party_bg.svga", room_invite_bg);
                room_invite_tag.setText(mContext.getString(R.string.str_cp));
                room_invite_tag.setBackgroundResource(R.drawable.shape_10r_9f40ff_7c40ff);
                Drawable dateDrawable = mContext.getResources().getDrawable(R.drawable.icon_cp);
                dateDrawable.setBounds(0, 0, dateDrawable.getMinimumWidth(), dateDrawable.getMinimumHeight());
                room_invite_tag.setCompoundDrawables(dateDrawable, null, null, null);
                tv_title.setText(mContext.getText(R.string.str_invite_you_join_party));
                WebpUtils.loadLocalResImage(R.drawable.iv_bofang, iv_left);
                break;

            case 3:
                ll_bg.setBackgroundResource(R.drawable.shape_in_live_bg);
                tv_in_party.setText(mContext.getString(R.string.str_live));
                SVGUtils.loadAssetsImage(mContext, "in_live_bg.svga", room_invite_bg);
                room_invite_tag.setText(mContext.getString(R.string.str_live));
                room_invite_tag.setBackgroundResource(R.drawable.shape_10r_ff448b_ff45c0);
                int icon_live = R.drawable.icon_live;
                Drawable cpDrawable = mContext.getResources().getDrawable(icon_live);
                cpDrawable.setBounds(0, 0, cpDrawable.getMinimumWidth(), cpDrawable.getMinimumHeight());
                room_invite_tag.setCompoundDrawables(cpDrawable, null, null, null);
                tv_title.setText(mContext.getText(R.string.str_invite_you_join_live));
                // The live icon resource serves both as the tag's drawable and as the image in
                // iv_left.
                WebpUtils.loadLocalResImage(icon_live, iv_left);
                break;

        }

        // An empty or null announcement hides the view instead of showing a blank line.
        if(TextUtils.isEmpty(mInviteRoomMsg.announcement)){
            room_invite_accounment.setVisibility(View.GONE);
        }else{
            room_invite_accounment.setVisibility(View.VISIBLE);
            room_invite_accounment.setText(mInviteRoomMsg.announcement);
        }
        room_invite_reject.setOnClickListener(this);
        room_invite_join.setOnClickListener(this);
        // A non-zero diamonds value turns the invite into a game offer. It replaces the join label
        // and left icon, shows the reward row, and overwrites the title set by the type switch, so
        // it must stay after the switch. For diamonds = 50 the reward reads "+50".
        if (mInviteRoomMsg.diamonds != 0) {
            iv_icon_left.setBackgroundResource(R.drawable.icon_greedy_game_20);
            tv_join.setText(R.string.str_play_game);
            rl_give_diamonds.setVisibility(View.VISIBLE);
            tv_diamonds.setText("+" + mInviteRoomMsg.diamonds);
            tv_title.setText(mContext.getText(R.string.str_invite_you_join_party_play));
        }

    }

    @Override
    public void show() {
        // While DataHandler.isShowUpdateDialog is true this returns without showing, so the invite
        // is dropped rather than queued.
        if (DataHandler.isShowUpdateDialog) return;
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.room_invite_reject) {
            dismiss();
        } else if (id == R.id.room_invite_join) {
            // The dialog's context is cast to Activity, so the dialog must have been built with
            // one. needPassword == 1 becomes the boolean password flag. The Runnable is the
            // callback handed to RoomManager.
            RoomManager.getInstance().enterRoom((Activity) mContext, "", mInviteRoomMsg.roomId, 1, mInviteRoomMsg.needPassword == 1, new Runnable() {
                @Override
                public void run() {
                    // Any exception from dismiss is ignored so that the follow-up events below are
                    // still posted.
                    try {
                        dismiss();
                    } catch (Exception e) {
                    }
                    // The events are posted on the UI thread after 1000 ms. Because they are
                    // sticky, a subscriber that registers after posting still receives the latest
                    // event of each type.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The two checks are independent, so an invite of type 0 with non-zero
                            // diamonds posts both ApplyOnSeatInvite and EnterRoomWithAction(11).
                            if (mInviteRoomMsg.type == 0) {
                                EventBus.getDefault().postSticky(new ApplyOnSeatInvite());
                            }

                            if (mInviteRoomMsg.diamonds != 0) {
                                EventBus.getDefault().postSticky(new EnterRoomWithAction(11));
                            }
                        }
                    }, 1000L);

                }
            });
        }
    }
}
