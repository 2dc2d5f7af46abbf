/*
 * Single-line white text label drawn over a background resource, used as a corner flag on room
 * list items.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The corner flag of a room in the list: an image with a short label on it. */
public class RoomListFlagView extends AppCompatTextView {
    public RoomListFlagView(Context context) {
        this(context, null);
    }

    public RoomListFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    /**
     * The drawable replaces the view's whole background, so the label's size and padding come from
     * the view's layout, not from the image.
     */
    public void setBitmapDrawable(int drawableRes, String text) {
        setBackgroundResource(drawableRes);
        setText(text);
    }
}
