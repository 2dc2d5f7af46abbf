/*
 * A small badge that shows a rank number with a daily or weekly icon and background. The
 * constructors chain down to the three-argument one, which reads the text and image sizes from
 * attributes before initView builds the inner layout. The inner layout is inflated once, sized,
 * added as the only child, and hidden together with the outer view. setRoomRank then shows or
 * hides the badge and picks the style from the entry's listType.
 */
package com.obnotro.app.room.room.rank;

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

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ScreenUtil;

public class RoomRankView extends LinearLayout {
    public static final String TAG = RoomRankView.class.getSimpleName();
    private ImageView iv_icon;
    private TextView tv_level;
    private View contentView;

    private int textSize;
    private int image_size;

    public RoomRankView(Context context) {
        this(context, null);
    }

    public RoomRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When built from code, attrs is null and both sizes fall back to their defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.roomRankView_size);
        // Read as plain integers: the text size is applied in sp with a default of 10, and the
        // image size in dp with a default of 14.
        textSize = ta.getInt(R.styleable.roomRankView_size_rank_text_size, 10);
        image_size = ta.getInt(R.styleable.roomRankView_size_rank_image_size, 14);
        ta.recycle();
        // Must come after the attributes are read, because initView applies textSize and
        // image_size.
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added with addView, so the view holds only this one
        // child.
        contentView = LayoutInflater.from(context).inflate(R.layout.room_rank_view, null);
        // The inner view starts GONE and is made visible in setRoomRank, since the outer
        // visibility alone does not show the badge.
        contentView.setVisibility(GONE);

        iv_icon = contentView.findViewById(R.id.room_rank_icon);
        tv_level = contentView.findViewById(R.id.room_rank_level);
        addView(contentView);
        tv_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // The cast requires the icon's parent in room_rank_view to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) iv_icon.getLayoutParams();
        // Width and height are the same, making the icon square; for example, 14 becomes
        // ScreenUtil.dpToPx(14) on each side.
        layoutParams.width = ScreenUtil.dpToPx(image_size);
        layoutParams.height = ScreenUtil.dpToPx(image_size);
        iv_icon.setLayoutParams(layoutParams);

        // Both the outer and inner views start hidden, and the badge appears only once setRoomRank
        // gets a non-null entry.
        setVisibility(GONE);
    }

    public void setRoomRank(RoomContributionBean.ContributionBean bean) {
        if (bean == null) {
            // Hides only the outer view; the inner view keeps its last state and contents.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
            tv_level.setText(String.valueOf(bean.rank));
            // listType 1 gets the weekly style, and any other value, including 0, gets the daily
            // style.
            if (bean.listType == 1) {
                iv_icon.setImageResource(R.drawable.rank_view_weekly);
                contentView.setBackgroundResource(R.drawable.shape_6r_3f89ff);
            } else {
                iv_icon.setImageResource(R.drawable.rank_view_daily);
                contentView.setBackgroundResource(R.drawable.shape_6r_16d388);
            }

        }
    }


}
