/*
 * Shows a sex badge with an age label, with text and icon sizes configurable through XML
 * attributes. Sizes are read in the constructor before the layout is inflated, because initView
 * applies them right away. The view starts GONE. setAgeAndSex makes it visible only for sex codes
 * 0 or 1 and picks colour and icon from the code.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.util.ScreenUtil;

public class UserSexOrCountryView extends LinearLayout {
    public static final String TAG = UserSexOrCountryView.class.getSimpleName();

    private View contentView;

    private ImageView iv_icon;

    private TextView tv_level;

    private int textSize;
    private int image_size;

    public UserSexOrCountryView(Context context) {
        this(context, null);
    }

    public UserSexOrCountryView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSexOrCountryView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.userSexView_size);
        // Both sizes are read as plain ints with a default of 8. initView uses the text size as sp
        // and converts the image size from dp through ScreenUtil.dpToPx, so the defaults give 8sp
        // text and an 8dp square icon.
        textSize = typedArray.getInt(R.styleable.userSexView_size_sex_text_size, 8);
        image_size = typedArray.getInt(R.styleable.userSexView_size_sex_image_size, 8);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.user_sex_view, null);
        iv_icon = contentView.findViewById(R.id.user_sex_icon);
        tv_level = contentView.findViewById(R.id.user_sex_age);
        addView(contentView);
        tv_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The cast requires the icon's parent in user_sex_view to be a LinearLayout; any other
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
        layoutParams.width = ScreenUtil.dpToPx(image_size);
        layoutParams.height = ScreenUtil.dpToPx(image_size);
        iv_icon.setLayoutParams(layoutParams);
        // Hidden until setAgeAndSex receives a sex code of 0 or 1.
        setVisibility(GONE);
    }

    public void setAgeAndSex(String age, int sex) {
        // Any code other than 0 or 1 hides the whole badge and skips every update below.
        if ((sex != 0 && sex != 1)) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
            // A null age hides only the age text view, so the badge still shows the icon.
            if(age != null) {
                tv_level.setText(age);
            } else {
                tv_level.setVisibility(View.GONE);
            }
            if (sex == 0) {
                // The sex drawables are set as the ImageView's background rather than its image,
                // so they are stretched to fill the image_size square.
                contentView.setBackgroundResource(R.drawable.shape_12r_ff5f9d);
                iv_icon.setBackgroundResource(R.drawable.user_sex_female);
            } else if (sex == 1) {
                contentView.setBackgroundResource(R.drawable.shape_12r_4d94ff);
                iv_icon.setBackgroundResource(R.drawable.user_sex_male);
            }
        }
    }

}
