/*
 * Shows a tips dialog from a fixed layout, with one button that closes it.
 */
package app.activity.dialog;

import app.R;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;


import com.obnotro.freecall.common.widget.BaseDialog;

public class CalcDialog extends BaseDialog {
    public CalcDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void afterInject() {
        // The cal_tips_ok view must be in dialog_calculate_layout, or findViewById returns null
        // here.
        findViewById(R.id.cal_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_calculate_layout;
    }
}
