/*
 * Shows how much time remains, split across three text fields using
 * TimeUtils.getTimeShow_ms_x100List, starting from a number of seconds passed in. init fills the
 * fields at once and starts a 100 ms tick on timeHandler during construction, not at show, so the
 * count runs even before the dialog appears. Each tick subtracts 100 ms and redraws the fields,
 * and at zero while showing the dialog dismisses. dismiss plays a 200 ms shrink-and-fade, and only
 * its end closes the window and clears any remaining ticks.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.home.R;

import java.util.List;

public class MatchCardsTimeDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * Set while the fade-out runs, so repeat dismiss calls, including one from the tick, are
     * ignored until it ends.
     */
    private boolean isDismissing;

    private View mContentView;
    private View mDialogView;
    /**
     * Remaining time in milliseconds; the constructor replaces the default, for example 45 seconds
     * becomes 45000.
     */
    private long time = 60*1000L;

    public Handler timeHandler = new Handler(Looper.getMainLooper());

    /**
     * time must be converted before init runs, because init reads it to fill the fields and start
     * the tick. Exceptions from init are printed and swallowed.
     */
    public MatchCardsTimeDialog(@NonNull Context context,long time) {
        super(context);
        this.time = time*1000L;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchcard_time, null, false);

        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);


        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_min = mContentView.findViewById(R.id.tv_min);
        TextView tv_s = mContentView.findViewById(R.id.tv_s);
        TextView tv_s_s = mContentView.findViewById(R.id.tv_s_s);
        // The fields are written only when the formatter returns exactly three parts; otherwise
        // they keep their layout text.
        List<String> timeShow_ms_x100List = TimeUtils.getTimeShow_ms_x100List(time);
        if (timeShow_ms_x100List.size()==3){
            tv_min.setText(timeShow_ms_x100List.get(0));
            tv_s.setText(timeShow_ms_x100List.get(1));
            tv_s_s.setText(timeShow_ms_x100List.get(2));
        }
        // Starting from 45000, the first tick after 100 ms shows 44900. The 450th tick reaches 0,
        // where time > 0 fails and no tick is reposted.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time = time - 100;

                List<String> timeShow_ms_x1001 = TimeUtils.getTimeShow_ms_x100List(time);

                if (timeShow_ms_x1001.size()==3){
                    tv_min.setText(timeShow_ms_x1001.get(0));
                    tv_s.setText(timeShow_ms_x1001.get(1));
                    tv_s_s.setText(timeShow_ms_x1001.get(2));
                }
                // Any positive remainder reposts the same runnable. The first value at or below
                // zero ends the chain.
                if (time > 0) {
                    timeHandler.postDelayed(this, 100);
                }else if (isShowing()) {
                    // If the countdown ends before show, it simply stops without dismissing. The
                    // isDismissing guard and the final removeCallbacksAndMessages stop any further ticks.
                    dismiss();
                }
            }
        },100);

    }

    /**
     * Skips showing when the dialog is already up or the activity is finishing, or is destroyed on
     * API 17 and later. Unlike the other checks, a failure here prints its stack trace. The dialog
     * then scales from 0.8 and fades in over 200 ms.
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
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);

    }
    /**
     * The first call starts a 200 ms shrink and fade-out, and later calls return early until it
     * ends.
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
                // super.dismiss closes the window directly; this class's dismiss would only start
                // another fade.
                MatchCardsTimeDialog.super.dismiss();
                // Clears any tick still pending, which stops the countdown when the user closes
                // the dialog before it reaches zero.
                timeHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public MatchCardsTimeDialog setDes(String message) {
        return this;
    }

    public MatchCardsTimeDialog setBtnStartText(String text) {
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
