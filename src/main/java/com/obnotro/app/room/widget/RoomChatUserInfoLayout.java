/*
 * A horizontal row built in code, a 24 dp avatar followed by a name, which a chat list row fills
 * from its item's message. The views are created once in the constructor, and each refresh changes
 * only their contents.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.ChatResMessage;

/** The sender line of a room chat row: avatar and name. */
public class RoomChatUserInfoLayout extends LinearLayout {
    private final ImageView avatar;
    private final TextView name;

    public RoomChatUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        avatar = new ImageView(context);
        name = new TextView(context);
        // The avatar size is converted from dp, so it keeps the same physical size at every screen
        // density.
        addView(avatar, new LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24)));
        addView(name);
    }

    public void refreshRoomChatUserInfo(ChatResMessageMultiItem item, BaseViewHolder helper) {
        ChatResMessage msg = item == null ? null : item.getChatResMessage();
        // With no item or no message the views are left untouched and keep whatever the previously
        // bound row showed.
        if (msg == null) return;
        name.setText(msg.getUserName());
        ImageUtils.loadCirceImage(avatar, msg.getAvater());
    }
}
