/*
 * Draws a rounded horizontal bar: an outer rounded rectangle, an inset inner track, and a fill
 * segment whose width follows a 0 to 1 fraction. onMeasure sets the outer and inner rectangles
 * from the measured size, setProgress builds the fill rectangle from the width saved there and
 * asks for a redraw, and onDraw paints the three layers in that order so later ones cover earlier
 * ones.
 */
package com.app.activitylib.gembox;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;

public class GemBoxProgress extends View {

    private Paint paint;

    /**
     * 背景外边框
     */
    private RectF backgroundRect;

    /**
     * 背景内边框
     */
    private RectF innerRect;

    /**
     * 进度边框
     */
    private RectF progressRect;

    private float progress;

    /**
     * Saved by onMeasure and read by setProgress, so the fill width comes from the last measured
     * size.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * 内边框距离外边框的距离
     */
    private static int innerPadding = ScreenUtil.dpToPx(3);

    /**
     * 外边框圆角
     */
    private static int outerRadius = ScreenUtil.dpToPx(8);
    /**
     * 内边框圆角
     */
    private static int innerRadius = ScreenUtil.dpToPx(5);

    public static final String TAG = GemBoxProgress.class.getSimpleName();

    public GemBoxProgress(Context context) {
        this(context, null);
    }

    public GemBoxProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GemBoxProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObjects(context);
    }

    private void initObjects(Context context) {

        backgroundRect = new RectF();
        innerRect = new RectF();
        progressRect = new RectF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Outer frame first, then the inner track over it, leaving a border as wide as
        // innerPadding.
        paint.setColor(Color.parseColor("#822BF7"));
        canvas.drawRoundRect(backgroundRect, outerRadius, outerRadius, paint);

        paint.setColor(Color.parseColor("#6701D1"));
        canvas.drawRoundRect(innerRect, innerRadius, innerRadius, paint);

        // A progress of exactly 0 skips the fill, so its rectangle from any earlier call is not
        // drawn.
        if (progress != 0) {
            paint.setColor(Color.parseColor("#FEC239"));
            canvas.drawRoundRect(progressRect, innerRadius, innerRadius, paint);
        }

    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given for every measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);


        backgroundRect.set(0, 0, viewWidth, viewHeight);

        innerRect.set(innerPadding, innerPadding, viewWidth - innerPadding, viewHeight - innerPadding);

        setMeasuredDimension(viewWidth, viewHeight);

    }

    public void setProgress(float progress) {
        Logger.i(TAG, "setProgress: progress = " + progress);
        this.progress = progress;
        // With viewWidth 200 and innerPadding 6, progress 0.5 gives (200 - 12) * 0.5 = 94 as the
        // fill's right edge.
        int realProgressWidth = (int) ((viewWidth - innerPadding * 2) * progress);
        // A full bar uses the inner track's exact bounds, so its right end lines up with the
        // track.
        if (progress == 1) {
            progressRect.set(innerPadding, innerPadding, viewWidth - innerPadding, viewHeight - innerPadding);
        } else {
            progressRect.set(innerPadding, innerPadding, realProgressWidth, viewHeight - innerPadding);
        }
        invalidate();
    }


}
