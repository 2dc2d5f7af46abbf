/*
 * Adapts an Android View to Target by reading the view's window position on every call, so results
 * follow later layout changes; a null view, including an id the activity's findViewById did not
 * find, makes both methods return null.
 */
package com.obnotro.freecall.common.widget.guideview.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {
    private final View mView;

    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    public ViewTarget(View view) {
        mView = view;
    }

    @Override
    public Rect getBounds() {
        if (mView == null) {
            return null;
        }
        int[] location = new int[2];
        // Bounds use measured size while getPoint uses laid-out size, which can differ before
        // layout finishes; a view at (40,100) measuring 200x80 gives Rect(40,100,240,180) and
        // center (140,140).
        mView.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + mView.getMeasuredWidth(), location[1] + mView.getMeasuredHeight());
    }

    @Override
    public Point getPoint() {
        if (mView == null) {
            return null;
        }
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        int x = location[0] + mView.getWidth() / 2;
        int y = location[1] + mView.getHeight() / 2;
        return new Point(x, y);
    }

    public View getView() {
        return mView;
    }
}
