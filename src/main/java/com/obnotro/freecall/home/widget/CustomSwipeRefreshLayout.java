/*
 * Pull-to-refresh layout that stops intercepting a gesture once it has moved sideways past the
 * touch slop, leaving horizontal swipes to the child.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
  private int mTouchSlop;
  private float mPrevX;

  public CustomSwipeRefreshLayout(@NonNull Context context) {
    super(context);
    mTouchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public CustomSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mTouchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {

      case MotionEvent.ACTION_DOWN:
        mPrevX = MotionEvent.obtain(ev).getX();
        break;

      case MotionEvent.ACTION_MOVE:
        final float eventX = ev.getX();
        // Distance is measured from the X saved on the down event, not from the last move; for
        // example, with a 16 px slop, a finger 20 px sideways is not intercepted, while 10 px
        // falls through to the default check.
        float xDiff = Math.abs(eventX - mPrevX);

        // 横向滑动超过阈值时不拦截，交给子View处理
        if (xDiff > mTouchSlop) {
          return false;
        }
    }

    return super.onInterceptTouchEvent(ev);
  }
}
