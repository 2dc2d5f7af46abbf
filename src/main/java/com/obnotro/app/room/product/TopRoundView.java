/*
 * An image view that paints a coloured shape with its top two corners rounded by 10dp and its
 * bottom corners square, then draws the image on top. The shape's rectangle is taken from the
 * measured size on the first draw. setColor changes the fill from a hex string. Any scale type set
 * on the view is replaced by CENTER_CROP.
 */
package com.obnotro.app.room.product;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ScreenUtil;

public class TopRoundView extends AppCompatImageView {
  private Path mPath;
  private RectF mRectF;
  private Paint mPaint;
  /**
   * Eight radii as x,y pairs, clockwise from top-left as Path.addRoundRect expects: top-left and
   * top-right get radiusSize, while bottom-right and bottom-left get zero.
   */
  private float[] mRadius;
  private int radiusSize;
  private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

  private void init(Context context) {
    mPath = new Path();
    // Draw filter that adds anti-aliasing and bitmap filtering to the canvas, smoothing the curved
    // corners.
    mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    radiusSize = ScreenUtil.dpToPx(10);
    mRadius = new float[]{radiusSize, radiusSize, radiusSize, radiusSize, 0f, 0f, 0f, 0f};
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(getResources().getColor(R.color.color_25d4d0));
  }


  public TopRoundView(Context context) {
    this(context, null);
  }

  public TopRoundView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TopRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  public void onDraw(Canvas canvas) {
    //设置不规则的距形区域
    if (null == mRectF) {
      // Built only once, from the first measured size, so later size changes keep that first
      // rectangle.
      mRectF = new RectF();
      mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
    mPath.addRoundRect(mRectF, mRadius, Path.Direction.CW);
    canvas.setDrawFilter(mPaintFlagsDrawFilter);
    canvas.drawPath(mPath, mPaint);
    // The parent draws after the shape, so the image lies over the coloured background.
    super.onDraw(canvas);
  }

  public void setColor(String colorStr) {
    if (TextUtils.isEmpty(colorStr)) {
      return;
    }
    // Only 6- or 8-digit hex strings, such as "25D4D0", are applied, with '#' prefixed; any other
    // length leaves the colour as it was.
    if (colorStr.length() == 6 || colorStr.length() == 8) {
      mPaint.setColor(Color.parseColor("#" + colorStr));
      invalidate();
    }
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    // The requested type is ignored, and CENTER_CROP is passed to the parent every time.
    super.setScaleType(ScaleType.CENTER_CROP);

  }
}
