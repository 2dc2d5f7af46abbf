/*
 * Draws a half-circle experience gauge: a grey background arc, twelve small white dots on a
 * slightly larger circle, and, once progress is above zero, a white arc and a ringed knob at its
 * end. onMeasure must run before onDraw because it fixes the centre, both radii and the arc's
 * bounding box. setProgress drives curValue from 0 up to the target over one second and redraws on
 * every animation frame. The angle helpers turn a degree and a radius into screen coordinates
 * around that centre.
 */
package com.obnotro.app.room.level;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obnotro.freecall.common.util.ScreenUtil;

public class Room_ExpProgressView extends View {

    public static final String TAG = Room_ExpProgressView.class.getSimpleName();

    private int mWidth;
    private int mHeight;

    private Paint mPaint;
    private RectF mRectF;

    /**
     * Radius of the dot ring, 2dp inside the half-width, so the dots sit outside the progress arc.
     */
    private int mBigRadius;
    /**
     * Radius of the progress arc and knob, 22dp inside the half-width.
     */
    private int mRadius;

    private int mCenterX;
    private int mCenterY;

    /**
     * Fraction of the half-circle to fill; 1 sweeps all 180 degrees, 0 draws only the background.
     */
    private float curValue;

    private Paint pointPaint;

    public Room_ExpProgressView(Context context) {
        this(context, null);
    }

    public Room_ExpProgressView(Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Room_ExpProgressView(Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Angles are degrees from the positive x axis, and screen y grows downward, so 180 to 360 is
     * the upper half; angle 270 gives (mCenterX, mCenterY - radius), the top point.
     */
    private int getPointX(int angle,
                          int radius) {
        return (int) (mCenterX + radius * Math.cos(Math.toRadians(angle)));
    }

    private int getPointY(int angle,
                          int radius) {
        return (int) (mCenterY + radius * Math.sin(Math.toRadians(angle)));
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(ScreenUtil.dpToPx(4));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#999999"));
        // Starting at 180 degrees (left end) and sweeping 180 clockwise traces the upper
        // semicircle to the right end.
        canvas.drawArc(mRectF, 180, 180, false, mPaint);

        pointPaint.setColor(Color.WHITE);
        for (int i = 0; i < 12; ++i) {
            // Angles run 187, 202, ... up to 352, so the twelve dots are 15 degrees apart with a
            // small gap at each end of the arc.
            int angle = 187 + 15 * i;
            canvas.drawCircle(getPointX(angle, mBigRadius), getPointY(angle, mBigRadius), ScreenUtil.dpToPx(1), pointPaint);
        }

        if (curValue > 0) {
            pointPaint.setColor(Color.parseColor("#999999"));
            // The knob angle follows the fill, e.g. curValue 0.5 gives 180 + 90 = 270, the top;
            // the grey 6dp circle under a white 4dp circle forms a grey ring.
            canvas.drawCircle(getPointX((int) (180 + curValue * 180), mRadius), getPointY((int) (180 + curValue * 180), mRadius), ScreenUtil.dpToPx(6), pointPaint);
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(getPointX((int) (180 + curValue * 180), mRadius), getPointY((int) (180 + curValue * 180), mRadius), ScreenUtil.dpToPx(4), pointPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawArc(mRectF, 180, curValue * 180, false, mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mCenterX = mWidth / 2;
        // The centre sits 5dp above the bottom edge so the upper semicircle fills the view.
        mCenterY = mHeight - ScreenUtil.dpToPx(5);
        // If dpToPx(22) yielded 22 and the width were 300, the centre x would be 150 and this
        // radius 128.
        mRadius = mCenterX - ScreenUtil.dpToPx(22);
        mBigRadius = mCenterX - ScreenUtil.dpToPx(2);
        // A square box around the centre makes drawArc follow a circle of radius mRadius.
        mRectF.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Each call starts a fresh animator from fraction 0, so the gauge refills from empty rather
     * than from its current value.
     */
    public void setProgress(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The linear interpolator makes the fraction track elapsed time; with target 0.8,
                // halfway through gives 0.4.
                curValue = animator.getAnimatedFraction() * target;
                invalidate();
            }
        });
        animator.start();
    }
}
