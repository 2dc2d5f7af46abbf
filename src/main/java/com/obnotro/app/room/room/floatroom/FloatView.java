package com.obnotro.app.room.room.floatroom;

import android.content.Context;
import android.widget.ImageView;

/** The floating room icon. */
public class FloatView extends FloatRootView {
    private final ImageView icon;

    public FloatView(Context context) {
        super(context);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconImage(int resId) {
        icon.setImageResource(resId);
    }
}
