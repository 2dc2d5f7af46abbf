/*
 * Every constructor runs init, which makes the window background transparent, turns off
 * cancelling, and sends clicks on both buttons to onClick. Callers fill in text through the
 * setters and register callbacks. A positive click only calls its callback. A negative click
 * starts the animated dismiss and then calls its callback. dismiss plays a shrink-and-fade exit
 * and closes the real dialog when the fade ends, with isDismissing blocking repeats.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.R;

/**
 * A centred two-button dialog that scales and fades in and out. Every constructor inflates the
 * layout.
 */
public class DateUDialog extends Dialog implements View.OnClickListener {

    /**
     * Public, so callers can change these views directly beyond what the setters cover.
     */
    public TextView tvTitle;
    public TextView btnEnd;
    public TextView btnStart;
    public TextView tvDes;

    private View mContentView;
    private View mDialogView;

    /**
     * Either listener may be null; a click then calls nothing.
     */
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    public DateUDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * This constructor and the next one also run init, so the view fields are set before show()
     * or any setter is called.
     */
    public DateUDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DateUDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dateu_dialog, null, false);
        setContentView(mContentView);

        // Transparent, so only the layout's own drawing shows around the panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and touches outside do not close the dialog; only the buttons or a dismiss
        // call do.
        setCancelable(false);

        // mDialogView is the inner panel that scales; mContentView is the root that fades.
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        tvTitle = mContentView.findViewById(R.id.dialog_title);
        tvDes = mContentView.findViewById(R.id.dialog_des);
        btnStart = mContentView.findViewById(R.id.dialog_button_start);
        btnEnd = mContentView.findViewById(R.id.dialog_button_end);

        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Returns without showing if the dialog is already visible, or if its context is an
        // activity that is finishing or destroyed.
        if (isShowing()) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return;
            }
        }

        super.show();

        // 缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The panel grows from 80% to full size around its own centre (pivots at 0.5), while the
        // root fades in from transparent. Both take 200 ms.
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        // 透明度变幻
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {

        dismiss(null);
    }

    /**
     * True from the start of the exit animation until the fade ends.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable runnable) {
        // A dismiss that comes while the exit animation runs is ignored.
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // 缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        // 透明度变幻
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Both animations last 200 ms, so the end of the fade also marks the end of the shrink.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resetting the flag lets a later show and dismiss animate again.
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this class's dismiss would start the
                // animation again.
                DateUDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickGuard.isFastClick reports as too quick does nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(btnStart)) {
            // A positive click does not close the dialog; the callback has to dismiss if that is
            // wanted.
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        } else if (v.equals(btnEnd)) {
            // The exit animation starts first, so the negative callback runs while the dialog is
            // still fading out.
            dismiss();

            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }

    public void setBtnEndText(String endTxt) {

        if (btnEnd != null) {
            btnEnd.setText(endTxt);
        }
    }

    public void setBtnStartText(String startTxt) {
        if (btnStart != null) {
            btnStart.setText(startTxt);
        }
    }

    /**
     * setDes, the string overload and setSpanned all write the same view, so the last call wins;
     * each one makes it visible.
     */
    public void setDes(int res) {
        tvDes.setText(res);
        tvDes.setVisibility(View.VISIBLE);
    }

    public void setDes(String des) {
        tvDes.setText(des);
        tvDes.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the button text and shows the button. The listener is stored even when null; the button
     * then only dismisses.
     */
    public void setOnNegativeClickListener(int res, OnNegativeClickListener listener) {

        if (btnEnd != null) {
            btnEnd.setText(res);
            btnEnd.setVisibility(View.VISIBLE);
        }
        mOnNegativeClickListener = listener;
    }

    /**
     * Sets the button text and shows the button. With a null listener, a click on this button does
     * nothing.
     */
    public void setOnPositiveClickListener(int res, OnPositiveClickListener listener) {

        if (btnStart != null) {
            btnStart.setText(res);
            btnStart.setVisibility(View.VISIBLE);
        }
        mOnPositiveClickListener = listener;
    }

    public void setSpanned(Spanned spanned) {

        tvDes.setText(spanned);
        tvDes.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's title view, not the window title.
     */
    @Override
    public void setTitle(int res) {
        tvTitle.setText(res);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener {
        void onClick();
    }
}
