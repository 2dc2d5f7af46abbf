/*
 * Wraps an alert dialog that is built once at construction. It is titled with the push's nickname,
 * shows "Lv." followed by its grade, and has an OK button that only closes it; show displays it.
 */
package com.obnotro.app.room.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.obnotro.freecall.message.pojo.CreateRoomLevelMsg;

/**
 * Tells the user the level a room push says they reached.
 */
public class AchieveUserAnchorLevelDialog {

    private final AlertDialog dialog;

    public AchieveUserAnchorLevelDialog(Activity activity, CreateRoomLevelMsg msg) {
        // The message must not be null, since its fields are read here.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(msg.nickname)
                .setMessage("Lv." + msg.grade)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
