/*
 * Tip dialog showing the given reason, or empty text when the reason is null, dismissed by its OK
 * button.
 */
package com.obnotro.app.room.room.chat;

import android.content.Context;

import com.obnotro.app.room.R;
import com.obnotro.app.room.widget.AppDialog;

/** Tells the user their fans level is too low for a seat. */
public class TakeMicroFansLevelLimitDialog extends AppDialog {
    public TakeMicroFansLevelLimitDialog(Context context, String reason) {
        super(context);
        setTitle(R.string.str_tips);
        setDes(reason == null ? "" : reason);
        setOnPositiveClickListener(R.string.str_ok, this::dismiss);
    }
}
