/*
 * Stacks a RecyclerView's rows as cards drawn on top of each other, showing only the last
 * MAX_SHOW_COUNT items. Each layout pass scraps every attached view, then adds, measures and
 * places the remaining ones at the same spot. Cards are centered horizontally and placed
 * vertically by mTopOffset.
 */
package com.obnotro.freecall.home.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PelvobexOverLayCardLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "swipecard";
    public int mTopOffset = 0;//布局中y坐标的偏移


    public static int TRANS_Y_GAP;
    public static int MAX_SHOW_COUNT = 2; //最大显示层数
    public static float SCALE_GAP = 0.05f; //每层之间的缩放差距


    public PelvobexOverLayCardLayoutManager(Context context) {
        // TRANS_Y_GAP is static, so each new instance resets it for all of them, to 20dp in pixels
        // (60 at density 3).
        this.TRANS_Y_GAP = (int) (context.getResources().getDisplayMetrics().density * 20);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //先把所有的view移除
        detachAndScrapAttachedViews(recycler);


        final int itemCount = getItemCount();
        if (itemCount < 1)
            return;

        //只显示最后 MAX_SHOW_COUNT 个
        int start = itemCount < MAX_SHOW_COUNT ? 0 : itemCount - MAX_SHOW_COUNT;

        // With 5 items, start is 3, so positions 3 and 4 are laid out; views added later draw on
        // top, so the last item is the front card.
        for (int position = start; position < itemCount; position++) {
            final View view = recycler.getViewForPosition(position);

            addView(view);

            measureChildWithMargins(view, 0, 0);
            // Example: a 900px-wide card in a 1080px-wide list gets widthSpace 180 and spans 90 to
            // 990; with mTopOffset 0 it is centered vertically, otherwise its top sits at
            // mTopOffset.
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - mTopOffset - getDecoratedMeasuredHeight(view);

            // item水平居中，未设置偏移时垂直居中
            layoutDecoratedWithMargins(view, widthSpace / 2, mTopOffset == 0 ? heightSpace / 2 : mTopOffset,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view), mTopOffset == 0 ? heightSpace / 2 + getDecoratedMeasuredHeight(view) : mTopOffset + getDecoratedMeasuredHeight(view));

        }
    }


    /**
     * Returns this for chaining; no layout is requested, so the new offset takes effect on the
     * next layout pass.
     */
    public PelvobexOverLayCardLayoutManager setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        return this;
    }

}
