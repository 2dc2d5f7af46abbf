/*
 * Reports the soft keyboard opening or closing by checking the window's visible height on every
 * global layout of the activity's decor view.
 */
package com.obnotro.app.room.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard shows or hides, from the visible height of the window. */
public class SoftKeyBoardListener {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private int visibleHeight;

    /**
     * Each call registers a new observer with its own baseline, and the listener is never removed,
     * so it keeps reporting for as long as the decor view's tree lives.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null) return;
        SoftKeyBoardListener l = new SoftKeyBoardListener();
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int h = r.height();
            // The first layout only records the baseline. A later drop of more than 200 pixels
            // counts as showing and a rise of more than 200 as hiding: 1800 then 1100 reports
            // show(700), and back to 1800 reports hide(700).
            if (l.visibleHeight == 0) { l.visibleHeight = h; return; }
            if (l.visibleHeight - h > 200) listener.keyBoardShow(l.visibleHeight - h);
            else if (h - l.visibleHeight > 200) listener.keyBoardHide(h - l.visibleHeight);
            else return;
            // Smaller changes return before this line, so the baseline moves only after a reported
            // show or hide.
            l.visibleHeight = h;
        });
    }
}
