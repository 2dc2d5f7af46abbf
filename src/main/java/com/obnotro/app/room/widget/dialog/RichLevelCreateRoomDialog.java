/*
 * An alert dialog titled with the create-room string; its message joins the personal-level label
 * with the user's level, and its OK button closes it.
 */
package com.obnotro.app.room.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.user.PelvobexUserModel;

/** Says the user's personal level is below what creating a room needs. */
public class RichLevelCreateRoomDialog extends AlertDialog {
    public RichLevelCreateRoomDialog(Activity activity) {
        super(activity);
        setTitle(R.string.str_create_room);
        // The level is read once here, so the shown value does not follow later changes while the
        // dialog stays open.
        setMessage(activity.getString(R.string.str_personal_level) + ": " + PelvobexUserModel.getUserInfo().level);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (d, w) -> dismiss());
    }
}
