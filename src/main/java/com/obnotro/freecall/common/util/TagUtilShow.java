/*
 * Maps tag text to one of nine drawables by its number.
 */
package com.obnotro.freecall.common.util;

import android.view.View;
import android.widget.ImageView;

import com.obnotro.freecall.common.R;

/** Shows an anchor's medal tag ("1" to "9", the medals listed in the tag dialog) as the view's background. */
public class TagUtilShow {
    private static final int[] MEDALS = {R.drawable.medal_tag_icon1, R.drawable.medal_tag_icon2, R.drawable.medal_tag_icon3,
            R.drawable.medal_tag_icon4, R.drawable.medal_tag_icon5, R.drawable.medal_tag_icon6,
            R.drawable.medal_tag_icon7, R.drawable.medal_tag_icon8, R.drawable.medal_tag_icon9};

    public static void showTagUI(String tag, ImageView imageView) {
        if (imageView == null) return;
        // "3" gives index 2 and the third medal. A non-number, "0" or "10" falls out of range and
        // hides the view.
        int index = NumberUtils.isInteger(tag) ? Integer.parseInt(tag) - 1 : -1;
        if (index < 0 || index >= MEDALS.length) {
            // Clears the background as well, so a reused view does not keep an earlier medal.
            imageView.setBackground(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setBackgroundResource(MEDALS[index]);
        imageView.setVisibility(View.VISIBLE);
    }
}
