/*
 * Generic prompt dialog with an optional logo, title, description and up to two buttons, animated
 * in and out like a card. The single-argument constructor inflates the layout and wires the close
 * icon to the animated dismiss. It also routes both buttons to onClick, which forwards each tap to
 * the positive or negative listener. Callers set texts and listeners through setters that also
 * reveal their views, then call show. A button tap never dismisses by itself; listeners must call
 * dismiss.
 */
package com.obnotro.app.room.room;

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

import com.obnotro.app.room.R;

public class RoomLevelDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    public ImageView ivLogo;

    /**
     * These views are public so callers can adjust them directly. They are null unless the
     * single-argument constructor ran init.
     */
    public TextView tvTitle, tvDes, btnStart, btnEnd;
    /**
     * Blocks re-entry into dismiss while the 200 ms exit animation runs.
     */
    private boolean isDismissing;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;


    public RoomLevelDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RoomLevelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoomLevelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.a_dialog_room_level, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so back presses and outside taps are ignored.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        // The close icon goes through the overridden dismiss, so the dialog animates out instead
        // of closing at once.
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are filtered out before either listener runs.
        if(ClickGuard.isFastClick()) return;
        if (v.equals(btnStart)) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        } else if (v.equals(btnEnd)) {
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }

    /**
     * Changes only the text; unlike setOnPositiveClickListener, it does not make the button
     * visible.
     */
    public void setBtnStartText(String text){
        if(btnStart!=null){
            btnStart.setText(text);
        }
    }

    public void setDes(String des) {
        tvDes.setText(des);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setDes(int des) {
        tvDes.setText(des);
        tvDes.setVisibility(View.VISIBLE);
    }

    /**
     * A logo takes the title's place by hiding the title view; a later setTitle call shows the
     * title again alongside the logo.
     */
    public void setLogoRes(int logo) {
        ivLogo.setImageResource(logo);
        ivLogo.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * 设置取消按钮
     */
    public void setOnNegativeClickListener(int btnText, OnNegativeClickListener onNegativeClickListener) {
        // btnText is a string resource id. The listener is stored even when the button view is
        // null, and a null listener makes the tap do nothing.
        if (btnEnd != null) {
            btnEnd.setText(btnText);
            btnEnd.setVisibility(View.VISIBLE);
        }
        this.mOnNegativeClickListener = onNegativeClickListener;
    }

    /**
     * 设置确定按钮
     */
    public void setOnPositiveClickListener(int btnText, OnPositiveClickListener onPositiveClickListener) {
        // Works the same way as the negative button: it sets the resource text, reveals the button
        // and stores the listener, which may be null.
        if (btnStart != null) {
            btnStart.setText(btnText);
            btnStart.setVisibility(View.VISIBLE);
        }
        this.mOnPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Lets callers show styled text in the description view.
     */
    public void setSpanned(Spanned spanned) {
        tvDes.setText(spanned);
        tvDes.setVisibility(View.VISIBLE);
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // The dialog shows only when it is not already showing and any host Activity is neither
        // finishing nor destroyed. The API 17 check guards the call to isDestroyed.
        if (!isShowing() && (!(getContext() instanceof Activity)
                || !((Activity) getContext()).isFinishing())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            // On entry the card grows from 80 to 100 percent about its center with an overshoot
            // while the content fades in, both over 200 ms.
            ScaleAnimation scaleAnimation
                    = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }
    }

    public void dismiss(final Runnable action) {
        // This also returns when the dialog is not showing, so dismissing a hidden dialog starts
        // no animation and never reaches Dialog.dismiss.
        if (isDismissing || !isShowing()) return;
        isDismissing = true;
        ScaleAnimation scaleAnimation
                = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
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
                // The flag is cleared before the real dismiss so the dialog can be shown and
                // dismissed again later.
                isDismissing = false;
                RoomLevelDialog.super.dismiss();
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
