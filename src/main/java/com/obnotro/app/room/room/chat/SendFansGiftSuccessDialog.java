/*
 * Tip dialog shown after the fans gift was sent, displaying the anchor's nickname, or empty text
 * when the anchor or its nickname is null. It also holds the gift, the send callback and the link
 * values as public final fields; the dialog itself only shows the nickname and dismisses on OK.
 */
package com.obnotro.app.room.room.chat;

import android.content.Context;

import app.core.config.SendSucceededCallback;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.widget.AppDialog;
import com.obnotro.freecall.common.user.UserInfoBean;

/** The notice after the fans gift went through: the anchor whose club the user joined. */
public class SendFansGiftSuccessDialog extends AppDialog {
    public final Room_GiftBean fansGift;
    public final SendSucceededCallback listener;
    /**
     * These are stored exactly as given, with no checks here.
     */
    public final int freePrice, linkMinMinutes, needFansGiftNum, linkLevel;

    public SendFansGiftSuccessDialog(Context context, UserInfoBean anchor, Room_GiftBean fansGift, SendSucceededCallback listener,
                                     int freePrice, int linkMinMinutes, int needFansGiftNum, int linkLevel) {
        super(context);
        this.fansGift = fansGift;
        this.listener = listener;
        this.freePrice = freePrice;
        this.linkMinMinutes = linkMinMinutes;
        this.needFansGiftNum = needFansGiftNum;
        this.linkLevel = linkLevel;
        setTitle(R.string.str_tips);
        setDes(anchor == null || anchor.nickname == null ? "" : anchor.nickname);
        setOnPositiveClickListener(R.string.str_ok, this::dismiss);
    }
}
