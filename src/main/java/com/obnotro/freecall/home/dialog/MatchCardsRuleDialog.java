/*
 * Shows a rules dialog, inflated from dialog_matchcard_rule, whose only button closes it. Every
 * constructor calls init to inflate and wire the view. show fades and scales the dialog in over
 * 200 ms. dismiss plays the reverse animation and removes the window only when the fade-out ends,
 * with isDismissing blocking repeat calls in between.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class MatchCardsRuleDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * Set while the fade-out runs, so extra dismiss calls in those 200 ms do nothing.
     */
    private boolean isDismissing;

    private View mContentView;
    private View mDialogView;

    /**
     * An exception from init is printed and swallowed, so views assigned after the failing step
     * stay null.
     */
    public MatchCardsRuleDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every constructor calls init(), so mDialogView is set before the animations in show and
     * dismiss use it.
     */
    public MatchCardsRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init always calls setCancelable(true), so the call after init must come last to restore the
     * caller's cancelable value.
     */
    public MatchCardsRuleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCancelable(cancelable);
    }


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchcard_rule, null, false);

        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);


        // Only this inner container scales; the whole content view fades.
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Skips showing when the dialog is already up or the activity is finishing or destroyed.
     * isDestroyed is only checked on API 17 and later, where it exists. Exceptions are swallowed.
     */
    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The first call sets the flag and starts a 200 ms shrink to 0.8 and a fade to 0. Calls made
     * before the fade ends return early.
     */
    public void dismiss(final Runnable onDismiss) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // super.dismiss is needed because this class's dismiss, with the flag just reset,
                // would start another fade instead of closing the window.
                MatchCardsRuleDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public MatchCardsRuleDialog setDes(String message) {
        return this;
    }

    public MatchCardsRuleDialog setBtnStartText(String text) {
        return this;
    }


    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
