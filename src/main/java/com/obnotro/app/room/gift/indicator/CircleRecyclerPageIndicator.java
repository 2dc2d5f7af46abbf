/*
 * Draws one dot per page, centred in the view, with the current page's dot white.
 */
package com.obnotro.app.room.gift.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A row of dots, the current page's one filled white. */
public class CircleRecyclerPageIndicator extends BaseRecyclerPageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRecyclerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // With one page or none, nothing is drawn.
        if (count <= 1) return;
        // The radius is a quarter of the height, and the dots are three radii apart. For example,
        // a height of 40 in a width of 200 with 3 pages gives radius 10 and gap 30, and x = (200 -
        // 60) / 2 = 70, so the dots sit at 70, 100 and 130.
        float r = getHeight() / 4f, gap = r * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
        }
    }
}
