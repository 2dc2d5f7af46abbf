/*
 * Detaches a view from its parent so it can be added elsewhere; a null view, or a parent that
 * isn't a ViewGroup, is ignored.
 */
package com.obnotro.freecall.home.utils;

import android.view.View;
import android.view.ViewGroup;

public class Utils {
    public static void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
