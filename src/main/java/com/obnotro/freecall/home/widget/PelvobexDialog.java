/*
 * Confirm-style dialog with a logo, title, message and up to two buttons, built from the
 * home_dialog layout. init inflates and binds the views and routes both buttons to onClick, which
 * calls whichever listener was set for that button. show calls the real show and then plays a
 * scale-up and fade-in. dismiss plays a scale-down and fade-out and calls the real dismiss only
 * when the fade ends. isDismissing stops repeated dismiss calls from starting more animations.
 */
package com.obnotro.freecall.home.widget;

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

import com.obnotro.freecall.home.R;

public class PelvobexDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    public TextView btnStart;
    public TextView btnEnd;
    //title
    public TextView tvTitle;
    //content message
    public TextView tvDes;
    //icon
    public ImageView ivLogo;

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * Only this constructor calls init; after either of the other two, mContentView, mDialogView
     * and every view field are null.
     */
    public PelvobexDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public PelvobexDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PelvobexDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.home_dialog, null, false);
        setContentView(mContentView);

        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and touches outside do not close the dialog; only dismiss does, for example
        // when called from a button listener.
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

    @Override
    public void dismiss() {
        // Calls to dismiss() take the animated path.
        dismiss(null);
    }

    public void dismiss(final Runnable callBack) {
	    // A second call while the fade-out runs returns here, so the real dismiss runs once per
	    // animation.
	    if (isDismissing) {
		    return;
	    }
        isDismissing = true;
        // The card shrinks from 100% to 80% around its center while the whole content fades from 1
        // to 0, both over 200 ms. AnticipateInterpolator makes the card grow slightly before it
        // shrinks.
        Animation scale = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scale);
        Animation alpha = new AlphaAnimation(1, 0.0f);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the real dismiss, so the dialog can be shown and
                // dismissed again later.
                isDismissing = false;
                // PelvobexDialog.super reaches Dialog.dismiss directly and skips the override,
                // which would start another animation.
                PelvobexDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

	 private boolean isDismissing;

    @Override
    public void show() {
        // Does nothing if the dialog is already showing, or if its context is an Activity that is
        // finishing or destroyed; showing a window for such an activity can throw.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getContext() instanceof Activity
                && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();

        // Reverse of dismiss: the card grows from 80% to 100% with a slight overshoot while the
        // content fades in, both over 200 ms. Both animations start after super.show, once the
        // views are attached.
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1, 0.8f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);
    }

    @Override
    public void onClick(View view) {
        // Rapid taps are dropped. Neither button closes the dialog by itself; the listener must
        // call dismiss if the dialog should close.
        if (ClickGuard.isFastClick()) {
            return;
        }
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

    /**
     * id is a string resource used as the button label; the button is made visible, and a null
     * listener makes taps do nothing.
     */
    public void setOnPositiveClickListener(int id, OnPositiveClickListener listener) {
        if (btnStart != null) {
            btnStart.setText(id);
            btnStart.setVisibility(View.VISIBLE);
        }
        mOnPositiveClickListener = listener;
    }

    public void setOnNegativeClickListener(int id, OnNegativeClickListener listener) {
        if (btnEnd != null) {
            btnEnd.setText(id);
            btnEnd.setVisibility(View.VISIBLE);
        }
        mOnNegativeClickListener = listener;
    }

    public void setBtnStartText(String text) {
        if (btnStart != null) {
            btnStart.setText(text);
        }
    }

    /**
     * Shows the logo in place of the title; a later setTitle makes the title visible again.
     */
    public void setLogoRes(int res) {
        ivLogo.setImageResource(res);
        ivLogo.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int id) {
        tvTitle.setText(id);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Each setDes or setSpanned call replaces the message and makes it visible.
     */
    public void setDes(String text) {
        tvDes.setText(text);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setSpanned(Spanned span) {
        tvDes.setText(span);
        tvDes.setVisibility(View.VISIBLE);
    }
    
    public void setDes(int res) {
        tvDes.setText(res);
        tvDes.setVisibility(View.VISIBLE);
    }

    public interface OnPositiveClickListener {

        void onClick();
    }

    public interface OnNegativeClickListener {

        void onClick();
    }
}
