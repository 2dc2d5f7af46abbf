/*
 * Confirmation alert for ending a PK: OK runs the caller's OnConfirm, while Cancel only dismisses.
 */
package com.obnotro.app.room.rook_pk;

import android.app.AlertDialog;
import android.content.Context;

import com.obnotro.app.room.R;

/** Asks the host to confirm ending the PK. */
public class RoomPkCloseDialog extends AlertDialog {
    public interface OnConfirm {
        void confirm();
    }

    /**
     * onConfirm must be non-null, because the OK lambda calls it without a check.
     */
    public RoomPkCloseDialog(Context context, OnConfirm onConfirm) {
        super(context);
        setTitle(R.string.str_room_pk);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> onConfirm.confirm());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> dismiss());
    }
}
