/*
 * Draws a TextView's text with a linear gradient of two or three colours, either horizontal or
 * vertical. All constructors lead to handleTypedArray, which reads the colours and the direction
 * from XML attributes or falls back to defaults. onDraw rebuilds the gradient from the current
 * measured size on every pass. It then paints the text itself instead of calling the TextView
 * drawing.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;

public class ColorTextView extends TextView {
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private Rect mTextBound = new Rect();

    private int startColor;
    private int endColor;
    /**
     * Holds -1 when no centre colour is given. Because -1 is also opaque white (0xFFFFFFFF), a
     * white centre colour reads as unset and gives a two-colour gradient.
     */
    private int centerColor;
    /**
     * True draws the gradient left to right across the width, false top to bottom down the height.
     */
    private boolean is_horizontal;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // With no attributes, the same defaults as the attribute lookup below are used.
        if (attrs == null) {
            startColor = AppContextHolder.getContext().getResources().getColor(R.color.color_483CED);
            endColor = startColor;
            centerColor = -1;
            is_horizontal = true;
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView);
        // Start and end colours share the same fallback resource colour, so with neither attribute
        // set the text is drawn in one solid colour.
        startColor = typedArray.getColor(R.styleable.ColorTextView_startColor, AppContextHolder.getContext().getResources().getColor(R.color.color_483CED));
        centerColor = typedArray.getColor(R.styleable.ColorTextView_centerColor, -1);
        endColor = typedArray.getColor(R.styleable.ColorTextView_endColor, AppContextHolder.getContext().getResources().getColor(R.color.color_483CED));
        is_horizontal = typedArray.getBoolean(R.styleable.ColorTextView_is_horizontal, true);
        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        handleTypedArray(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
        // The shader is set on the TextView's own paint, so it stays on that paint after this
        // draw.
        mPaint = getPaint();

        String mTipText = getText().toString();

        // The bounds cover the whole text as one line; they size and centre the drawn text below.
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        if (is_horizontal) {
            if (centerColor != -1) {
                // The gradient spans the full width, so the REPEAT mode here and the CLAMP mode
                // below only matter outside the view.
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                        new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.REPEAT);
            } else {
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, startColor, endColor, Shader.TileMode.REPEAT);
            }
        } else {
            if (centerColor != -1) {
                mLinearGradient = new LinearGradient(0, 0, 0, mViewHeight,
                        new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(0, 0, 0, mViewHeight, startColor, endColor, Shader.TileMode.CLAMP);
            }
        }
        mPaint.setShader(mLinearGradient);
        // x is half the view width minus half the text width, and the baseline is half the height
        // plus half the text height. For a 200-pixel view and 80-pixel text, x is 60. Padding,
        // gravity and line breaks are not taken into account.
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }
}
