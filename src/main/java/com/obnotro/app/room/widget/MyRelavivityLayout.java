/*
 * RelativeLayout that zeroes the top system-window inset before the default handling runs. It gets
 * no top padding for the status bar, while the other insets are handled as usual. The passed Rect
 * is changed in place.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelavivityLayout extends RelativeLayout {
    public MyRelavivityLayout(Context context) {
        super(context);
    }

    public MyRelavivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelavivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
