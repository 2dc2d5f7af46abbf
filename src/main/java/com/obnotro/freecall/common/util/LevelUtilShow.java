/*
 * Maps a level to one of six icon drawables in bands of ten and sets it on the ImageView, ignoring
 * a null view.
 */
package com.obnotro.freecall.common.util;

import android.widget.ImageView;

import com.obnotro.freecall.common.R;

@Deprecated
public class LevelUtilShow {
    public static void showLevelUI(int level, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Level 25 picks icon_level_2; 50 and above, and any negative level, fall to icon_level_5.
        if (level >= 0 && level < 10) {
            imageView.setImageResource(R.drawable.icon_level_0);
        } else if (level >= 10 && level < 20) {
            imageView.setImageResource(R.drawable.icon_level_1);
        } else if (level >= 20 && level < 30) {
            imageView.setImageResource(R.drawable.icon_level_2);
        } else if (level >= 30 && level < 40) {
            imageView.setImageResource(R.drawable.icon_level_3);
        } else if (level >= 40 && level < 50) {
            imageView.setImageResource(R.drawable.icon_level_4);
        } else {
            imageView.setImageResource(R.drawable.icon_level_5);
        }
    }
}
