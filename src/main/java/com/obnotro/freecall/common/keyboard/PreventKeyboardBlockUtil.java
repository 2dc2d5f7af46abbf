/*
 * Keeps a chosen view above the soft keyboard by listening to global layouts of the activity's
 * content view. getInstance holds one helper, replaced when asked for another activity; callers
 * set the button view, register, and later unRegister, which removes the listener and resets the
 * translation. Each layout compares the view's bottom with the visible window frame and shifts it
 * up by the overlap.
 */
package com.obnotro.freecall.common.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/** While registered, lifts the button view above the soft keyboard when the keyboard would cover it. */
public class PreventKeyboardBlockUtil {
    private static PreventKeyboardBlockUtil instance;
    private final Activity activity;
    private View btnView;
    private View root;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::layout;

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PreventKeyboardBlockUtil getInstance(Activity activity) {
        // A call with another activity replaces the held instance.
        if (instance == null || instance.activity != activity) instance = new PreventKeyboardBlockUtil(activity);
        return instance;
    }

    public PreventKeyboardBlockUtil setBtnView(View view) {
        btnView = view;
        return this;
    }

    public void register() {
        root = activity.findViewById(android.R.id.content);
        // The same listener object is added here and removed in unRegister, which removal needs.
        if (root != null) root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /** Stops lifting, puts the button back and hides the keyboard opened for the input view. */
    public void unRegister(View inputView) {
        if (root != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        if (btnView != null) btnView.setTranslationY(0);
        if (inputView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private void layout() {
        if (btnView == null || root == null) return;
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int[] loc = new int[2];
        btnView.getLocationInWindow(loc);
        // Subtracting the current translation gives the unmoved bottom, so repeated layouts don't
        // add up. Example: view moved -200 with loc top 1300, height 100, visible bottom 1300:
        // bottom = 1300 + 200 + 100 = 1600, so translation becomes min(0, 1300 - 1600) = -300.
        int bottom = loc[1] - (int) btnView.getTranslationY() + btnView.getHeight();
        // min with 0 means the view never moves down; once the keyboard closes the overlap is gone
        // and it returns to 0.
        btnView.setTranslationY(Math.min(0, visible.bottom - bottom));
    }
}
