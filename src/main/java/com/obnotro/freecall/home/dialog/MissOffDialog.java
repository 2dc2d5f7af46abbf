/*
 * Shows a full-width sheet anchored to the bottom of the screen, whose single button changes a
 * silence state and then closes the sheet. The constructor inflates the layout first and then
 * resizes the window. The button's handler calls PelvobexService.changeSilenceState(1), then the
 * caller's listener if one was given, then dismiss(). show() skips showing if the dialog is
 * already visible or the owning Activity is finishing or destroyed.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.fileutil.ClickGuard;
import app.service.ServiceLocator;

import com.obnotro.freecall.home.R;
import com.obnotro.service.pelvobex.PelvobexService;

public class MissOffDialog extends Dialog implements View.OnClickListener {

    private View           mContentView;
    private TextView       btn_get;
    private View.OnClickListener onClickListener;

    public MissOffDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.onClickListener=onClickListener;
        init();

        // Window settings are applied after setContentView. Gravity BOTTOM, zero decor padding and
        // MATCH_PARENT width make the sheet span edge to edge at the bottom, and its WRAP_CONTENT
        // height follows the layout.
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_misscall_off,null,false);
        setContentView(mContentView);
        btn_get = mContentView.findViewById(R.id.btn_ok);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state change happens before the caller's listener runs, so the listener
                // already sees the new state. A null listener is simply skipped.
                ServiceLocator.getService(PelvobexService.class).changeSilenceState(1);
                if (onClickListener!=null){
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (ClickGuard.isFastClick()){
            return;
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }

        try {
            // Showing on a finishing or destroyed Activity fails, so these cases return quietly.
            // The isDestroyed() check needs API 17.
            if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isDestroyed()) {
                        return;
                    }
                }
            }

            super.show();

        } catch (Exception e) {
        }
    }
}
