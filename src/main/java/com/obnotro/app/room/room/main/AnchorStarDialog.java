/*
 * Bottom dialog that shows three five-star rows, for the current stage, the last stage and the
 * current overall level. Each row is built from a level value where two levels fill one star and
 * an odd remainder adds a half star. The constructor stores the QueryLevelInfoBean and then fills
 * the rows in turn. Each row creates five ImageViews, sizes them in dp and appends them to a
 * LinearLayout looked up by id.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.QueryLevelInfoBean;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.BottomDialog;

public class AnchorStarDialog extends BottomDialog {

    /**
     * Source of all three level values; it must be non-null, since every init method reads from
     * it.
     */
    private QueryLevelInfoBean queryLevelInfoBean;

    public AnchorStarDialog(@NonNull Context context, QueryLevelInfoBean queryLevelInfoBean) {
        super(context);
        this.queryLevelInfoBean = queryLevelInfoBean;
        // The bean is assigned before these calls because each one reads it; every call appends
        // five new stars to its row, so running them again would double the row.
        initThisWeek();
        initLastWeek();
        initCurrentStar();

    }

    /**
     * Renders curLevel4Real at 21dp per star. Level 7 gives level_1 = 3 and an odd remainder, so
     * stars 1 to 3 are lit, star 4 is half and star 5 is grey. Level 10 or more lights all five,
     * and 0 leaves all five grey.
     */
    private void initCurrentStar() {
        int realLevel = queryLevelInfoBean.curLevel4Real;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_currentstar);
        int level_1 = realLevel / 2;
        // An odd level means exactly one half star right after the full ones.
        boolean halfStar = realLevel % 2 == 0 ? false : true;
        for (int i = 1; i < 6; i++) {
            ImageView iv_star = new ImageView(getContext());
            int imageSize = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 21);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            iv_star.setLayoutParams(layoutParams);
            linearLayout.addView(iv_star);
            // Stars up to level_1 are full, the next one is half or grey depending on parity, and
            // the rest are grey.
            if (i <= level_1) {
                iv_star.setImageResource(R.drawable.iv_honor_star);
                //全部点亮
            } else if (i == level_1 + 1) {
                if (halfStar) {
                    iv_star.setImageResource(R.drawable.iv_star_half);
                    //亮一半
                } else {
                    iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
                    //暗
                }
            } else {
                //暗
                iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
            }
        }
    }

    /**
     * Same rendering as initCurrentStar but for lastStageLevel4Real at the smaller 12dp size;
     * level 4 gives two lit stars followed by three grey ones, since an even level has no half
     * star.
     */
    private void initLastWeek() {
        int realLevel = queryLevelInfoBean.lastStageLevel4Real;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_lastweek);
        int level_1 = realLevel / 2;
        boolean halfStar = realLevel % 2 == 0 ? false : true;
        for (int i = 1; i < 6; i++) {
            ImageView iv_star = new ImageView(getContext());
            int imageSize = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            iv_star.setLayoutParams(layoutParams);
            linearLayout.addView(iv_star);
            if (i <= level_1) {
                iv_star.setImageResource(R.drawable.iv_honor_star);
                //全部点亮
            } else if (i == level_1 + 1) {
                if (halfStar) {
                    iv_star.setImageResource(R.drawable.iv_star_half);
                    //亮一半
                } else {
                    iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
                    //暗
                }
            } else {
                //暗
                iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
            }
        }

    }

    @Override
    public int getlayoutId() {
        return R.layout.dialog_anchorstar;
    }

    /**
     * Same rendering for curStageLevel4Real at 12dp; level 1 gives level_1 = 0 and an odd
     * remainder, so star 1 is half and stars 2 to 5 are grey.
     */
    private void initThisWeek() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_thisweek);
        int realLevel = queryLevelInfoBean.curStageLevel4Real;
        int level_1 = realLevel / 2;
        boolean halfStar = realLevel % 2 == 0 ? false : true;
        for (int i = 1; i < 6; i++) {
            ImageView iv_star = new ImageView(getContext());
            int imageSize = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            iv_star.setLayoutParams(layoutParams);
            linearLayout.addView(iv_star);
            if (i <= level_1) {
                iv_star.setImageResource(R.drawable.iv_honor_star);
                //全部点亮
            } else if (i == level_1 + 1) {
                if (halfStar) {
                    iv_star.setImageResource(R.drawable.iv_star_half);
                    //亮一半
                } else {
                    iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
                    //暗
                }
            } else {
                //暗
                iv_star.setImageResource(R.drawable.iv_honor_star_gry_2);
            }
        }

    }
}
