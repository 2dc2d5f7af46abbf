/*
 * Draws a full track ring and, on top of it, an arc whose sweep is the clamped progress share of
 * 360 degrees, starting at twelve o'clock.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top, progress out of 100. */
public class RoundnessProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundnessProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -5 becomes 0; postInvalidate lets this be called
     * off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A twelfth of the shorter side, e.g. 10 px on a 120 by 120 view; the oval is inset by
        // half of it so the stroke stays inside the bounds, and a non-square view gives an
        // elliptical ring.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF4F8B);
        // Progress 25 sweeps 90 degrees clockwise from -90, ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * getProgress() / 100, false, paint);
    }
}
