/*
 * A title bar view that inflates a layout holding a back icon and a title text. It sets the title
 * from the title_text XML attribute when one is given, and forwards back-icon clicks to an
 * OnBackListener.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.app.room.R;

public class TitleBarLayout extends RelativeLayout {
    private ImageView iv_back;
    private TextView tv_title;
    private String titleText = "";


    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    private OnBackListener onBackListener;

    /**
     * Every constructor ends here. The attribute is read and the TypedArray recycled before
     * initView, which uses titleText.
     */
    public TitleBarLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.titleBarLayout);
        titleText = ta.getString(R.styleable.titleBarLayout_title_text);
        ta.recycle();

        initView(context);
    }


    private void initView(Context context) {
        // The layout is inflated with a null parent, so its root's layout_ attributes are dropped
        // and addView gives it default params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, null);
        iv_back = inflate.findViewById(R.id.title_bar_back);
        tv_title = inflate.findViewById(R.id.title_bar_text);
        // getString returns null when the attribute is unset, and the layout's own text then
        // stays.
        if (titleText != null) {
            tv_title.setText(titleText);
        }
        addView(inflate);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setBackListener may be called any time
                // after construction. With no listener set, the click does nothing.
                if (onBackListener != null) {
                    onBackListener.clickBack(v);
                }
            }
        });
    }


    public interface OnBackListener {

        void clickBack(View v);
    }

}
