package app.activity.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;

import app.activity.AppResources;

import com.obnotro.freecall.common.widget.BaseDialog;

/**
 * Informational dialog whose only action is closing itself.
 */
public class CalcDialog extends BaseDialog {
    public CalcDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void afterInject() {
        findViewById(AppResources.ViewIds.cal_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.dialog_calculate_layout;
    }
}
