/*
 * Shows a confirmation pop-up with a message and a single button; tapping the button closes it and
 * notifies the positive listener. Every constructor inflates the layout over a transparent window
 * background. Callers set text through setDes and setBtnStartText before show(). show() and
 * dismiss() add a 200 ms scale-and-fade. isDismissing makes the real dismissal wait for the
 * fade-out to end, unless the dialog is not showing, in which case it closes at once.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

/**
 * @ClassName FreeCallDialog
 * @Description 弹框
 */
public class FreeCallDialog extends Dialog implements View.OnClickListener {

    private View mContentView, mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    /**
     * Public so callers can reach the button and message views directly; both are assigned in
     * init.
     */
    public TextView btnStart, tvDes;
    private boolean isDismissing;

    /**
     * Uses the default dialog theme; every constructor inflates the layout.
     */
    public FreeCallDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FreeCallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init forces setCancelable(false), so the argument is applied again afterwards for it to take
     * effect.
     */
    public FreeCallDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        try {
            init();
            setCancelable(cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.freecall_dialog, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own shape visible around the
        // card.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        tvDes = mContentView.findViewById(R.id.tv_content);
        btnStart = mContentView.findViewById(R.id.tv_ensure);
        btnStart.setOnClickListener(this);
    }

    /**
     * Null-checked, so it does nothing when init failed before the button was found; returns this
     * for chaining.
     */
    public FreeCallDialog setBtnStartText(String text) {
        if (btnStart != null) {
            btnStart.setText(text);
        }
        return this;
    }

    /**
     * Requires the layout to have been inflated; otherwise tvDes is null and this throws.
     */
    public FreeCallDialog setDes(String content) {
        tvDes.setText(content);
        tvDes.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Only the confirm button is wired to this listener. The fade-out starts first and the
        // positive listener runs straight away, while the animation is still playing, not after
        // the dialog has gone.
        if (v.equals(btnStart)) {
            dismiss();
            if (null != mOnPositiveClickListener) {
                mOnPositiveClickListener.onClick();
            }
        }
    }

    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        this.mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        this.mOnPositiveClickListener = l;
    }

    @Override
    public void show() {
        // Skips showing when the dialog is already visible or when the host Activity is finishing
        // or, on API 17 and later, destroyed. Unlike the other dialogs, this method has no
        // try/catch.
        if (isShowing() || getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
            return;
        super.show();
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        mDialogView.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    public void dismiss(final Runnable onAnimationEndCallback) {
        // When the dialog is not on screen there is nothing to animate, so it closes at once
        // instead of waiting for an animation end. Otherwise, repeat calls during the fade return
        // early, and the platform dismiss runs when the 200 ms fade ends.
        if (!isShowing()) {
            super.dismiss();
            return;
        }
        if (isDismissing) return;
        isDismissing = true;
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        mDialogView.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared first so that the dialog can animate out again after a later show().
                isDismissing = false;
                FreeCallDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
