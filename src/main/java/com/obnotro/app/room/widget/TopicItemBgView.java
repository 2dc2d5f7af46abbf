/*
 * A plain view that fills its whole measured area with a rounded rectangle with 8 dp corners, in a
 * settable color. onMeasure sizes the rectangle, onDraw paints it, and setColor repaints it. The
 * color starts transparent, so nothing shows until setColor is called.
 */
package com.obnotro.app.room.widget;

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

public class TopicItemBgView extends View {
    public static final String TAG = TopicItemBgView.class.getSimpleName();
    private Paint mPaint;
    private RectF rectF;
    private int radius;

    public TopicItemBgView(Context context) {
        this(context,null);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        rectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.TRANSPARENT);
        radius = ScreenUtil.dpToPx(8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rectF,radius,radius,mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode, so the view takes exactly the size the parent
        // offers, possibly 0, and the rectangle matches it.
        int size_w = MeasureSpec.getSize(widthMeasureSpec);
        int size_h = MeasureSpec.getSize(heightMeasureSpec);
        Logger.i(TAG,"onMeasure: size_w = "+size_w +",size_h ="+size_h);
        rectF.set(0,0,size_w,size_h);
        setMeasuredDimension(size_w,size_h);
    }

    /**
     * Takes an ARGB color int; invalidate then redraws the rectangle stored at the last measure.
     */
    public void setColor(int color){
        mPaint.setColor(color);
        invalidate();
    }
}
