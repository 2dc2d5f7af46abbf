/*
 * Base for dialogs that fill the screen's width at its bottom: the constructor drops the title
 * bar, inflates the subclass's layout and makes the window background transparent so only the
 * layout's own shapes show.
 */
package com.obnotro.freecall.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** A full-width dialog at the bottom of the screen; its layout is set in the constructor. */
public abstract class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called from the super constructor chain, before the subclass's own field initializers
        // have run, so an implementation must return a constant and not read instance fields.
        setContentView(getlayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public abstract int getlayoutId();
}
