/*
 * Shows an animated card dialog that lists up to three card counts and a free-time amount. The
 * five-argument constructor stores the counts and the time before calling init(), which reads them
 * to decide what to show. A count of zero hides its ConstraintLayout Group; any other value shows
 * the group and writes the number into its text. The time is shown in whole seconds. show() and
 * dismiss(Runnable) work as a pair: a 200 ms scale-up and fade-in on entry and the reverse on
 * exit, with isDismissing holding off repeat dismisses until the fade-out ends and the window is
 * removed.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class MixCardsDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    private View                                    mContentView;
    private View                                    mDialogView;
    private boolean                                 isDismissing;
    private int                                          mixCardNum      ;
    private int                                          pickCardNum     ;
    private int                                          cpCardNum       ;
    private long                   timeMills       ;

    public MixCardsDialog(@NonNull Context context, long timeMills, int mixCardNum, int pickCardNum, int cpCardNum) {
        super(context);
        try {
            // The fields must be set before init(), because init() reads them to build the view.
            this.timeMills = timeMills;
            this.mixCardNum = mixCardNum;
            this.pickCardNum = pickCardNum;
            this.cpCardNum = cpCardNum;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public MixCardsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public MixCardsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mixcard,null,false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own card visible, so the fade
        // on mContentView reads as the whole dialog fading.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each Group shows or hides all the views it references in one call, so one setVisibility
        // toggles a whole row. findViewById on the dialog works here because setContentView has
        // already run.
        Group viewGropMixCard = this.findViewById(R.id.viewGrop_mix_card);
        Group viewGropPickCard = this.findViewById(R.id.viewGrop_pick_card);
        Group viewGropCpCard = this.findViewById(R.id.viewGrop_cp_card);

        // For example, counts 3, 0 and 2 show the mix row with "3" and the cp row with "2", while
        // the pick row is hidden.
        if (mixCardNum  ==0){
            viewGropMixCard.setVisibility(View.GONE);
        } else {
            viewGropMixCard.setVisibility(View.VISIBLE);
            TextView viewById = this.findViewById(R.id.tv_num);
            viewById.setText(String.valueOf(mixCardNum));
        }

        if (pickCardNum==0){
            viewGropPickCard.setVisibility(View.GONE);
        } else {
            viewGropPickCard.setVisibility(View.VISIBLE);
            TextView viewById = this.findViewById(R.id.tv_num_2);
            viewById.setText(String.valueOf(pickCardNum));
        }

        if (cpCardNum==0){
            viewGropCpCard.setVisibility(View.GONE);
        } else {
            viewGropCpCard.setVisibility(View.VISIBLE);
            TextView viewById = this.findViewById(R.id.tv_num_3);
            viewById.setText(String.valueOf(cpCardNum));
        }
        TextView viewById = this.findViewById(R.id.tv_card_free);
        // Integer division turns timeMills into seconds before formatting: 90000 ms shows as "90",
        // and 1500 ms is truncated to "1".
        viewById.setText( getContext().getString(R.string.str_free_temp, (timeMills/1000)+""));
    }

    @Override
    public void dismiss() {
        // Plain dismiss(), including the got-it view and back-press cancel, goes through the
        // animated exit.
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
            Context context = getContext();
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }
            // The checks short-circuit, so isDestroyed() is called only on an Activity and only on
            // API 17 or later, where it exists.
            if (Build.VERSION.SDK_INT >= 17 && context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            super.show();
            // Grows the card from 80% to full size around its own centre over 200 ms, so a 300 px
            // card starts at 240 px.
            ScaleAnimation showAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            showAnimation.setDuration(200);
            mDialogView.startAnimation(showAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(200);

            mContentView.startAnimation(alphaAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void dismiss(final Runnable callback) {
        // A dismiss arriving during the running 200 ms exit animation is ignored, so
        // super.dismiss() runs once.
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
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fade-out's end callback clears the flag so the dialog can be reused,
                    // then calls Dialog's own dismiss to skip the override that would restart the
                    // animation.
                    isDismissing = false;
                    MixCardsDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
    });
    }

    public MixCardsDialog setBtnStartText(String startText) {
        return this;
    }

    public MixCardsDialog setDes(String text) {
        return this;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
