/*
 * Converts dp to whole pixels with rounding: 1 dp at density 2.75 gives 3 px, not 2.
 */
package com.obnotro.freecall.home.widget.navmenu;

import android.content.Context;

public class DisplayHelper {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
