/*
 * Image view that clips its picture to the oval inscribed in its bounds and then strokes a white
 * ring on top. The stroke width starts at 1 dp and setStrokeWidth changes it and redraws; onDraw
 * rebuilds the oval path from the current size each time, so size changes need no extra handling.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view clipped to an oval, with a white ring of the stroke width. */
public class OvalImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;

    public OvalImageView(Context context) {
        this(context, null);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.WHITE);
        // Density in pixels is exactly 1 dp, so the default ring is one dp wide.
        strokeWidth = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width is in pixels; 0 or less turns the ring off.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        path.reset();
        path.addOval(oval, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        // The image is drawn inside the oval clip; restoring afterwards keeps the ring from being
        // clipped along the oval's edge.
        super.onDraw(canvas);
        canvas.restore();
        if (strokeWidth > 0) {
            stroke.setStrokeWidth(strokeWidth);
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the view; with width 4 the oval shrinks by 2 on each side and the ring's
            // outer edge touches the bounds.
            oval.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawOval(oval, stroke);
        }
    }
}
