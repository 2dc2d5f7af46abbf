/*
 * RecyclerView item decoration that gives every item the same fixed pixel offsets, whatever its
 * position or view type.
 */
package com.obnotro.freecall.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The same offsets around every item: left, right, top, bottom. */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
    private final int left, right, top, bottom;

    public SimplePaddingDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The constructor takes left, right, top, bottom, but Rect.set takes left, top, right,
        // bottom, hence the reordering. Between two adjacent items the gap is bottom plus top,
        // since both items get their offsets.
        outRect.set(left, top, right, bottom);
    }
}
