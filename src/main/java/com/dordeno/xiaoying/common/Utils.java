/*
 * Two small helpers: a blank test where null or whitespace-only counts as empty, and dp-to-pixel
 * scaling by the screen density.
 */
package com.dordeno.xiaoying.common;

import android.content.Context;

public class Utils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static float dpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
