/*
 * Shows a centred card dialog whose opening and closing are animated. The Context constructor
 * inflates the layout and wires the "got it" view to dismiss(). show() returns early if the dialog
 * is already visible or its Activity is finishing or destroyed. Otherwise it plays a 200 ms
 * scale-up of the inner card and a 200 ms fade-in of the whole content. Every dismiss goes through
 * dismiss(Runnable), which plays the reverse animations and removes the window only from the
 * fade-out's end callback, with isDismissing dropping overlapping requests.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class MatchCardsTomorrowDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    private View mContentView;
    private View mDialogView;
    private boolean isDismissing;
    private long                   time            = 1 * 60 * 1000;
    public  Handler                timeHandler     = new Handler(Looper.getMainLooper());

    public MatchCardsTomorrowDialog(@NonNull Context context) {
        super(context);
        // Any exception while building the view is printed rather than thrown, so construction
        // itself always returns.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MatchCardsTomorrowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public MatchCardsTomorrowDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchcard_tomorrow,null,false);
        setContentView(mContentView);
        // A transparent window background means only the layout's own card is drawn, with no
        // default dialog frame behind it, so fading mContentView looks like the whole dialog
        // fading.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // mDialogView is the inner card that gets scaled, while mContentView is the root that gets
        // faded.
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // Plain dismiss() is routed into the animated path, so the got-it view and a back-press
        // cancel (Dialog.cancel() ends in dismiss()) both play the exit animation instead of
        // closing at once.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (ClickGuard.isFastClick()){
            return;
        }
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.mOnNegativeClickListener =onNegativeClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.mOnPositiveClickListener = onPositiveClickListener;
    }

    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }

            // Adding a dialog window to a finishing or destroyed Activity fails, so those cases
            // return without showing.
            if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
                return;
            }

            // Activity.isDestroyed() exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isDestroyed()) {
                        return;
                    }
                }
            }

            super.show();

            // Scales from 80% to full size around the card's centre (pivot 0.5, 0.5 relative to
            // itself), so a 300 px wide card starts at 240 px and grows to 300 px over 200 ms.
            ScaleAnimation showAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            showAnimation.setDuration(200);
            mDialogView.startAnimation(showAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    public void dismiss(final Runnable callback) {
        // A second dismiss during the 200 ms exit animation returns here, so the animations are
        // not restarted and super.dismiss() runs once.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Only the fade carries the listener, and its end callback closes the window, which works
        // because both animations last the same 200 ms.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag lets the same instance be shown and dismissed again later.
                isDismissing = false;
                // This calls Dialog's own dismiss and skips this class's override, which would
                // loop back into dismiss(Runnable).
                MatchCardsTomorrowDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public MatchCardsTomorrowDialog setBtnStartText(String startText) {
        return this;
    }

    public MatchCardsTomorrowDialog setDes(String text) {
        return this;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
