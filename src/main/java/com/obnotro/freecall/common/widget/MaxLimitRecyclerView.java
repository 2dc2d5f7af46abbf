/*
 * Caps a RecyclerView's measured height: a maximum read from the limit_maxHeight layout attribute
 * replaces the parent's height spec with an AT_MOST spec before normal measuring runs. Only the
 * constructors that take attributes read it, so a view built in code from a Context alone keeps a
 * maximum of 0 and is never capped.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.R;

/**
 * 该view主要限制最大高度的RecyclerView
 *
 */
public class MaxLimitRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxLimitRecyclerView(Context context) {
        super(context);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable
                .MaxLimitRecyclerView);
        // getLayoutDimension also accepts match_parent or wrap_content, which come back as
        // negative constants and so, like the default 0, leave measuring uncapped.
        mMaxHeight = array.getLayoutDimension(R.styleable.MaxLimitRecyclerView_limit_maxHeight, mMaxHeight);
        array.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int height = heightSpec;
        if (mMaxHeight > 0) {
            // With a 300px cap and a parent spec of EXACTLY 800px, the spec becomes AT_MOST 300,
            // so the list may measure shorter than 300px but never taller.
            height = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, height);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

}
