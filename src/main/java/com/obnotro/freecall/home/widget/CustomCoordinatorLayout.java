/*
 * Coordinator layout whose dragging can be switched off: after setCanTouch(false), move events are
 * dropped, while down and up events still pass through.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

  private boolean canTouch = true;

  public CustomCoordinatorLayout(@NonNull Context context) {
    super(context);
  }

  public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_MOVE:
        // Returning false without calling super keeps the move away from children and behaviors,
        // so scrolling stops, but taps, which are made of down and up, still work.
        if (!canTouch) {
          return false;
        } else {
          return super.dispatchTouchEvent(ev);
        }
    }

    return super.dispatchTouchEvent(ev);
  }

  public void setCanTouch(boolean canTouch) {
    this.canTouch = canTouch;
  }
}
