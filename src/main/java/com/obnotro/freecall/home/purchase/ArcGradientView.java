/*
 * Paints a two-color diagonal gradient that is clipped to a circle much larger than the view, so
 * the view fills with gradient above a shallow arc along its bottom edge. The constructor reads
 * the two colors from XML attributes and then prepares a white anti-aliased fill paint.
 * onSizeChanged derives the circle and the gradient from the view size, and onDraw only uses those
 * values, so nothing meaningful draws before the first layout pass.
 */
package com.obnotro.freecall.home.purchase;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obnotro.freecall.home.R;

public class ArcGradientView extends View {
    private Paint mPaint;
    private RectF mRect = new RectF();//画布范围
    private float mRadius;//绘制圆的半径
    private Point mCircleCenter;//绘制圆的圆心坐标
    private LinearGradient mLinearGradient;//渐变
    private int mStartColor;
    private int mEndColor;
    private int mHeight;
    private int mWidth;

    public ArcGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttr(attrs);;
        init();
    }

    private void init(){
        // Draws in a software layer so the SRC_IN compositing in onDraw is done by the software
        // renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mCircleCenter = new Point();
    }

    private void readAttr(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ArcGradientView);
        mStartColor = ta.getColor(R.styleable.ArcGradientView_p_arc_startColor, Color.parseColor("#00B272"));
        mEndColor = ta.getColor(R.styleable.ArcGradientView_p_arc_endColor, Color.parseColor("#9298FF"));
    }

    /**
     * The layer from saveLayer is a separate transparent buffer, so SRC_IN combines the rectangle
     * only with the circle just drawn, not with whatever sits behind the view.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDraw(Canvas canvas) {
        // 圆与渐变矩形以 SRC_IN 合成，只保留圆内的渐变
        int saveId = canvas.saveLayer(0,0,canvas.getWidth(),canvas.getHeight(),null,Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mRadius, mPaint);//画圆
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setShader(mLinearGradient);//渐变
        canvas.drawRect(mRect, mPaint);//画矩形
        // Clears the mode so the next frame's circle is drawn normally again; the shader stays set
        // on the paint.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveId);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();  //控件高度
        mWidth = getWidth();    //控件宽度
        // The radius is twice the width, so across the view's width the circle's edge is a very
        // flat curve.
        mRadius = mWidth * 2; //绘制圆 半径
        mRect.left = 0;         //画布初始X坐标
        mRect.top = 0;          //画布初始Y坐标
        mRect.right = mWidth;   //画布初始宽度
        mRect.bottom = mHeight; //画布初始高度
        mCircleCenter.x = mWidth/2;//圆心x坐标 (在X轴中间)
        // Places the lowest point of the circle on the bottom edge at mid-width; e.g. w=1000,
        // h=300 gives center (500, -1700) and radius 2000, so the edge is at y=300 in the middle
        // and about y=236 at either side.
        mCircleCenter.y = mHeight - mWidth * 2;//y坐标 (在X轴下面)
        // The gradient runs from the top-left to the bottom-right corner; MIRROR tiling only
        // affects points beyond that span.
        mLinearGradient = new LinearGradient(0, 0, mRect.right, mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
    }
}
