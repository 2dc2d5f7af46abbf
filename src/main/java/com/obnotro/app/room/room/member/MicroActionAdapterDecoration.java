/*
 * Item decoration that draws a short divider to the right of each visible child of a RecyclerView.
 * Each divider is 8 dp tall and centred vertically on its child. It is painted in onDraw, which
 * runs before the items themselves are drawn.
 */
package com.obnotro.app.room.room.member;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.DensityUtils;

import com.obnotro.app.room.R;

/**
 * Rv item decoration
 */
public class MicroActionAdapterDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider drawable. Its intrinsic width sets how wide each divider is drawn.
     */
    private final Drawable mDivider;

    private Context mContext;

    public MicroActionAdapterDecoration(Context context) {
        mContext = context;
        mDivider = context.getResources().getDrawable(R.drawable._room_micro_action_divide_line);
    }

    /**
     * Only children currently attached to the parent get a divider. The left edge is the child's
     * right edge plus its right margin.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int top = child.getTop() - params.topMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            final int bottom = child.getBottom();

            // Centres the 8 dp bar on the child. For example, a child 48 dp tall gives an offset
            // of (48 - 8) / 2 = 20 dp, so the bar runs from 20 dp to 28 dp below the top edge.
            int offset = (child.getMeasuredHeight() - DensityUtils.dp2px(mContext, 8f)) / 2;
            mDivider.setBounds(left, top + offset, right, top + offset + DensityUtils.dp2px(mContext, 8f));
            mDivider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

}
