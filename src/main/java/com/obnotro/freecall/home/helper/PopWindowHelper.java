/*
 * Shows a 351 by 75 dp focusable popup below a view with the cp_value explanation text, filled
 * from the "cp_value" app config entry. The window is returned so the caller can dismiss it.
 */
package com.obnotro.freecall.home.helper;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.navmenu.DisplayHelper;

public class PopWindowHelper {

    /**
     * 亲密值说明
     */
    public static PopupWindow showQinmiPopWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
        View contentView = inflater.inflate(R.layout.layout_anchorwork_qinmi, null);
        contentView.measure(0, 0);

        PopupWindow mPopWindow = new PopupWindow(contentView, DisplayHelper.dp2px(AppContextHolder.getContext(), 351),
                DisplayHelper.dp2px(AppContextHolder.getContext(), 75), true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        String vaueByKey = PelvobexAppConfigHelper.getVaueByKey("cp_value");
        if (TextUtils.isEmpty(vaueByKey)) {
            // A missing or empty config value falls back to "1000" in the formatted string.
            vaueByKey = "1000";
        }
        tv_content.setText(AppContextHolder.getContext().getString(R.string.str_cp_value, vaueByKey));
        // Any exception thrown while showing is caught and ignored, and the window is returned
        // either way.
        try {
            // Right-to-left layouts show the popup with no horizontal offset; otherwise the x
            // offset is dp2px of -128 with its sign flipped.
            if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                mPopWindow.showAsDropDown(view, 0,DisplayHelper.dp2px(AppContextHolder.getContext(), 0));
            } else {
                mPopWindow.showAsDropDown(view, -DisplayHelper.dp2px(AppContextHolder.getContext(), -128),DisplayHelper.dp2px(AppContextHolder.getContext(), 0));
            }
        }catch (Exception e) {
        }
        return mPopWindow;
    }
}
