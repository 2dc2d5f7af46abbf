/*
 * Tip dialog showing why a seat was refused; OK dismisses it and, for type 1, then opens
 * BecomeFansDialog.
 */
package com.obnotro.app.room.room.chat;

import android.content.Context;

import com.obnotro.app.room.R;
import com.obnotro.app.room.widget.AppDialog;

/** Tells the user a seat needs the fans club (type 1 offers joining it). */
public class ApplyMicroFansDialog extends AppDialog {
    public ApplyMicroFansDialog(Context context, int type, String reason) {
        super(context);
        setTitle(R.string.str_tips);
        // A null reason is shown as an empty description.
        setDes(reason == null ? "" : reason);
        setOnPositiveClickListener(R.string.str_ok, () -> {
            dismiss();
            if (type == 1) new BecomeFansDialog(context).show();
        });
    }
}
