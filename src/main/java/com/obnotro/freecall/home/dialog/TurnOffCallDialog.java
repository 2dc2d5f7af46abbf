/*
 * Full-screen dialog in the ActionSheetDialogStyle theme with one button that passes its click to
 * the listener given at construction, then closes the dialog. show() opens it only when it is not
 * already showing and its context is not a finishing or destroyed activity, and it drops any
 * exception from the underlying show.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class TurnOffCallDialog extends Dialog implements View.OnClickListener {
    private View mContentView;

    private TextView btn_get;
    private View.OnClickListener onClickListener;


    /**
     * init() sets the content first; the window is then pinned to the bottom with no decor padding
     * and MATCH_PARENT in both directions, so the layout fills the screen.
     */
    public TurnOffCallDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.onClickListener = onClickListener;
        init();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void init() {

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_turn_off_call, null, false);
        setContentView(mContentView);
        btn_get = mContentView.findViewById(R.id.btn_ok);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the button closes the dialog whether or not one was
                // given.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

                dismiss();
            }
        });


    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastDoubleClick()){
            return;
        }


    }

    @Override
    public void show() {
        // Skips the call while already showing or while the activity is finishing or destroyed;
        // the API 17 check comes first because isDestroyed() needs that level.
        if (!isShowing()) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {

            } else {
                if (Build.VERSION.SDK_INT >= 17
                    && getContext() instanceof Activity
                    && ((Activity) getContext()).isDestroyed()) {

                }else{
                    try {
                        super.show();
                    }catch (Exception e){

                    }
                }
            }
        }

    }
}
