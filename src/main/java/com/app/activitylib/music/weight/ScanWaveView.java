/*
 * Animates a ring that grows and fades around a filled disc with an icon bitmap in its centre.
 * initResources runs from every constructor: it computes sizes, loads the bitmap and starts a
 * repeating ValueAnimator. The animator's listener stores progress in animFraction, lowers the
 * paint alpha and invalidates the view. onMeasure fixes a square size plus the centre and icon
 * bounds that draw reads, and all drawing shares one Paint.
 */
package com.app.activitylib.music.weight;

import com.app.activitylib.R;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;


import com.obnotro.freecall.common.util.ScreenUtil;

/**
 * Draws a pulsing wave ring around a filled circle with an icon in its centre, animated from
 * construction while the view is attached.
 */
public class ScanWaveView extends View {
    private Paint paint;
    private Bitmap iconBitmap;
    private int circleRadius;
    private int iconHalfSize;
    private int waveRadius;
    private int outerRadius;
    private int tintColor;
    /**
     * Latest animator progress, from 0 to 1; draw uses it to set the ring's radius.
     */
    private float animFraction;
    private RectF bounds;
    /**
     * Set only in onMeasure, so any draw before the first measure pass centres on 0, 0.
     */
    private int centerX, centerY;
    private ValueAnimator mAnimator;

    public ScanWaveView(Context context) {
        this(context, null);
    }

    public ScanWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, defStyleAttr);
        initResources(context);
    }


    private void initResources(Context context) {
        outerRadius = ScreenUtil.dp2px(context, 80);
        waveRadius = ScreenUtil.dp2px(context, 50);
        circleRadius = ScreenUtil.dp2px(context, 31);
        iconHalfSize = ScreenUtil.dp2px(context, 21);
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_add_scan_icon);
        tintColor = Color.parseColor("#26595FFF");
        paint.setColor(tintColor);
        // One pass runs 0 to 1 over 1000 ms at a linear rate and repeats without end; it is
        // cancelled when the view is detached and started again when it is attached.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The alpha set below is 120 at the start of a pass, 60 halfway through and 0 at
                // the end, then jumps back to 120 when the pass repeats.
                animFraction = animation.getAnimatedFraction();
                // wave fades out as it expands
                paint.setAlpha((int) ((1 - animFraction) * 120));
                invalidate();
            }
        });
        // Because the animator is already running here, the isStarted check in onAttachedToWindow
        // skips a second start on the first attach.
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cancelled the animator, isStarted is false, so a reattached view
        // restarts the wave from 0.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancelling stops the update callbacks, so the listener no longer invalidates a view
            // that has left the window.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The radius runs from outerRadius - circleRadius at fraction 0 to outerRadius at fraction
        // 1; with the 80 and 31 dp inputs that is 49 dp to 80 dp.
        canvas.drawCircle(centerX, centerY, outerRadius - circleRadius + animFraction * circleRadius, paint);
        // This colour stays on the shared paint for later frames, because the update listener
        // changes only the alpha.
        paint.setColor(Color.parseColor("#F3AD6C"));
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
        canvas.drawBitmap(iconBitmap, null, bounds, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored. The side is 2 * outerRadius + 2 * dpToPx(2); for
        // example, an outerRadius of 160 px and a dpToPx(2) of 4 px give 328 px, with the centre
        // at 164.
        int length = outerRadius * 2 + ScreenUtil.dpToPx(2) * 2;
        centerX = length / 2;
        centerY = length / 2;
        bounds.set(centerX - iconHalfSize, centerY - iconHalfSize, centerX + iconHalfSize, centerY + iconHalfSize);
        setMeasuredDimension(length, length);
    }
}
