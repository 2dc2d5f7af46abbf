/*
 * Draws a pulsing two-circle indicator and plays the pulse when a reported volume reaches a
 * threshold. Measuring fixes the centre, the width that scales both circles, and the resting inner
 * radius. setCurrentVolum starts a shared ValueAnimator whose updates grow the inner radius and
 * redraw. When the animator ends, the radius snaps back to its resting size. Because radii come
 * from the measured width, a pulse before the first measure draws with zero radius.
 */
package com.obnotro.app.room.rook_pk;

import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obnotro.app.room.R;

public class RoomPkMicroView extends View {

    private Context mContext;

    private int mWidth;
    private int mHeight;

    private float centerX; //圆点坐标
    private float centerY;
    private float mRadius; //半径
    private Paint mPaint;

    private RectF rectF;

    private ValueAnimator valueAnimator;

    public RoomPkMicroView(Context context) {
        this(context, null);
    }

    public RoomPkMicroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPkMicroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        rectF = new RectF();

        // One pass takes 1000 ms and repeats twice, so a single start animates for three passes,
        // about 3 seconds in total.
        valueAnimator = ValueAnimator.ofFloat(0F,1F);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The inner radius moves from 30% to 50% of the width. For a width of 100 px, a
                // value of 0.5 gives 100 × (0.3 + 0.1) = 40 px, and a full pass reaches the 50 px
                // outer edge.
                mRadius = mWidth * (0.3F + value * 0.2F);
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the resting radius set in onMeasure so the pulse does not stay at its
                // last frame.
                mRadius = 0.3F * mWidth;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lighter outer circle always fills half the width, and the darker inner circle is
        // drawn on top with the animated radius. mWidth/2 is integer division, so a width of 101
        // gives 50.
        mPaint.setColor(mContext.getResources().getColor(R.color.black_10));
        canvas.drawCircle(centerX, centerY, mWidth/2, mPaint);
        mPaint.setColor(mContext.getResources().getColor(R.color.black_20));
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Integer halves are taken before widening to float, so a 101 px side gives a centre of
        // 50, not 50.5.
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        mRadius = 0.3F * mWidth;

        rectF.set(0,0,getMeasuredWidth(),getMeasuredHeight());
    }

    //设置当前的音量，小于20的音量不触发动画
    public void setCurrentVolum(int volum){
        // Volumes below 20 are ignored. Any value from 20 up restarts the same animator instead of
        // creating a new one.
        if (volum < 20)
            return;

        if (valueAnimator == null)
            return;

        valueAnimator.start();
    }

}
