package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.util.ScreenUtil;

/**
 * Shows an anchor's honor level as a row of five star icons; the row is built only when
 * setAnchorHonorLevel is called.
 */
public class AnchorHonorLevelView extends LinearLayout {
    public int anchorHonorLevel = 0;
    private Context mContext;
    private View view;

    public AnchorHonorLevelView(Context context) {
        this(context, null);
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_anchorhonor, null);
        addView(view);
    }

    public AnchorHonorLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorHonorLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    // Five stars; every two levels fill one star, an odd level adds a half star.
    private void setAnchorStar() {
        // Example: level 7 gives fullStars 3 and halfStars 1, so three full stars, one half star and
        // one grey star; levels of 10 or more show five full stars.
        int fullStars = anchorHonorLevel / 2;
        int halfStars = anchorHonorLevel % 2;
        boolean isHalf = false;
        if (halfStars != 0) {
            isHalf = true;
        }

        LinearLayout linearLayout = findViewById(R.id.ll_honor_parent);
        // Clearing first keeps repeated calls from stacking more than five stars in the row.
        linearLayout.removeAllViews();
        int width = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 13);
        for (int i = 1; i < 6; i++) {
            ImageView iv_image = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(width, width);
            iv_image.setLayoutParams(layoutParams);
            linearLayout.addView(iv_image);
            // A negative level gives fullStars 0 or below, so no star is full; a star is half only
            // when the level is odd.
            if (i <= fullStars) {
                iv_image.setImageResource(R.drawable.iv_honor_star);
            } else if (i == fullStars + 1) {
                if (isHalf) {
                    iv_image.setImageResource(R.drawable.iv_star_half);
                } else {
                    iv_image.setImageResource(R.drawable.iv_honor_star_gry_2);
                }
            } else {
                iv_image.setImageResource(R.drawable.iv_honor_star_gry_2);
            }
        }
    }

    /**
     * Stores the level and rebuilds the stars at once; the public field alone does not redraw.
     */
    public void setAnchorHonorLevel(int anchorHonorLevel) {
        this.anchorHonorLevel = anchorHonorLevel;
        setAnchorStar();
    }
}
