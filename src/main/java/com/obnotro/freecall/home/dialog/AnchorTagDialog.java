/*
 * Shows a popup from the dialog_anchor_tag layout with animated entry and exit: show grows the
 * inner panel from 80% to full size while fading the content in, and every dismissal, including
 * the tv_get button, runs the reverse 200 ms animation before the real Dialog.dismiss. An
 * isDismissing flag ignores further dismiss calls until that animation ends. Only the one-argument
 * constructor inflates the layout and wires the button.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class AnchorTagDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    /**
     * True from the start of the exit animation until its end callback closes the window.
     */
    private boolean isDismissing;

    public AnchorTagDialog(@NonNull Context context) {
        super(context);
        try {
            // An exception during inflation is printed and leaves the dialog without its content
            // views.
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AnchorTagDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public AnchorTagDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public AnchorTagDialog setDes(String des) {
        return this;
    }

    public AnchorTagDialog setBtnStartText(String btnStartText) {



        return this;
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_anchor_tag, null, false);
        setContentView(mContentView);
        // A default ColorDrawable is fully transparent, so only the inflated layout shows instead
        // of the theme's window background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Routing the no-argument dismiss through the animated version makes the button, cancel
        // and outside callers all animate first.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {

        }
    }

    @Override
    public void show() {
        try{
            // Skips when already showing or when the host Activity is finishing or destroyed;
            // isDestroyed exists only from API 17, hence the version check.
            if (!isShowing() && !(getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
                super.show();
                // Pivots at 0.5 of the view's own width and height, so the panel grows from its
                // center.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                mDialogView.startAnimation(scaleAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(200);
                mContentView.startAnimation(alphaAnimation);
            }
        }catch (Exception e){

        }

    }

    public void dismiss(Runnable onDismissListener) {
        // A call during the 200 ms exit animation returns here, so no second animation starts and
        // the window is dismissed once.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss, because this class's dismiss() would start the
                // animation again now that the flag is reset.
                AnchorTagDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
