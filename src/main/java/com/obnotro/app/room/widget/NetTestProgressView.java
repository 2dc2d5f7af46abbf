/*
 * Draws a circular progress ring with a centred percentage label and animates it. A fixed 140dp
 * size is set in onMeasure, which also fills the centre, radius and arc bounds that onDraw reads.
 * startProgress runs an eight-second animator that writes curProgress on each frame and redraws,
 * then calls the given listener when the animation ends. setProgressAnimationList sets curProgress
 * directly and records an entry in progressAnimationList.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.activity.callback.ContinueListener;
import app.room.anim.BezierInterpolator;

import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class NetTestProgressView extends View {
    public static final String TAG = NetTestProgressView.class.getSimpleName();
    private Context mContext;
    private Paint mTextPaint;
    /**
     * Filled by onMeasure and read by onDraw, so nothing sensible is drawn before the first
     * measure pass.
     */
    private int mCenterX, mCenterY, mRadius;
    private RectF rectF;
    private Paint mPaint;
    /**
     * Fraction of the ring that is drawn: 0 draws no arc and shows "0%", and 1 draws a full circle
     * and shows "100%".
     */
    private float curProgress = 0;
    private List<ProgressAnimation> progressAnimationList;

    public NetTestProgressView(Context context) {
        this(context, null);
    }

    public NetTestProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetTestProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#7c40ff"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Half of this 8dp stroke is 4dp, which is the inset onMeasure takes off the radius, so
        // the round-capped stroke stays inside the view.
        mPaint.setStrokeWidth(ScreenUtil.dpToPx(8));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(ScreenUtil.sp2px(mContext, 16));
        mTextPaint.setColor(Color.parseColor("#000000"));
        rectF = new RectF();
        progressAnimationList = new ArrayList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start angle of -90 degrees is twelve o'clock, and the sweep runs clockwise;
        // curProgress 0.25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(rectF, -90, 360 * curProgress, false, mPaint); //画圆弧
        String strPercentText = (int) (curProgress * 100) + "%";
        float progressTextLength = mTextPaint.measureText(strPercentText);
        // ascent is negative, so subtracting half of ascent plus descent from mCenterY lowers the
        // baseline just enough to centre the glyphs vertically; (int) truncates, so 0.456 shows
        // "45%".
        float progressTextHeight = mTextPaint.ascent() + mTextPaint.descent();
        canvas.drawText((int) (curProgress * 100) + "%", mCenterX - progressTextLength / 2, mCenterY - progressTextHeight / 2, mTextPaint);//画文字
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are always 140dp; the incoming measure specs and their modes do not change
        // the size.
        int widthSize = ScreenUtil.dpToPx(140);
        int heightSize = ScreenUtil.dpToPx(140);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        mCenterX = widthSize / 2;
        mCenterY = heightSize / 2;
        // With a 140dp width, the centre is 70dp and the radius is 66dp, so the arc's square spans
        // 4dp to 136dp on each axis.
        mRadius = mCenterX - ScreenUtil.dpToPx(4);

        rectF.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);//初始化矩形
        setMeasuredDimension(widthSize, heightSize); //设置测量尺寸
    }



    /**
     * Builds a two-second linear animator from the current value to progress, adds a new
     * ProgressAnimation entry to the list, and then moves curProgress to progress.
     */
    public void setProgressAnimationList(int progress) {
        ProgressAnimation pr = new ProgressAnimation();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(curProgress, progress);  // curProgress:起始数值, progress:结束数值
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressAnimationList.add(pr);
        // The int is stored straight into the float fraction, so progress 1 means 100%; the view
        // is not invalidated here, so the new value shows on the next draw.
        curProgress = progress;
    }

    /**
     * Holder for one animator and its started flag; the constructor is private, so only the
     * enclosing view creates entries.
     */
    public class ProgressAnimation {
        public ValueAnimator valueAnimator;
        public boolean startAnim;

        private ProgressAnimation() {
        }

        public ValueAnimator getValueAnimator() {
            return valueAnimator;
        }

        public boolean isStartAnim() {
            return startAnim;
        }

        public void setStartAnim(boolean startAnim) {
            this.startAnim = startAnim;
        }

        public void setValueAnimator(ValueAnimator valueAnimator) {
            this.valueAnimator = valueAnimator;
        }
    }

    /**
     * Runs from 0 to 1 over 8000 ms along the given Bezier curve, redrawing on each frame;
     * commonListener may be null, and it fires only from onAnimationEnd.
     */
    public void startProgress(ContinueListener commonListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(8000);
        valueAnimator.setInterpolator(new BezierInterpolator(0.36f, 0.18f, 0, 0.88f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Replaces curProgress on every frame, so a value set earlier through
                // setProgressAnimationList is overwritten once this runs.
                curProgress = animation.getAnimatedFraction();
                Logger.i(TAG, "onAnimationUpdate: curProgress = "  + curProgress);
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (commonListener != null) {
                    commonListener.continueMethod();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }
}
