/*
 * CommonFansDialog whose afterInject is replaced with an empty body.
 */
package com.obnotro.app.room.room.chat;

import android.content.Context;

import androidx.annotation.NonNull;

/** The join-the-fans-club sheet: CommonFansDialog as it stands. */
public class BecomeFansDialog extends CommonFansDialog {
    public BecomeFansDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void afterInject() {
    }
}
