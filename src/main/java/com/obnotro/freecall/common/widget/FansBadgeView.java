/*
 * Text badge showing a fans-club title and level on a pink rounded pill; setFansLevel decides both
 * the text and whether the badge takes up space.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A fans-club badge: the club title and the fan level; hidden for users who are not fans. */
public class FansBadgeView extends AppCompatTextView {
    public FansBadgeView(Context context) {
        this(context, null);
    }

    public FansBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels; at density 3 the 8 dp corner radius becomes 24 px and the
        // 5 dp side padding 15 px.
        float d = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * d);
        bg.setColor(0xFFFF5C8A);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * d), 0, (int) (5 * d), 0);
        setSingleLine();
    }

    public void setFansLevel(int level, String title) {
        // A level of 0 or below uses GONE, not INVISIBLE, so the badge leaves no gap in its parent
        // layout.
        if (level <= 0) {
            setVisibility(GONE);
            return;
        }
        // A null title shows only the level, e.g. "5"; title "Club" with level 5 gives "Club 5".
        setText((title == null ? "" : title + " ") + level);
        setVisibility(VISIBLE);
    }
}
