/*
 * Draws two concentric stroked rings in a square view and animates them outward as fading ripples.
 * onMeasure fixes the square side and the resting radius of both rings. startAnim shows the view
 * and runs one 1.3-second animation whose frames rewrite the radii and alphas that onDraw reads.
 * The second ring starts halfway through the first ring's run, and the listener is told once near
 * the end; nothing here hides the view again.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.fileutil.DensityUtils;

public class WaveViewNoAvatar extends AppCompatImageView {

    /**
     * Side of the square chosen in onMeasure; the rings are centred at mSize / 2, which is integer
     * division, so a 101-pixel side puts the centre at 50.
     */
    private int mSize;
    private int padding = 0;
    private float radius1 = 40;
    private float radius2 = 40;
    private int alpha1 = 255;
    private int alpha2 = 255;

    private Paint mPaint1 = new Paint();
    private Paint mPaint2 = new Paint();

    public WaveViewNoAvatar(Context context) {
        super(context);
        init();
    }

    public WaveViewNoAvatar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveViewNoAvatar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts hidden; only startAnim makes it visible.
        this.setVisibility(GONE);

        padding = DensityUtils.dp2px(getContext(), 7);

        mPaint1.setAntiAlias(true);
        mPaint1.setColor(Color.parseColor("#FFD41A"));
        mPaint1.setStrokeWidth(4);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setAlpha(alpha1);

        mPaint2.setAntiAlias(true);
        mPaint2.setColor(Color.parseColor("#FFD41A"));
        mPaint2.setStrokeWidth(4);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setAlpha(alpha2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so any image drawable set on this view is not painted, only
        // the two rings.
        canvas.drawCircle(mSize / 2, mSize / 2, radius1, mPaint1);
        canvas.drawCircle(mSize / 2, mSize / 2, radius2, mPaint2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取控件宽和高的最小者
        mSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Both rings rest at the same radius, e.g. a 200-pixel square with 21 pixels of padding
        // gives 100 - 21 = 79.
        radius1 = mSize / 2 - padding;
        radius2 = mSize / 2 - padding;
        //将上边对控件宽和高的对比结果保存到控件的宽和高上
        setMeasuredDimension(mSize, mSize);
    }

    public void startAnim(final OnAnimEndListener listener) {
        setVisibility(VISIBLE);
        // The value runs from 0 to 2 over 1300 ms: ring 1 uses 0 to 1 and ring 2 uses 0.5 to 2, so
        // the two ripples overlap between 0.5 and 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2f);
        valueAnimator.setDuration(1300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean ended = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                if (value <= 1) {
                    // At value 0.5 ring 1 is 7.5 pixels past its resting radius with alpha (int)
                    // (255 * 0.5) = 127; past 1 this block is skipped and ring 1 keeps its last
                    // values.
                    radius1 = mSize / 2 - padding + 15 * value;
                    alpha1 = (int) (255 * (1 - value));
                    mPaint1.setAlpha(alpha1);
                }

                if (value >= 0.5f && value <= 2) {
                    // Before 0.5 ring 2 stays at rest; at value 1.5 it is 15 pixels out with alpha
                    // 127.
                    radius2 = (float) (mSize / 2 - padding + 15 * (value - 0.5));
                    alpha2 = (int) (255 * (2 - value));
                    mPaint2.setAlpha(alpha2);
                }

                // The listener is a one-shot: the first update frame with value at or above 1.9
                // calls onEnd, and later frames do not call it again.
                if (value >= 1.9f && !ended) {
                    ended = true;
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
                invalidate();
            }
        });

        valueAnimator.start();
    }


    public interface OnAnimEndListener {
        void onEnd();
    }

}
