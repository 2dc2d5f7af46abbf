/*
 * Reports whether the context's current configuration lays out right to left; a null context
 * counts as left to right.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.view.View;

public class RTLUtil {
    public static boolean isRTL(Context context) {
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
