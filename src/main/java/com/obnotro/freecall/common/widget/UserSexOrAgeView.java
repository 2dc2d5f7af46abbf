/*
 * Shows a user's age text next to a sex icon inside a rounded container whose background colour
 * shape depends on the sex code. The layout is inflated once in the constructor chain. setAgeSex
 * then updates the text, the icon and the container background.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.R;

public class UserSexOrAgeView extends LinearLayout {

    private Context mContext;
    private LinearLayout lin_sex_root;
    private ImageView iv_user_sex;
    private TextView tv_user_age;

    public UserSexOrAgeView(Context context) {
        this(context, null);
    }

    public UserSexOrAgeView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSexOrAgeView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent and added as the only child; lin_sex_root is the container
        // whose background is swapped per sex.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_sex_or_age, null);
        lin_sex_root = view.findViewById(R.id.lin_sex_root);
        iv_user_sex = view.findViewById(R.id.iv_user_sex);
        tv_user_age = view.findViewById(R.id.tv_user_age);
        addView(view);
    }

    /**
     * Sex 0 selects the female icon and background, and 1 selects the male ones. Any other code
     * updates only the age text and leaves the icon and background as before. String.valueOf on a
     * null age shows the text "null".
     */
    public void setAgeSex(int sex,String age) {
        tv_user_age.setText(String.valueOf(age));
        if (sex==0){
            iv_user_sex.setImageResource(R.drawable.user_sex_female);
            lin_sex_root.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r27_f7ae3));
        }else if (sex==1){
            iv_user_sex.setImageResource(R.drawable.user_sex_male);
            lin_sex_root.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r27_3faefe));
        }
    }

}
