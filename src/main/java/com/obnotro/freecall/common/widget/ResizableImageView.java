/*
 * Image view that takes its width from the measure spec and sets its height from the drawable's
 * aspect ratio, falling back to normal measuring when there is no drawable with a known width.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height follows its width at the drawable's aspect ratio. */
public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Drawables without an intrinsic size report -1 or 0, which would break the division, so
        // they use the normal measuring instead.
        if (d != null && d.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplies before dividing so integer truncation happens only once; a 1080 px width
            // with a 400×200 drawable gives 1080 × 200 / 400 = 540 px.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
