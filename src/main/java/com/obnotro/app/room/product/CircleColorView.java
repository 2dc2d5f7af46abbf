/*
 * Draws one filled circle in a single colour, which starts as the color_25d4d0 resource; setColor
 * replaces it from a hex string and redraws.
 */
package com.obnotro.app.room.product;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obnotro.app.room.R;

public class CircleColorView extends View {

  private Paint mPaint;

  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(getResources().getColor(R.color.color_25d4d0));
  }

  public CircleColorView(Context context) {
    this(context, null);
  }

  public CircleColorView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The radius follows the width only, so in a view shorter than it is wide the circle is cut
    // off at the top and bottom.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);
  }

  public void setColor(String colorStr) {
    if (TextUtils.isEmpty(colorStr)) {
      return;
    }
    // Only 6 or 8 characters pass, matching RRGGBB or AARRGGBB once '#' is prefixed, so "FF0000"
    // becomes "#FF0000"; other lengths leave the colour unchanged, and parseColor throws
    // IllegalArgumentException on characters that are not hex digits.
    if (colorStr.length() == 6 || colorStr.length() == 8) {
      mPaint.setColor(Color.parseColor("#" + colorStr));
      invalidate();
    }
  }
}
