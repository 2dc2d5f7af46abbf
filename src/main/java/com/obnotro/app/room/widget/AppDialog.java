/*
 * Builds a reusable confirm-style dialog from R.layout.a_dialog. Every constructor calls init,
 * which inflates the layout, makes the window background transparent, turns off cancelling and
 * wires both buttons to this class's onClick. The setters fill the title, description, logo and
 * button labels and make the matching views visible. show and dismiss wrap the platform calls with
 * a 200 ms scale-and-fade, and dismiss holds back the real close until the fade-out ends. Taps
 * that pass the double-click check go to the stored positive or negative listener.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;

public class AppDialog extends Dialog implements View.OnClickListener {
    public ImageView ivLogo;
    public TextView tvTitle;
    public TextView tvDes;
    public TextView btnStart;
    public TextView btnEnd;
    /**
     * mContentView is the inflated root that gets faded; mDialogView (ll_dialog) is the inner
     * panel that gets scaled.
     */
    private View mContentView;
    private View mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    /**
     * True from the start of the exit animation until its end callback, so repeated dismiss calls
     * do not stack animations.
     */
    private boolean isDismissing;

    public AppDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public AppDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public AppDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs from every constructor, so all view fields are set before any setter; the setters rely
     * on these ids existing in the layout.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.a_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cannot close this dialog, so it closes only when code calls dismiss, for
        // example from a button listener.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        ivLogo = mContentView.findViewById(R.id.dialog_logo);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        tvDes = mContentView.findViewById(R.id.dialog_des);
        btnStart = mContentView.findViewById(R.id.dialog_button_start);
        btnEnd = mContentView.findViewById(R.id.dialog_button_end);

        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
    }

    public void setDes(String value) {
        tvDes.setText(value);
        // Each setter also makes its view visible; a view the caller never sets keeps the
        // visibility the layout gives it.
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setDes(int value) {
        tvDes.setText(value);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setSpanned(Spanned spanned) {
        tvDes.setText(spanned);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setDesGravity(int gravity) {
        tvDes.setGravity(Gravity.START);
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle(int) so the title resource goes into the layout's own TextView
     * instead of the window title.
     */
    @Override
    public void setTitle(int title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setLogoRes(int res) {
        ivLogo.setImageResource(res);
        ivLogo.setVisibility(View.VISIBLE);
        // The logo replaces the title; calling setTitle afterwards makes the title visible again.
        tvTitle.setVisibility(View.GONE);
    }

    public void setOnNegativeClickListener(int text, OnNegativeClickListener onPositiveClickListener) {
        if (btnEnd != null) {
            btnEnd.setText(text);
            btnEnd.setVisibility(View.VISIBLE);
        }

        // Stored even when btnEnd is null; passing null clears it, and a tap then does nothing.
        mOnNegativeClickListener = onPositiveClickListener;
    }

    public void setOnPositiveClickListener(int text, OnPositiveClickListener onPositiveClickListener) {
        if (btnStart != null) {
            btnStart.setText(text);
            btnStart.setVisibility(View.VISIBLE);
        }


        mOnPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Changes only the label, leaving the button's visibility and listener as they are.
     */
    public void setBtnStartText(String text) {
        if (btnStart != null) {
            btnStart.setText(text);
        }
    }

    @Override
    public void show() {
        // An already showing dialog returns here, so the entrance animation is not replayed.
        if (isShowing()) {
            return;
        }
        // Adding a window for a finishing or destroyed activity fails with a BadTokenException, so
        // show silently does nothing then; isDestroyed exists only from API 17.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
        }
        // The window is shown first so the views are attached before their animations start.
        super.show();
        // Scales the panel from 80% to 100% about its centre (pivots 0.5 of its own size); the
        // overshoot briefly passes 100% and settles, while the root fades from 0 to 1 over the
        // same 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The runnable runs only after the window is really removed, so callers can chain work after
     * the close.
     */
    public void dismiss(final Runnable runnable) {
        // A dismiss that is already animating wins: this call returns and its runnable is not run.
        if (isDismissing) {
            return;
        }
        // With nothing on screen there is nothing to animate, so the dialog closes and the
        // runnable runs at once.
        if (!isShowing()) {
            super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;
        // Mirrors show: 100% down to 80%, with an anticipate interpolator that pulls back before
        // shrinking.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Only the fade carries the listener; both animations last 200 ms, so they end together.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this.dismiss() would re-enter
                // dismiss(null) and, with isDismissing cleared and the dialog still showing, start
                // another exit animation.
                AppDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        //双击判断
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        // Taps on any other view are ignored.
        if (view.equals(btnStart)) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        } else if (view.equals(btnEnd)) {
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

}
