/*
 * Inflates a large badge with a background image, an icon, a name label and a level label, then
 * fills it either as a charm badge or as a rich-level badge. Callers pick one of the two setters.
 * Each setter writes the label from string resources, applies the given alpha to the background
 * only, and formats the level into the level text. It then picks drawables in tiers ten levels
 * wide, from 0 up to 50.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;

public class UserLevelOrCharmBigView extends LinearLayout {

    private Context mContext;
    /**
     * Root of the inflated layout, added as the only child; the image and text fields below all
     * point into it.
     */
    private View view;



    private ImageView iv_view_bg;
    private ImageView iv_view_icon;
    private TextView tv_view_name;
    private TextView tv_view_level;

    public UserLevelOrCharmBigView(Context context) {
        this(context, null);
    }

    public UserLevelOrCharmBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelOrCharmBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with a null parent means addView then gives the root LinearLayout's default
        // layout params rather than any params declared in the layout's root tag.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_level_or_charm, null);
        iv_view_bg = view.findViewById(R.id.iv_view_bg);
        iv_view_icon =  view.findViewById(R.id.iv_view_icon);
        tv_view_name =  view.findViewById(R.id.tv_view_name);
        tv_view_level =  view.findViewById(R.id.tv_view_level);
        addView(view);
    }

    public void setUserCharmView (int level,float alpha){
        tv_view_name.setText(mContext.getString(R.string.str_charm));
        iv_view_bg.setAlpha(alpha);
        // The number is formatted into the str_lv pattern as an int argument, using resources from
        // the app-wide context in AppContextHolder instead of mContext.
        tv_view_level.setText(String.format(AppContextHolder.getContext().getResources().getString(R.string.str_lv),level));
        // The charm background has only two states: level 0 gets iv_charm_bg_0, and every other
        // value, including negatives and values above 50, gets iv_charm_bg_1.
        if (level==0){
            iv_view_bg.setImageResource(R.drawable.iv_charm_bg_0);
        }else {
            iv_view_bg.setImageResource(R.drawable.iv_charm_bg_1);
        }

        // Icon tiers are 1–10, 11–20, 21–30, 31–40 and 41–50, so level 25 gets ic_charm_3. A
        // negative level or one above 50 matches no branch, so the icon keeps whatever it showed
        // before.
        if (level == 0) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_0);
        } else if (level > 0 && level <= 10) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_1);
        } else if (level > 10  && level <= 20) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_2);
        } else if (level > 20  && level <= 30) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_3);
        } else if (level > 30  && level <= 40) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_4);
        } else if (level > 40  && level <= 50) {
            iv_view_icon.setImageResource(R.drawable.ic_charm_5);
        }
    }

    /**
     * Unlike the charm variant, icon and background change together per tier; level 37 gives
     * ic_level_4 with iv_level_bg_4. Outside 0–50 both images stay as they were, while the label,
     * text and alpha still update.
     */
    public void setUserLevelView(int level,float alpha) {
        tv_view_name.setText(mContext.getString(R.string.str_rich));
        iv_view_bg.setAlpha(alpha);
        tv_view_level.setText(String.format(AppContextHolder.getContext().getResources().getString(R.string.str_lv),level));

        if (level == 0) {
            iv_view_icon.setImageResource(R.drawable.ic_level_0);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_0);
        } else if (level > 0 && level <= 10) {
            iv_view_icon.setImageResource(R.drawable.ic_level_1);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_1);
        } else if (level > 10  && level <= 20) {
            iv_view_icon.setImageResource(R.drawable.ic_level_2);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_2);
        } else if (level > 20  && level <= 30) {
            iv_view_icon.setImageResource(R.drawable.ic_level_3);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_3);
        } else if (level > 30  && level <= 40) {
            iv_view_icon.setImageResource(R.drawable.ic_level_4);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_4);
        } else if (level > 40  && level <= 50) {
            iv_view_icon.setImageResource(R.drawable.ic_level_5);
            iv_view_bg.setImageResource(R.drawable.iv_level_bg_5);
        }
    }
}
