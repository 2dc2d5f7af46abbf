/*
 * Flow layout for tags that creates one child per adapter item whenever the adapter is set or
 * reports a change. Children are placed left to right, and a child moves to a new row when it
 * would pass the right edge. onMeasure and onLayout apply the same wrapping rule so the measured
 * height matches the placement. A tap reports the item's position to the TagItemClickListener.
 */
package com.obnotro.app.room.room.create;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Lays out an adapter's views in rows that wrap; a tap reports the item's position. */
public class TagCloudLayout extends ViewGroup {
    public interface TagItemClickListener {
        void itemClick(int position);
    }

    private BaseAdapter adapter;
    private TagItemClickListener listener;
    /**
     * Registered only on the current adapter; setAdapter moves it, so an old adapter no longer
     * triggers rebuilds.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bind();
        }
    };

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        bind();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        this.listener = listener;
    }

    private void bind() {
        // All children are dropped and recreated with a null convertView, so no view is reused
        // across rebuilds.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // pos is a fixed copy, so each click lambda keeps its own index.
            final int pos = i;
            View v = adapter.getView(i, null, this);
            v.setOnClickListener(x -> {
                if (listener != null) listener.itemClick(pos);
            });
            addView(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available for tags once horizontal padding is removed.
        int maxW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check keeps a tag wider than the row on its own row instead of leaving an
            // empty row before it. For example, with maxW 100 and widths 60 then 50, the second
            // tag starts a new row and the height is the sum of both row heights.
            if (x > 0 && x + c.getMeasuredWidth() > maxW) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            x += c.getMeasuredWidth();
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        // Width is the full spec size; height is all the rows plus vertical padding, limited by
        // resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + rowH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This limit is in parent coordinates and x starts at the left padding, so the wrap test
        // is equivalent to the one in onMeasure and breaks rows at the same tags.
        int maxW = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x > getPaddingLeft() && x + c.getMeasuredWidth() > maxW) {
                x = getPaddingLeft();
                y += rowH;
                rowH = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
    }
}
