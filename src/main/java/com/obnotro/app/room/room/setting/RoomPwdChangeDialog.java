/*
 * Non-cancelable message dialog with an optional logo, a title, a description and two buttons,
 * btnStart and btnEnd. The caller fills the texts through the setters and attaches positive and
 * negative listeners, which also set and reveal the button labels. A click on either button only
 * runs its listener, so closing the dialog is up to the caller. show and dismiss add a 200 ms
 * scale-and-fade, and dismiss falls back to an immediate close when the dialog or its host
 * activity can no longer animate.
 */
package com.obnotro.app.room.room.setting;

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

public class RoomPwdChangeDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private View mContentView;
    private boolean isDismissing;

    public ImageView ivLogo;
    public TextView tvTitle;
    public TextView tvDes;
    public TextView btnStart;
    public TextView btnEnd;

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    /**
     * Either listener may stay null; a click on its button then does nothing.
     */
    private OnPositiveClickListener mOnPositiveClickListener ;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * The only constructor that calls init, so the views and button click wiring exist only for
     * dialogs built through it.
     */
    public RoomPwdChangeDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RoomPwdChangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoomPwdChangeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.a_dialog_room_pwd_change, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches don't close the dialog; it closes only when a caller
        // calls dismiss.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        ivLogo = mContentView.findViewById(R.id.dialog_logo);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        tvDes = mContentView.findViewById(R.id.dialog_des);
        btnStart = mContentView.findViewById(R.id.dialog_button_start);
        // The second button is bound from dialog_button_change and carries the negative action.
        btnEnd = mContentView.findViewById(R.id.dialog_button_change);
        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
    }



    @Override
    public void dismiss() {
        // Sends the platform dismiss through the animated path below.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard.isFastClick flags are dropped before either listener runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Neither branch dismisses the dialog; a listener that wants the dialog closed must call
        // dismiss itself.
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
     * Showing the logo hides the title; a later setTitle call makes the title visible again.
     */
    public void setLogoRes(int res) {
        ivLogo.setImageResource(res);
        ivLogo.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }
    /**
     * Changes only the label. A later setOnPositiveClickListener replaces this text with its
     * resource.
     */
    public void setBtnStartText(String string){
        if(btnStart!=null) btnStart.setText(string);
    }

    /**
     * setDes, setSpanned and setDes(int) all write the same view and make it visible, so the last
     * call wins; setSpanned keeps the text's styling spans.
     */
    public void setDes(String des) {
        tvDes.setText(des);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setSpanned(Spanned spanned) {
        tvDes.setText(spanned);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setDes(int res) {
        tvDes.setText(res);
        tvDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resid) {
        tvTitle.setText(resid);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The label is set and the button shown only when btnStart was bound, but the listener is
     * stored either way. Passing a null listener turns the button into a no-op.
     */
    public void setOnPositiveClickListener(int resid ,OnPositiveClickListener listener) {
        if(btnStart!=null)
        {
            btnStart.setText(resid);
            btnStart.setVisibility(View.VISIBLE);
        }
        mOnPositiveClickListener = listener;
    }

    /**
     * Same as the positive setter, for btnEnd and the negative listener.
     */
    public void setOnNegativeClickListener(int resid ,OnNegativeClickListener listener) {
        if(btnEnd != null)
        {
            btnEnd.setText(resid);
            btnEnd.setVisibility(View.VISIBLE);
        }
        mOnNegativeClickListener = listener;
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Shows nothing when the host activity is finishing or destroyed, because no window can be
        // added for it then. isDestroyed exists only from API 17, hence the version check.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // Grows from 80% to full size around the view's center; the overshoot interpolator briefly
        // passes full size before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F, 1F, 0.8F, 1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                .RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        // The fade runs on the whole content while the scale runs only on the inner ll_dialog
        // view, both for 200 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    public void dismiss(final Runnable endRunnable) {
        // Without a visible window or a live host activity the animation can't run, so the
        // dialog is dismissed at once.
        if (!isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
            isDismissing = false;
            super.dismiss();
            return;
        }
        // A second call during the exit animation is dropped; the flag is reset in
        // onAnimationEnd or by an immediate dismiss.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Reverse of the entry animation: shrinks to 80%, and the anticipate interpolator first
        // grows slightly before shrinking.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation
                .RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The listener is attached right after startAnimation and still catches the end, because
        // the animation advances only on later frames. The platform dismiss waits for the 200 ms
        // fade to finish.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                RoomPwdChangeDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
