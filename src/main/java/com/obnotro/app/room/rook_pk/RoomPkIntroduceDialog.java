/*
 * Single-button alert introducing room PK; its OK button hands control back through
 * OnClickStartPk.
 */
package com.obnotro.app.room.rook_pk;

import android.app.AlertDialog;
import android.content.Context;

import com.obnotro.app.room.R;

/** Explains room PK once; its button starts one. */
public class RoomPkIntroduceDialog extends AlertDialog {
    /**
     * Companion only groups the OnClickStartPk callback type under this dialog.
     */
    public static class Companion {
        public interface OnClickStartPk {
            void startPk();
        }
    }

    public RoomPkIntroduceDialog(Context context, Companion.OnClickStartPk onClickStartPk) {
        super(context);
        setTitle(R.string.str_room_pk);
        // onClickStartPk must be non-null, because the lambda calls it unchecked.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> onClickStartPk.startPk());
    }
}
