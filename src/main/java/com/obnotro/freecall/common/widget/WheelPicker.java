/*
 * Custom-drawn vertical picker for any list of items, drawn as text via String.valueOf. Dragging
 * adds to a pixel offset that shifts every row; on release the offset is rounded to whole rows,
 * folded into currentPosition and reset to zero, and the listener hears of the chosen item. Height
 * is split into five rows, and the row nearest the centre is drawn larger and darker.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of items; dragging moves it and it settles on the nearest item. */
public class WheelPicker<T> extends View {
    /**
     * Number of rows the view's height is divided into; it sets the row height, not how many items
     * exist.
     */
    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> dataList = new ArrayList<>();
    private OnWheelChangeListener<T> listener;
    private int currentPosition;
    /**
     * offset is the drag distance in pixels since the last settle (positive means dragged down);
     * lastY is the previous touch y it is measured from.
     */
    private float offset, lastY;

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list itself is kept, not copied, so later changes to it show on the next redraw; the
     * position is clamped into the new range but the listener is not called.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        currentPosition = Math.min(currentPosition, Math.max(0, this.dataList.size() - 1));
        invalidate();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Clamps the position into range and always calls the listener, even when the position has not
     * changed; an empty list is ignored entirely.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        if (dataList.isEmpty()) return;
        currentPosition = Math.max(0, Math.min(dataList.size() - 1, position));
        // Any leftover drag offset is dropped so the chosen item sits exactly at the centre.
        offset = 0;
        invalidate();
        if (listener != null) listener.onWheelSelected(dataList.get(currentPosition), currentPosition);
    }

    private float itemHeight() {
        // Clamped to at least 1 px so that before layout, when the height is 0, the division in
        // onTouchEvent never divides by zero.
        return Math.max(1, getHeight() / (float) VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 500 px height each row is 100 px; dragging down 230 px gives round(2.3) =
                // 2, so the position moves back two items, since dragging down brings earlier
                // items to the centre.
                setCurrentPosition(currentPosition - Math.round(offset / itemHeight()), false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f + offset;
        for (int i = 0; i < dataList.size(); i++) {
            // Row i sits (i − currentPosition) rows from the centre, shifted by the live drag
            // offset.
            float y = centerY + (i - currentPosition) * h;
            // Only rows within one row of the visible area are drawn, so long lists cost little
            // per frame.
            if (y < -h || y > getHeight() + h) continue;
            // Highlighted while its centre is within half a row of the view's centre, so during a
            // drag the highlight moves to whichever row is passing the middle.
            boolean selected = Math.abs(y - getHeight() / 2f) < h / 2;
            paint.setTextSize(h * (selected ? 0.5f : 0.4f));
            paint.setColor(selected ? 0xFF222222 : 0xFF999999);
            // Subtracting half of descent plus ascent moves the baseline so the text is centred
            // vertically on y.
            canvas.drawText(String.valueOf(dataList.get(i)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
