/*
 * A ViewPager with a switch that turns off swiping. While noScroll is set, both touch hooks return
 * false, so the pager neither takes nor handles touches. Its children still get them, and
 * setCurrentItem still changes pages.
 */
package com.obnotro.freecall.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (pages then change only from code). */
public class NoSlidingViewPager extends ViewPager {
    private boolean noScroll;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so the pager's drag tracking never sees the events while
        // swiping is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
