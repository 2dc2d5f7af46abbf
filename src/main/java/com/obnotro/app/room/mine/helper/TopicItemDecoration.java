/*
 * Sets per-item spacing for a RecyclerView that uses a GridLayoutManager. Items are split by the
 * parity of their layout position, and the side insets are swapped under right-to-left layouts.
 * Each item gets 15 dp on its outer side, 5 dp on its inner side, 8 dp above and 2 dp below.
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

public class TopicItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    /**
     * One dp converted to pixels a single time, when the class is first loaded.
     */
    public static int SPACE = ScreenUtil.dpToPx(1);

    public TopicItemDecoration(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any layout manager other than a grid leaves the offsets as the base call set them.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Even positions get 15 dp on the leading edge. For example, position 0 in
            // right-to-left gets right 15 dp and left 5 dp.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                if (RTLUtil.isRTL(mContext)) {
                    outRect.left = ScreenUtil.dpToPx(5);
                    outRect.right = ScreenUtil.dpToPx(15);
                } else {
                    outRect.left = ScreenUtil.dpToPx(15);
                    outRect.right = ScreenUtil.dpToPx(5);
                }
                // 8 dp on top plus 2 dp below gives 10 dp of vertical gap between stacked items.
                outRect.top = ScreenUtil.dpToPx(8);
                outRect.bottom = ScreenUtil.dpToPx(2);
            } else {
                if (RTLUtil.isRTL(mContext)) {
                    outRect.left = ScreenUtil.dpToPx(15);
                    outRect.right = ScreenUtil.dpToPx(5);
                } else {
                    outRect.left = ScreenUtil.dpToPx(5);
                    outRect.right = ScreenUtil.dpToPx(15);
                }
                outRect.top = ScreenUtil.dpToPx(8);
                outRect.bottom = ScreenUtil.dpToPx(2);
            }
        }
    }
}
