/*
 * Draws a horizontal bar split between two vote counts: a blue block on the left and a pink block
 * on the right, each labelled with its count in white 16sp text. onMeasure takes the size from the
 * measure specs and lays out both RectF blocks. setPkVoteNum stores new counts, recomputes the
 * split once a width is known, and asks for a redraw. calculateRectF is the split routine both
 * paths share, and it keeps each block at least min_size wide.
 */
package com.obnotro.app.room.pk;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obnotro.freecall.common.util.ScreenUtil;

/**
 * pk进度条
 */
public class PkVoteView extends View {
  private Paint mPaint;
  private Paint textPaint;
  private RectF leftRect;
  private RectF rightRect;

  private int leftNum = 0;
  private int rightNum = 0;
  private int size_h, size_w;
  /**
   * Smallest width in pixels either block keeps, so a small count still leaves room for its label;
   * calculateRectF clamps the split point to between min_size and size_w minus min_size.
   */
  private static int min_size = ScreenUtil.dpToPx(45);

  public PkVoteView(Context context) {
    this(context, null);
  }

  public PkVoteView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PkVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(ScreenUtil.sp2px(getContext(), 16));
    textPaint.setColor(Color.WHITE);
    leftRect = new RectF();
    rightRect = new RectF();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    mPaint.setColor(Color.parseColor("#53B8F8"));
    canvas.drawRect(leftRect, mPaint);
    mPaint.setColor(Color.parseColor("#EC4FA1"));
    canvas.drawRect(rightRect, mPaint);
    // The baseline sits 15dp from the top, and the left label starts 25dp from the left edge.
    canvas.drawText(String.valueOf(leftNum), ScreenUtil.dpToPx(25), ScreenUtil.dpToPx(15), textPaint);
    // Right-aligns the right count by subtracting its measured text width, so the string ends 25dp
    // from the right edge.
    int rightTextX = size_w - ScreenUtil.dpToPx(25) - (int) textPaint.measureText(String.valueOf(rightNum));
    canvas.drawText(String.valueOf(rightNum), rightTextX, ScreenUtil.dpToPx(15), textPaint);
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    size_w = MeasureSpec.getSize(widthMeasureSpec);
    size_h = MeasureSpec.getSize(heightMeasureSpec);
    // Until a non-zero count arrives the bar splits at the middle; for example, width 300 gives
    // blocks 0 to 150 and 150 to 300.
    if (leftNum == 0 && rightNum == 0) {
      leftRect.set(0f, 0f, size_w / 2, size_h);
      rightRect.set(size_w / 2, 0f, size_w, size_h);
    } else {
      calculateRectF(leftNum, rightNum + leftNum);
    }
    setMeasuredDimension(size_w, size_h);
  }

  /**
   * 设置左右分割线位置信息
   */
  private void calculateRectF(float left, int total) {
    // left is a float, so left / total is real division; for example, 3 of 4 votes on width 400
    // gives 300, while 0 of 4 gives 0, which is raised to min_size.
    int realLeft = Math.max(min_size, (int) (left / total * size_w));
    int finalLeft = Math.min(realLeft, size_w - min_size);
    leftRect.set(0f, 0f, finalLeft, size_h);
    rightRect.set(finalLeft, 0f, size_w, size_h);
  }

  public void setPkVoteNum(int left, int right) {
    int total = left + right;
    // If both counts are zero, the call is ignored, so the earlier counts stay and calculateRectF
    // never gets a zero total.
    if (total == 0)
      return;
    leftNum = left;
    rightNum = right;
    // Before the first measure the width is zero, so the split waits for onMeasure, which lays it
    // out from the stored counts.
    if (size_w != 0) {
      calculateRectF(left, total);
    }
    invalidate();
  }
}
