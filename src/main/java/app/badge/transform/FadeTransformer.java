/*
 * Fades and lowers ViewPager pages as they move off centre. The page at position 0 is fully opaque
 * and unshifted; alpha falls linearly toward 0.6 and the downward shift grows toward 90 px at one
 * page either side, and both hold there beyond.
 */
package app.badge.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

/**
 * PageTransformer
 */
public final class FadeTransformer implements ViewPager.PageTransformer {
    private final float minAlpha = 0.6f;
    private final float transitionY = 90;
    //按位置设置页面透明度和纵向位移
    @Override
    public void transformPage(@NotNull View page, float position) {
        // Pages one or more widths away, including every offscreen page, get the full dimming and
        // shift.
        if (position <= -1 || position >= 1) {
            page.setAlpha(minAlpha);
            page.setTranslationY(transitionY);
        } else if (position < 1)
        {
            if (position > -1 && position <= 0) {
                float scale_1 = position * (-1);
                float translateY = transitionY * (scale_1);
                // Example: position -0.5 gives alpha 0.6 + 0.4 × 0.5 = 0.8 and translation 45.
                float alpha = minAlpha + (1 - minAlpha) * (1 + position);
                page.setAlpha(alpha);
                page.setTranslationY(translateY);

            } else if (position < 1  && position > 0) {
                float scale_2 = position;
                float f = transitionY * (scale_2);
                float alpha = minAlpha + (1 - minAlpha) * (1 - position);
                page.setAlpha(alpha);
                page.setTranslationY(f);
            }
        }
    }

}
