/*
 * Shows a small badge made of a tier image and the grade number, for either charm or user level.
 * The view starts GONE and turns VISIBLE the first time a setter receives a grade of zero or more.
 * Each setter writes the number as text and picks the image from one of the mapping methods. The
 * mapping methods are public and return drawable resource ids, so they can also be called on their
 * own. getCharm and getLevel use bands five grades wide with eleven images, and getGradeBg uses
 * bands ten grades wide.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.R;

public class UserLevelView extends RelativeLayout {

    private View contentView;

    private ImageView iv_charisma;

    private TextView tv_level;

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.userLevelView_size);
        typedArray.recycle();
        initView(context);
    }

    /**
     * Adds a new ImageView child only while iv_charisma is still null, so repeated calls never add
     * a second one.
     */
    private void initImageView(Context context) {
        if (iv_charisma == null) {
            iv_charisma = new ImageView(context);
            addView(iv_charisma);
        }
    }

    private void initView(Context context) {
        // Inflated without a parent and then attached with addView; iv_charisma and tv_level are
        // looked up inside this inflated tree.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_user_level, null);
        iv_charisma = contentView.findViewById(R.id.user_level_charisma_url);
        tv_level = contentView.findViewById(R.id.user_level_charisma_num);
        addView(contentView);
        // Hidden until setCharmLevel or setUserLevel receives a non-negative grade.
        setVisibility(GONE);
    }
    //魅力设置 charm
    public int getCharm(int grade) {
        // Bands: 0 gives icon_charm_0, 1–5 gives 1, 6–10 gives 2, and so on up to 41–45, which
        // gives 9; grade 23 falls in 21–25 and gets icon_charm_5. Anything not matched, which
        // means above 45 or negative, falls through to icon_charm_10.
        if (grade == 0) {
            return R.drawable.icon_charm_0;
        } else if (grade > 0 && grade <= 5) {
            return R.drawable.icon_charm_1;
        } else if (grade >= 6 && grade <= 10) {
            return R.drawable.icon_charm_2;
        } else if (grade >= 11 && grade <= 15) {
            return R.drawable.icon_charm_3;
        } else if (grade >= 16 && grade <= 20) {
            return R.drawable.icon_charm_4;
        } else if (grade >= 21 && grade <= 25) {
            return R.drawable.icon_charm_5;
        } else if (grade >= 26 && grade <= 30) {
            return R.drawable.icon_charm_6;
        } else if (grade >= 31 && grade <= 35) {
            return R.drawable.icon_charm_7;
        } else if (grade >= 36 && grade <= 40) {
            return R.drawable.icon_charm_8;
        } else if (grade >= 41 && grade <= 45) {
            return R.drawable.icon_charm_9;
        }
        return  R.drawable.icon_charm_10;
    }
    // 等级背景设置
    public int getGradeBg(int grade) {
        // Only upper bounds are checked after the zero case, so a negative grade also lands in the
        // first band. 0 gives app_mine_level_bg, 1–9 gives bg1, 10–19 gives bg10, and so on up to
        // 80–89, which gives bg80. 90 and above give bg90; grade 47 gets bg40.
        if (grade == 0) {
            return R.drawable.app_mine_level_bg;
        } else if (grade < 10) {
            return R.drawable.app_mine_level_bg1;
        } else if (grade < 20) {
            return R.drawable.app_mine_level_bg10;
        } else if (grade < 30) {
            return R.drawable.app_mine_level_bg20;
        } else if (grade < 40) {
            return R.drawable.app_mine_level_bg30;
        } else if (grade < 50) {
            return R.drawable.app_mine_level_bg40;
        } else if (grade < 60) {
            return R.drawable.app_mine_level_bg50;
        } else if (grade < 70) {
            return R.drawable.app_mine_level_bg60;
        } else if (grade < 80) {
            return R.drawable.app_mine_level_bg70;
        } else if (grade < 90) {
            return R.drawable.app_mine_level_bg80;
        }
        return R.drawable.app_mine_level_bg90;
    }

    // 等级设置
    public int getLevel(int grade) {
        // Same five-wide bands as getCharm but with icon_level_* images; grade 12 falls in 11–15
        // and gets icon_level_3, and anything above 45 or negative gets icon_level_10.
        if (grade == 0) {
            return R.drawable.icon_level_0;
        } else if (grade > 0 && grade <= 5) {
            return R.drawable.icon_level_1;
        } else if (grade >= 6 && grade <= 10) {
            return R.drawable.icon_level_2;
        } else if (grade >= 11 && grade <= 15) {
            return R.drawable.icon_level_3;
        } else if (grade >= 16 && grade <= 20) {
            return R.drawable.icon_level_4;
        } else if (grade >= 21 && grade <= 25) {
            return R.drawable.icon_level_5;
        } else if (grade >= 26 && grade <= 30) {
            return R.drawable.icon_level_6;
        } else if (grade >= 31 && grade <= 35) {
            return R.drawable.icon_level_7;
        } else if (grade >= 36 && grade <= 40) {
            return R.drawable.icon_level_8;
        } else if (grade >= 41 && grade <= 45) {
            return R.drawable.icon_level_9;
        }
        return R.drawable.icon_level_10;
    }

    //设置魅力等级
    public void setCharmLevel(int grade) {
        // A negative grade returns before the visibility change, so the badge keeps its previous
        // state, which is GONE if no valid grade was ever set.
        if (grade < 0) {
            return;
        }
        setVisibility(VISIBLE);
        if (tv_level != null && null != tv_level) {
            // String concatenation turns the grade into its plain decimal text, for example "7".
            tv_level.setText("" + grade);
        }
        iv_charisma.setImageResource(getCharm(grade));

    }

    //设置用户等级
    public void setUserLevel(int grade) {
        // Same guard as setCharmLevel: negative grades leave the view untouched.
        if (grade < 0) {
            return;
        }
        setVisibility(VISIBLE);
        if (tv_level != null && null != tv_level) {
            tv_level.setText("" + grade);
        }
        iv_charisma.setImageResource(getLevel(grade));
    }

}
