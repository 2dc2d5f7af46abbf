/*
 * Shows a bonus notice with the number given to the constructor that neither the back key nor an
 * outside tap can close. Only the OK button or the close icon dismiss it, and show sizes the
 * window to 80% of the screen width with wrapped height.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.app.room.R;

public class BonusTipsDialog extends Dialog {

    private Context mContext;
    private int bonus;
    public BonusTipsDialog(@NonNull Context context, int num) {
        super(context, R.style.app_custom_dialog);
        mContext = context;
        bonus = num;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_tips_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView bonusClose = findViewById(R.id.bonus_close);
        TextView bonusNum = findViewById(R.id.bonus_win_num);
        TextView bonusOk = findViewById(R.id.bonus_tips_ok);
        // String.valueOf makes the number show as text; setText(int) would treat it as a resource
        // id.
        bonusNum.setText(String.valueOf(bonus));
        bonusOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bonusClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // A dialog that is already showing is not shown or resized again.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // On a 1080 px screen this gives 864 px; exceptions here are printed and
                // swallowed.
                attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
