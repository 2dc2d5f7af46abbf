/*
 * Text view that, once it has colors, draws its own text with a vertical linear gradient instead
 * of the normal text drawing. setColorArray stores the colors and builds the gradient from the
 * current measured height, onSizeChanged rebuilds it for the new height, and onDraw uses it
 * whenever it exists. Until colors are set, all drawing is left to the parent class.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Rect mTextBound = new Rect();
    private int[] colorArray;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (mLinearGradient == null) {
            super.onDraw(canvas);
        } else {
            mPaint = getPaint();
            String mTipText = getText().toString();
            // Text is centered from its measured bounds: with a view width of 200 and a text width
            // of 80, x is 100 - 40 = 60, and the baseline sits half the text height below the
            // vertical middle. Integer division drops odd halves.
            mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
            // The shader is set on the view's own paint, so it stays on that paint after this
            // draw.
            mPaint.setShader(mLinearGradient);
            canvas.drawText(mTipText,
                    getMeasuredWidth() / 2 - mTextBound.width() / 2,
                    getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
        }
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        // The gradient runs vertically over the measured height. If this is called before layout,
        // it is rebuilt in onSizeChanged once the height is known.
        mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                colorArray, null, Shader.TileMode.REPEAT);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is rebuilt only when colors were given, so a view without colors keeps the
        // default drawing.
        if (colorArray != null) {
            mLinearGradient = new LinearGradient(0, 0, 0, h,
                    colorArray, null, Shader.TileMode.REPEAT);
        }
    }

}
