/*
 * A LinearLayout that keeps the mode it is given and asks for a new layout pass each time it is
 * set.
 */
package com.obnotro.freecall.common.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The room-details block of the PK pop-ups; the mode says which pop-up shows it (1: invite). */
public class RoomDetailsLayout extends LinearLayout {
    private int mode;

    public RoomDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Runs even when the mode is unchanged.
        requestLayout();
    }
}
