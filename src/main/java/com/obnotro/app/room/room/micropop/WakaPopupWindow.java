package com.obnotro.app.room.room.micropop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/** A PopupWindow that closes on outside touches and the back key. */
public class WakaPopupWindow extends PopupWindow {
    public WakaPopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
