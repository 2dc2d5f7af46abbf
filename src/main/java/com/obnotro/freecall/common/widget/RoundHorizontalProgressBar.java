/*
 * Custom-drawn progress bar: a translucent white rounded track across the full view with a yellow
 * rounded fill whose width is progress divided by max, clamped to 0..1; each setter stores its
 * value and requests a redraw.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar with round ends, filled in proportion to progress / max. */
public class RoundHorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long max = 100, progress;

    public RoundHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height turns both ends into semicircles.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(rect, r, r, paint);
        // Clamped so out-of-range values stay inside the track: 30 of 120 gives 0.25, 150 of 100
        // gives 1, a negative progress gives 0, and a max of 0 or less draws no fill.
        float ratio = max <= 0 ? 0 : Math.min(1f, Math.max(0f, (float) progress / max));
        if (ratio > 0) {
            // The fill is never narrower than the bar is high, so a small ratio still shows a full
            // round cap; width 300, height 20 and ratio 0.02 give 6, raised to 20.
            rect.right = Math.max(getHeight(), getWidth() * ratio);
            paint.setColor(0xFFFFC83D);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
