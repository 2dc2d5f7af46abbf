/*
 * A ViewPager with no behaviour of its own; its two constructors let it be built from code or
 * inflated from a layout.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager the room screens use (layouts and TargetViewPager_* name it). */
public class RtlViewPager extends ViewPager {
    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
