/*
 * Modal dialog for entering a six-character room password, with a code-entry field, a close icon
 * and a confirm button. Only the single-argument constructor runs init, which inflates the layout,
 * wires the views and ties the confirm button's look and clickability to how much code is entered.
 * Clicks reach callers through OnViewClickListener together with the entered code, and completed
 * input reaches them through OnInputListener. show and dismiss both run 200 ms scale-and-fade
 * animations, and the real dismissal waits until the fade-out ends.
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
import android.text.TextUtils;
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
import com.obnotro.app.room.login.Room_VerifyCodeEditText;

public class RoomEnterPwdDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    public ImageView ivClose;
    public TextView tvTitle, tvConfirm;
    private Room_VerifyCodeEditText etPwd;
    /**
     * Receives the code every time the entry field reports completed input, whether or not the
     * code has six characters.
     */
    private OnInputListener onInputListener;
    private OnViewClickListener onViewClickListener;
    /**
     * True from the start of the exit animation until it ends, so repeated dismiss calls during
     * those 200 ms do nothing.
     */
    private boolean isDismissing;
    /**
     * Set only by the single-argument constructor; the input callbacks use it to look up button
     * text colors.
     */
    private Context mContext;

    public interface OnInputListener {
        void onInputOk(String string);
    }

    public interface OnViewClickListener {
        void onViewClick(View view, String pwd);
    }


    public RoomEnterPwdDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RoomEnterPwdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoomEnterPwdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.a_room_pwd_enter_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // close icon or the caller can dismiss it.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        ivClose = mContentView.findViewById(R.id.iv_close);
        tvConfirm = mContentView.findViewById(R.id.tv_confirm);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        ivClose.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etPwd = findViewById(R.id.et_pwd);
        // The two callbacks split the work. Text changes can only disable the confirm button, and
        // OnInputOk enables it only when exactly six characters are present. For example, deleting
        // one character from a full code leaves 5, which greys out the button and makes it
        // unclickable until six are entered again.
        etPwd.setOnInputListener(new Room_VerifyCodeEditText.OnInputListener() {
            @Override
            public void OnEditTextChange(CharSequence s, int start, int before, int count) {
                String password = etPwd.getCodes();
                if (TextUtils.isEmpty(password)) {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tvConfirm.setClickable(false);
                } else if (password.length() != 6) {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tvConfirm.setClickable(false);
                }
            }

            @Override
            public void OnInputOk(String string) {
                if (TextUtils.isEmpty(string) || string.length() != 6) {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tvConfirm.setClickable(false);
                } else {
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_bg);
                    tvConfirm.setClickable(true);
                }
                if (onInputListener != null) {
                    onInputListener.onInputOk(string);
                }
            }
        });

    }


    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that follow a previous tap too quickly.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Confirm only reports the code and leaves the dialog open, so the caller decides whether
        // to dismiss or call resetPwd. Close reports the code and then starts the animated
        // dismiss.
        if (v.equals(tvConfirm)) {
            if (onViewClickListener != null) {
                onViewClickListener.onViewClick(v, etPwd.getCodes());
            }
        } else if (v.equals(ivClose)) {
            if (onViewClickListener != null) {
                onViewClickListener.onViewClick(v, etPwd.getCodes());
            }
            dismiss();
        }
    }

    /**
     * 重置密码
     */
    public void resetPwd() {
        // Clears every entered character so the code can be typed again from the start.
        if (etPwd != null) {
            etPwd.clear();
        }
    }

    public void setOnInputOk(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }


    /**
     * Setting a title also makes the title view visible; this depends on init having found
     * tvTitle.
     */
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
        // The dialog shows only when it is not already showing and its host, if that is an
        // Activity, is neither finishing nor destroyed. isDestroyed exists only from API 17, which
        // is why the SDK version is checked first.
        if (!isShowing() && (!(getContext() instanceof Activity)
                || !((Activity) getContext()).isFinishing())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            // On entry the card grows from 80 to 100 percent about its center with an overshoot,
            // while the whole content fades in; both take 200 ms.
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

    /**
     * Plays the reverse animation: the card shrinks to 80 percent with an anticipate curve while
     * the content fades out. Dialog.dismiss is called only from the fade's onAnimationEnd, and
     * isDismissing is cleared there so a later dismiss works again.
     */
    public void dismiss(final Runnable action) {
        if (isDismissing) return;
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
                isDismissing = false;
                RoomEnterPwdDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
