/*
 * Sets per-item spacing for a RecyclerView that uses a GridLayoutManager. Items alternate by the
 * parity of their layout position, and the insets are mirrored when RTLUtil reports a
 * right-to-left layout. Each item gets 15 dp on one side, 5 dp on the other and 10 dp above.
 */
package com.obnotro.app.room.mine.helper;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;

public class ThemeItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    /**
     * One dp in pixels, computed once when the class loads, so it reflects the density at that
     * moment.
     */
    public static int SPACE = ScreenUtil.dpToPx(1);

    public ThemeItemDecoration(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With any other layout manager the offsets stay as the base call left them.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Even positions put the wide 15 dp margin on the leading side. For example, position
            // 4 in a left-to-right layout gets left 15 dp and right 5 dp.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                if (RTLUtil.isRTL(mContext)) {
                    outRect.left = ScreenUtil.dpToPx(5);
                    outRect.right = ScreenUtil.dpToPx(15);
                } else {
                    outRect.left = ScreenUtil.dpToPx(15);
                    outRect.right = ScreenUtil.dpToPx(5);
                }
                outRect.top = ScreenUtil.dpToPx(10);
                outRect.bottom = ScreenUtil.dpToPx(0);
            } else {
                // Odd positions mirror the even case, so their 15 dp margin falls on the trailing
                // side.
                if (RTLUtil.isRTL(mContext)) {
                    outRect.left = ScreenUtil.dpToPx(15);
                    outRect.right = ScreenUtil.dpToPx(5);
                } else {
                    outRect.left = ScreenUtil.dpToPx(5);
                    outRect.right = ScreenUtil.dpToPx(15);
                }
                outRect.top = ScreenUtil.dpToPx(10);
                outRect.bottom = ScreenUtil.dpToPx(0);
            }
        }
    }
}
