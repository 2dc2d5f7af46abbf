/*
 * Builds a recharge prompt with two buttons. Its confirm button closes the prompt and opens the
 * diamond dialog supplied by PelvobexService, and its close icon only closes it. The
 * single-context constructor inflates the layout and wires both buttons inside a try that prints
 * any failure; the theme and cancelable constructors skip that setup. show() opens only over a
 * live Activity and plays a 200 ms scale-and-fade entrance. dismiss() plays the reverse before
 * closing, or closes at once when the views were never set.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.service.ServiceLocator;
import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;
import com.obnotro.service.pelvobex.PelvobexService;

/**
 * Recharge prompt that opens the diamond dialog when confirmed.
 */
public class Recharge7Dialog extends Dialog implements View.OnClickListener {


    /**
     * Set to true during the exit animation so that repeated dismiss calls return at once.
     */
    private boolean isDismissing;
    private View mContentView;
    private View mDialogView;
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;

    private long time = 60 * 1000;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    public Handler timeHandler = new Handler(Looper.getMainLooper());


    public Recharge7Dialog(@NonNull Context context) {
        super(context);
        try {

            // A failure in init is printed and swallowed, which can leave mDialogView and
            // mContentView null; dismiss checks for that case.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recharge_7, null, false);
        setContentView(mContentView);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing starts first, then the diamond dialog is requested with this dialog's
                // context and a null second argument and shown right away, while this prompt is
                // still fading out.
                dismiss();
                ServiceLocator.getService(PelvobexService.class).getDiamondDialog(getContext(), null).show();
            }
        });
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    @Override
    public void dismiss() {
        // Sends the plain dismiss, including the one made by cancel, through the animated exit.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }


    /**
     * Returns this so calls can be chained; des is not stored.
     */
    public Recharge7Dialog setDes(String des) {
        return this;
    }

    public Recharge7Dialog setBtnStartText(String startText) {
        return this;
    }


    /**
     * Stores the listener, replacing any earlier one; passing null clears it.
     */
    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        mOnPositiveClickListener = l;
    }


    @Override
    public void show() {
        try {
            // Skips showing when the dialog is already visible or the host Activity is finishing.
            if(isShowing()||(getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()){
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity){
                if(((Activity) getContext()).isDestroyed()){
                    return;
                }
            }
            super.show();
            // The window is shown first, so the box can grow from 80% about its centre while the
            // root fades in, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception ignored) {
        }
    }

    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        // The views are null after a failed init or when the theme or cancelable constructor was
        // used; in that case the dialog closes without animation and the flag is never raised.
        if (mDialogView == null || mContentView == null) {
            super.dismiss();
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade carries the listener; its end clears the flag and calls Dialog.dismiss
        // directly, bypassing the override.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                Recharge7Dialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Skips init, so the buttons are not wired and dismiss takes the immediate path.
     */
    public Recharge7Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public Recharge7Dialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A no-argument callback type for setOnNegativeClickListener; OnPositiveClickListener below
     * has the same shape.
     */
    public interface OnNegativeClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener {

        void onClick();
    }
}
