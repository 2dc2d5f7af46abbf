// Stand-in for zhpan indicator: a row of round sliders, one per page, the current one in the checked colour.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize, current, normalColor = 0x88FFFFFF, checkedColor = 0xFFFFFFFF;
    private float radius = 8, gap = 12;

    public IndicatorView(Context context) { super(context); }

    public IndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setSliderRadius(float radius) { this.radius = radius; requestLayout(); }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        setVisibility(pageSize > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * Jumps straight to the new slider and draws only circles, while the library's indicator can
     * slide between sliders by its slide mode and draw other shapes.
     */
    public void onPageSelected(int position) { current = position; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (pageSize * radius * 2 + Math.max(0, pageSize - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = pageSize * radius * 2 + Math.max(0, pageSize - 1) * gap;
        float x = (getWidth() - total) / 2 + radius, y = getHeight() / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < pageSize; i++) {
            int idx = rtl ? pageSize - 1 - i : i;
            paint.setColor(idx == current ? checkedColor : normalColor);
            canvas.drawCircle(x + i * (radius * 2 + gap), y, radius, paint);
        }
    }
}
