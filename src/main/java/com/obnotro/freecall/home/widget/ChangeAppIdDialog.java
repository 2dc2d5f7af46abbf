/*
 * Dialog that shows which app id group is active and lets the user switch it with one of three
 * buttons, each passing its index 1, 2 or 3 to AppInfo.resetAppIdByIndex.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;

import org.jetbrains.annotations.NotNull;

public class ChangeAppIdDialog extends BaseDialog {
    public ChangeAppIdDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_appid;
    }

    @Override
    public void afterInject() {
        setCanceledOnTouchOutside(false);
        TextView tv = findViewById(R.id.current_appid);
        // The checks run in order, so isArbic wins over isIndiaAppId when both are true; every
        // other case is labelled Not India.
        if (AppInfo.isArbic()) {
            tv.setText("current appId : Arbic");
        } else if (AppInfo.isIndiaAppId()) {
            tv.setText("current appId : India");
        } else {
            tv.setText("current appId : Not India");
        }


        // The buttons neither dismiss the dialog nor refresh the label, so the text keeps the id
        // that was shown when the dialog opened.
        findViewById(R.id.button_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo.resetAppIdByIndex(1);
            }
        });

        findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo.resetAppIdByIndex(2);
            }
        });

        findViewById(R.id.button_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo.resetAppIdByIndex(3);
            }
        });
    }
}
