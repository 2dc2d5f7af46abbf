/*
 * A RecyclerView that, at the first finger down of each gesture, asks its ancestors not to
 * intercept the rest of that gesture, so swipes inside the list scroll the list instead of turning
 * the enclosing pager.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A list inside a pager: while touched, the parent pager does not take the scroll. */
public class RecyclerViewAtViewPager2 extends RecyclerView {
    public RecyclerViewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // ViewGroup passes this request up to its own parent and clears it at the next gesture
            // start, so it lasts one gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
