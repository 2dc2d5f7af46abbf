/*
 * Scales each ViewPager2 page by its distance from the centre.
 */
package live.module.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/** Banner pages shrink (to 85%) as they move away from the centre. */
public class ScaleInTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Position 0 is the centred page and ±1 a neighbour: 0 gives 1.0, 0.5 gives 0.925, and 1
        // or more gives 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
