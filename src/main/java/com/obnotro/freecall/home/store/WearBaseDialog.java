/*
 * Bottom-anchored, full-width sheet for wearing or removing an owned prop described by a
 * PropDetailBean. The constructor calls afterInject, which inflates goods_wear_base and lets the
 * subclass fill preview_content_layout through addContentView. afterInject then sets the title and
 * close button and wires the wear button to WearOrRemoved. Because afterInject runs inside this
 * constructor, subclass overrides run before the subclass's own fields are initialised, so they
 * can rely only on mContext and propDetailBean.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.home.R;

public abstract class WearBaseDialog extends Dialog {
    public Context mContext;
    public PropDetailBean propDetailBean;
    public TextView tv_wear;

    public WearBaseDialog(@NonNull Context context, PropDetailBean propDetailBean) {
        super(context, R.style.ActionSheetDialogStyle);
        this.propDetailBean = propDetailBean;
        // Both fields are assigned before afterInject because the overrides it calls read them.
        this.mContext = context;
        afterInject();
    }

    public void afterInject() {
        View inflView = View.inflate(getContext(), R.layout.goods_wear_base, null);
        setContentView(inflView);
        Window window = getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the sheet span the screen
        // from edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        FrameLayout previewContentLayout = findViewById(R.id.preview_content_layout);
        addContentView(previewContentLayout);
        TextView tv_title = findViewById(R.id.preview_title);
        String title = propDetailBean.propTitle;
        // 道具没有名字，就去取当前item的名字
        tv_title.setText(title == null ? getTitleString() : title);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_wear = findViewById(R.id.purchase_base_wear);
        // Status 1 switches the button to the remove label and the shape_24r_e3a529 background;
        // any other status keeps the layout's default text and background.
        if (propDetailBean.status == 1) {
            tv_wear.setText(mContext.getText(R.string.str_remove));
            tv_wear.setBackgroundResource(R.drawable.shape_24r_e3a529);
        }
        tv_wear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass decides between wearing and removing; the dialog is not dismissed
                // here, so closing it is up to the override.
                WearOrRemoved(propDetailBean);
            }
        });

    }

    public abstract String getTitleString();

    public abstract void addContentView(FrameLayout frameLayout);

    public abstract void WearOrRemoved(PropDetailBean propDetailBean);

}
