/*
 * A system alert dialog titled with the game-play string; its only button, OK, closes it.
 */
package com.obnotro.app.room.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.obnotro.app.room.R;

/** Explains the game room type. */
public class RoomTypeDialog extends AlertDialog {
    public RoomTypeDialog(Context context) {
        super(context);
        setTitle(R.string.str_play_game);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> dismiss());
    }
}
