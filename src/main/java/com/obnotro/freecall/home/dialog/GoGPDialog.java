/*
 * Shows a non-cancelable dialog with a row of five checkboxes that act as a rating and two
 * buttons, and scales and fades it in on show and out on dismiss. Tapping checkbox k checks boxes
 * 0 through k and clears the rest, so the number of checked boxes follows the pick. On submit the
 * checked children of ll are counted. More than four runs the positive callback and stores the
 * hadClickGoGp flag; any fewer closes the dialog and opens the feedback screen with argument 1.
 * Cancel only forwards to the negative callback, so closing the dialog is up to the caller.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;

public class GoGPDialog extends Dialog implements View.OnClickListener {

    /**
     * Inflated root layout; it is faded during show and dismiss.
     */
    private View mContentView;
    /**
     * Inner panel (ll_dialog) that is scaled around its centre during show and dismiss.
     */
    private View mDialogView;
    private UpdateDialog.OnNegativeClickListener mOnNegativeClickListener;
    private UpdateDialog.OnPositiveClickListener mOnPositiveClickListener;
    public TextView tv_cancel, tv_submit;
    /**
     * Set while the exit animation runs, so repeated dismiss calls start only one animation and
     * one real dismiss.
     */
    private boolean isDismissing;
    /**
     * Container whose children submit counts; each child is cast to CheckBox, so any other child
     * type there would throw.
     */
    public LinearLayout ll;

    public GoGPDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public GoGPDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public GoGPDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Builds the view tree once per instance; show and dismiss rely on mContentView and
     * mDialogView being set here.
     */
    private void init() {
        //自定义的提示框布局
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gogp, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own shapes visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back press and outside touches do not close the dialog; only code paths do.
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        tv_cancel = mContentView.findViewById(R.id.tv_cancel);
        tv_submit = mContentView.findViewById(R.id.tv_submit);
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll = mContentView.findViewById(R.id.ll);

        CheckBox checkBox0 = mContentView.findViewById(R.id.checkbox0);
        CheckBox checkBox1 = mContentView.findViewById(R.id.checkbox1);
        CheckBox checkBox2 = mContentView.findViewById(R.id.checkbox2);
        CheckBox checkBox3 = mContentView.findViewById(R.id.checkbox3);
        CheckBox checkBox4 = mContentView.findViewById(R.id.checkbox4);

        // A CheckBox toggles itself before its click listener runs, so these explicit setChecked
        // calls fix the final state whatever it was before; re-tapping a checked box keeps it
        // checked.
        checkBox0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        // Example: tapping checkbox2 leaves boxes 0, 1 and 2 checked and 3 and 4 cleared, so if
        // these boxes are the children of ll, submit counts 3.
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(false);
            }
        });

        checkBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(true);
            }
        });
    }

    /**
     * Routes every plain dismiss through the animated version.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickGuard reports as too quick after the last one, so one gesture
        // cannot trigger submit twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(tv_submit)) {
            int count = 0;
            for (int i = 0; i < ll.getChildCount(); i++) {
                if (((CheckBox) ll.getChildAt(i)).isChecked())
                    count += 1;
            }

            // Example: tapping checkbox3 gives count 4, which takes this path; only count 5 or
            // more reaches the positive callback.
            if (count <= 4) {
                dismiss();
                ActivityMgr.startFeedbackActivity(1);
                return;
            }

            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }

            // Written only on the positive path, after the callback; the feedback path leaves the
            // flag unset.
            KeyValueStore.put(AppContextHolder.get(), MMKVConfigKey.hadClickGoGp, true);

        } else if (v.equals(tv_cancel)) {
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    public void setOnNegativeClickListener(UpdateDialog.OnNegativeClickListener l) {
        this.mOnNegativeClickListener = l;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public void setOnPositiveClickListener(UpdateDialog.OnPositiveClickListener l) {
        this.mOnPositiveClickListener = l;
    }

    /**
     * Skips showing when the dialog is already up or its Activity is finishing, and any exception
     * from showing is caught and printed rather than thrown.
     */
    @Override
    public void show() {
        try {
            if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity
                    && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();
            //动画
            ScaleAnimation sa = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(200);
            mDialogView.startAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(200);
            mContentView.startAnimation(aa);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the dialog is not showing it is dismissed at once with no animation; otherwise a 200 ms
     * shrink and fade runs and the real dismiss waits for the fade to end.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        if (!isShowing()) {
            super.dismiss();
            return;
        }
        isDismissing = true;
        //动画
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(200);
        mDialogView.startAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        mContentView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so a later show and dismiss cycle animates
                // again.
                isDismissing = false;
                GoGPDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
