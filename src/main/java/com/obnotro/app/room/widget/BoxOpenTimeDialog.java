/*
 * Shows a countdown popup that starts from a number of seconds, redraws the remaining time every
 * second through TimeUtils.getTimeShow_s, and dismisses itself when the count reaches zero. The
 * countdown is scheduled in init() from the constructor, so it runs from construction and not from
 * show(). The close and "got it" views both use the animated dismiss. When the exit fade ends,
 * every pending callback on timeHandler is removed, which stops the countdown. Entrance and exit
 * use the same 200 ms scale-and-fade pairs as the other box dialogs.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.TimeUtils;

public class BoxOpenTimeDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private View mContentView;
    private boolean isDismissing;
    /**
     * Carries the one-second countdown ticks; its queue is cleared when the exit animation ends.
     */
    public Handler timeHandler = new Handler(Looper.getMainLooper());
    /**
     * Remaining time in milliseconds, decreased by 1000 on each tick.
     */
    private long time;

    public BoxOpenTimeDialog(@NonNull Context context,long time) {
        super(context);
        // Converts the seconds argument to milliseconds, so 90 becomes 90000.
        this.time = time*1000;
        // Wrapping init() lets construction finish with the stack trace printed if inflating or
        // looking up views fails.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_openbox_time, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_time = mContentView.findViewById(R.id.tv_time);
        //显示时间
        tv_time.setText(TimeUtils.getTimeShow_s(time));
        // The first tick runs one second after construction, and each tick reposts itself. For
        // example, time 3 shows 3000, then 2000 and 1000, and the third tick reaches 0 and
        // dismisses. A start of 0 or less reaches at most -1000 on the first tick and dismisses.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time -= 1000;
                tv_time.setText(TimeUtils.getTimeShow_s(time));
                // Using <= also ends the countdown for starts that skip past exactly zero.
                if (time<=0){
                    dismiss();
                }else {
                    timeHandler.postDelayed(this,1000);
                }

            }
        },1000);

    }

    @Override
    public void dismiss() {
        dismiss(null);

    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }

    }

    /**
     * Returns early if already showing or the Activity is finishing or destroyed; errors are
     * printed, not thrown.
     */
    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity) {
                    Activity mActivity = (Activity) getContext();
                    if (mActivity.isDestroyed()) {
                        return;
                    }
                }
            }
            super.show();

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F,1.0F,0.8F,1.0F,
                    Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
            scaleAnimation.setDuration(200);
            mDialogView. startAnimation(scaleAnimation);
            AlphaAnimation  alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isDismissing guard stops a tick that lands during the 200 ms fade from starting a second
     * exit.
     */
    public void dismiss(final Runnable action) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,0.8F,1.0F,0.8F,
                Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
        scaleAnimation.setDuration(200);
        mDialogView. startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                BoxOpenTimeDialog.super.dismiss();
                // Removes the queued tick, so the countdown does not run on after the dialog has
                // closed.
                timeHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
