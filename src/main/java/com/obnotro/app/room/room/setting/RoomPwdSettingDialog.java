/*
 * A six-digit room password dialog. init inflates the layout, wires the close and confirm buttons,
 * and keeps confirm disabled until the code input reports exactly six characters. A confirm tap
 * hands the entered code to the registered OnViewClickListener and then closes the dialog; the
 * close icon only closes it. show and dismiss(Runnable) add a 200 ms scale-and-fade to the card
 * and its backdrop. The isDismissing flag, shared by dismiss and the exit animation listener,
 * keeps the exit animation from starting twice.
 */
package com.obnotro.app.room.room.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class RoomPwdSettingDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;

    private Context mContext;

    public ImageView ivClose;
    public TextView tvTitle;
    public TextView tvConfirm;
    private Room_VerifyCodeEditText etPwd;

    private OnViewClickListener onViewClickListener;

    private boolean isDismissing;

    /**
     * Only this constructor stores mContext and runs init, so the views and listeners used by
     * show, dismiss and onClick are set up only through it.
     */
    public RoomPwdSettingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RoomPwdSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoomPwdSettingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        // With a null parent, mContentView becomes the full-window backdrop that fades, while
        // mDialogView below is the inner card that scales.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.a_room_pwd_setting_dialog, null, false);
        setContentView(mContentView);

        // A fully transparent window background means only the layout's own drawing shows around
        // the card.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Back key and outside touches do not close the dialog, so it closes only through the
        // close icon or confirm.
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        ivClose = mContentView.findViewById(R.id.iv_close);
        tvConfirm = mContentView.findViewById(R.id.tv_lock_pwd_room);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        ivClose.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Confirm starts disabled; only OnInputOk can enable it.
        tvConfirm.setClickable(false);
        etPwd = findViewById(R.id.et_pwd);
        etPwd.setOnInputListener(new Room_VerifyCodeEditText.OnInputListener() {
            @Override
            public void OnEditTextChange(CharSequence s, int start, int before, int count) {
                String pwd = etPwd.getCodes();
                // Any edit that leaves other than six characters greys the button out again; this
                // callback never re-enables it.
                if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tvConfirm.setClickable(false);
                }
            }

            @Override
            public void OnInputOk(String codeNum) {
                // Exactly six characters enable the button: "12345" stays grey and unclickable,
                // while "123456" turns it white and clickable.
                if (TextUtils.isEmpty(codeNum) || codeNum.length() != 6) {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tvConfirm.setClickable(false);
                }else {
                    tvConfirm.setBackgroundResource(R.drawable.live_a_button_bg);
                    tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvConfirm.setClickable(true);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Every plain dismiss, including the confirm and close taps, goes through the animated
        // path.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped, so one confirm cannot fire the
        // listener twice.
        if (ClickGuard.isFastClick()) return;

        if (v.equals(tvConfirm)) {
            if (onViewClickListener != null) {
                // The listener gets the code as it reads at tap time, before the exit animation
                // starts.
                onViewClickListener.onViewClick(v,etPwd.getCodes());
            }
            dismiss();
        }

        if (v.equals(ivClose)) {
            dismiss();
        }

    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Setting a title also makes the title view visible; without a call its visibility stays as
     * inflated.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleResId) {
        tvTitle.setText(titleResId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Skips a second show while visible, and skips a finishing or destroyed Activity, where
        // adding a window can fail; isDestroyed needs API 17.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // The card grows from 80% to 100% around its center while the backdrop fades in, both over
        // 200 ms; the overshoot briefly passes full size.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    /**
     * 弹窗隐藏，允许执行一段动画
     */
    public void dismiss(final Runnable runnable) {
        // Without a visible window, or on a finishing or destroyed Activity, the fade would never
        // end, so the window closes at once.
        if (!isShowing() || (getContext() instanceof Activity && (((Activity) getContext()).isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) getContext()).isDestroyed())))) {
            isDismissing = false;
            super.dismiss();
            return;
        }
        // The flag makes repeat dismiss calls do nothing while the exit animation runs; it is
        // cleared when the animation ends or the window closes at once.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Exit mirrors show: the card shrinks to 80% with an anticipate dip and the backdrop fades
        // out over 200 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The fade's end calls Dialog.dismiss directly through super, so closing does not loop
        // back into this override.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                RoomPwdSettingDialog.super.dismiss();
            }
        });
    }
    /**
     * Callback for the confirm tap, carrying the tapped view and the entered code.
     */
    public interface OnViewClickListener{
        void onViewClick(View v,String pwd);
    }

}
