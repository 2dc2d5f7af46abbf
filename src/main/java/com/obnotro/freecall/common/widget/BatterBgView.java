/*
 * Draws a fixed 80 dp circle: a translucent dark disc under a yellow ring. Over 4 s the ring
 * shrinks from full to empty. Construction starts both the ring animation and a separate 5 s
 * timer. When the timer ends it calls the listener, about one second after the ring empties.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.util.ScreenUtil;

public class BatterBgView extends View {
    private Context mContext;
    /**
     * Width and height are fixed at 80 dp and are not taken from layout parameters.
     */
    private int mWidth, mHeight;
    private float centerX, centerY;
    private float outRadius;
    private float curProgress;
    private float pWidth;
    private RectF pRectF;
    private Paint paint;
    private CountDownTimer disposable;
    private AnimatorEndListener animatorEndListener;

    public BatterBgView(Context context) {
        this(context, null);
    }

    public BatterBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatterBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void drawBg(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(R.color.black_p30));
        canvas.drawCircle(centerX, centerY, outRadius, paint);
    }

    private void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FFD41A"));
        // The arc starts at 12 o'clock plus the progress and sweeps what is left, so its end stays
        // at 12 o'clock. Example: at progress 0.25 it starts at 0 degrees (3 o'clock) and sweeps
        // 270 degrees; at 1 the sweep is 0.
        canvas.drawArc(pRectF, -90 + 360 * curProgress, 360 - 360 * curProgress, false, paint);
    }

    private void initView(Context context) {
        mContext = context;
        int width = ScreenUtil.dpToPx(80);
        mWidth = mHeight = width;
        centerX = centerY = width / 2f;
        outRadius = width / 2f;
        pWidth = ScreenUtil.dpToPx(4);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pRectF = new RectF();
        // The rectangle is inset by half the stroke so the ring stays inside the view: with an 80
        // dp view and a 4 dp stroke it runs from 2 dp to 78 dp.
        pRectF.set(centerX - outRadius + pWidth / 2f, centerY - outRadius + pWidth / 2f, centerX + outRadius - pWidth / 2f, centerY + outRadius - pWidth / 2f);
        startProgress();
    }

    /**
     * Any earlier timer is cancelled first, so repeated starts leave only one end callback
     * pending.
     */
    private void startCountDown() {
        if (disposable != null) {
            disposable.cancel();
            disposable = null;
        }
        disposable = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The listener is read when the timer ends, so one set after construction still
                // gets the callback.
                if (animatorEndListener != null) {
                    animatorEndListener.endAnimate();
                }
            }
        };
        disposable.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawProgress(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view always asks for its fixed 80 dp square.
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setAnimatorEndListener(AnimatorEndListener listener) {
        animatorEndListener = listener;
    }

    /**
     * Already called once from the constructor; each call starts a new 4 s ring animation and
     * restarts the 5 s timer.
     */
    public void startProgress() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(4 * 1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curProgress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        valueAnimator.start();
        startCountDown();
    }

    public interface AnimatorEndListener {
        void endAnimate();
    }
}
