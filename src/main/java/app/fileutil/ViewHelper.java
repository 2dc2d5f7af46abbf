/*
 * Ignores null views; any other view gets a layout pass and a redraw.
 */
package app.fileutil;

import android.view.View;

public class ViewHelper {
    /** Redraws the view and lays it out again. */
    public static void update(View view) {
        if (view == null) return;
        view.requestLayout();
        view.invalidate();
    }
}
