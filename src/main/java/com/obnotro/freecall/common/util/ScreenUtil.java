/*
 * Converts dp and sp to pixels and reads screen, bar and locale metrics.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Locale;

public class ScreenUtil {
    public static int dpToPx(int dp) {
        // Uses the system resources, so no context is needed. Adding 0.5 before the cast rounds to
        // the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so text sizes follow that setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name; 0 when the resource does not
        // exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight2(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute; 0 when the theme does not define it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** The language of the current locale, e.g. "en". */
    public static String getCurLang() {
        return Locale.getDefault().getLanguage();
    }
}
