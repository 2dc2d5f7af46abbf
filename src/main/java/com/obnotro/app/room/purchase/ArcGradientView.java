/*
 * Fills the part of the view inside a large circle with a diagonal gradient between the
 * p_arc_startColor and p_arc_endColor attributes. onSizeChanged places the circle so its lowest
 * point rests on the bottom edge and builds the gradient across the whole view. onDraw paints the
 * circle into an offscreen layer as a mask, then draws the gradient rectangle through it with
 * SRC_IN, so only the covered area shows. onDraw relies on onSizeChanged having run first to set
 * the geometry and shader.
 */
package com.obnotro.app.room.purchase;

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

import com.obnotro.app.room.R;

public class ArcGradientView extends View {

  private int mHeight;
  private int mWidth;
  private Paint mPaint;
  private RectF mRect = new RectF();
  private LinearGradient mLinearGradient;
  /**
   * 圆的半径
   */
  private float mRadius;
  private Point mCircleCenter;
  private int mStartColor;
  private int mEndColor;

  public ArcGradientView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    readAttr(attrs);
    init();
  }

  private void init() {
    // Draws this view in a software layer, so the offscreen layer and SRC_IN compositing in onDraw
    // are done on the CPU.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    // 绑定画笔
    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setAntiAlias(true);
    mCircleCenter = new Point();
  }

  private void readAttr(AttributeSet attrs) {
    // Both colours fall back to color_25d4d0, so with neither attribute set the gradient is one
    // flat colour.
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ArcGradientView);
    mStartColor = array.getColor(R.styleable.ArcGradientView_p_arc_startColor, getContext().getResources().getColor(R.color.color_25d4d0));
    mEndColor = array.getColor(R.styleable.ArcGradientView_p_arc_endColor, getContext().getResources().getColor(R.color.color_25d4d0));
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onDraw(Canvas canvas) {
    // The offscreen layer makes SRC_IN blend only against the circle drawn into it, not against
    // whatever lies behind the view.
    int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
      null, Canvas.ALL_SAVE_FLAG);

    canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mRadius, mPaint);
    // SRC_IN keeps gradient pixels only where the circle already drew, so the circle acts as the
    // mask.
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    mPaint.setShader(mLinearGradient);
    canvas.drawRect(mRect, mPaint);
    // The mode is cleared so that the next frame's circle is drawn normally instead of being
    // masked.
    mPaint.setXfermode(null);
    canvas.restoreToCount(count);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mHeight = getHeight();
    mWidth = getWidth();
    mRadius = mWidth * 2;
    mRect.left = 0;
    mRect.top = 0;
    mRect.right = mWidth;
    mRect.bottom = mHeight;
    // 确定圆心位置 宽度的一半 高度减去半径
    mCircleCenter.x = mWidth / 2;
    // The centre sits 2w above the bottom and the radius is 2w, so the circle's lowest point lies
    // on the bottom edge; for example, w=100 and h=150 give centre (50,-50) and radius 200.
    mCircleCenter.y = mHeight - mWidth * 2;
    // The gradient runs from the top-left to the bottom-right corner, so MIRROR tiling only
    // matters beyond that span.
    mLinearGradient = new LinearGradient(0, 0, mWidth, mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
  }
}
