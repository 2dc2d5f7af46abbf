/*
 * Shows the invalid-account layout and wires its got-it button to dismiss the dialog, with no
 * other state or callbacks.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;

import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;

public class InvalidAccountDialog extends BaseDialog {


    public InvalidAccountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_invalide_account;
    }

    /**
     * The button is looked up here, after BaseDialog has set up the layout named by getLayoutId.
     */
    @Override
    public void afterInject() {
        findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
