/*
 * Update prompt with a forced mode and an optional mode, reporting taps through positive and
 * negative listeners instead of closing itself. The isMust flag, set only by the first constructor
 * before init(), decides in init() which buttons are visible. show() and dismiss(Runnable) share
 * the static DataHandler.isShowUpdateDialog flag, so while one instance is on screen no other
 * UpdateDialog opens. Both run 200 ms scale and fade animations, and the real dismissal waits for
 * the fade-out to end.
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

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.home.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    private View mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    public  TextView mTvSkip;
    public  View mSkipBg;
    public  TextView mUpDateSmall;
    public  TextView mUpDateMust;
    /**
     * Read only inside init(); the constructors taking a theme or a cancel listener leave it false
     * and so always give the optional layout.
     */
    public  boolean isMust;
    /**
     * Set while the close animation runs, so repeated dismiss calls start only one animation.
     */
    private boolean isDismissing;

    public UpdateDialog(@NonNull Context context, boolean isMust) {
        super(context);
        // Must be assigned before init(), which reads it to choose the buttons.
        this.isMust=isMust;
        init();
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null, false);
        setContentView(mContentView);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close it; only dismiss() calls do.
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mTvSkip=   mContentView.findViewById(R.id.tv_skip);
        mSkipBg=mContentView.findViewById(R.id.tv_skip_bg);
        mUpDateSmall=mContentView.findViewById(R.id.tv_update_small);
         mUpDateMust=mContentView.findViewById(R.id.tv_mustupdate);
        // Forced mode shows only the must-update button; optional mode shows the small update
        // button plus skip and its background. Hidden views are INVISIBLE rather than GONE, so the
        // layout keeps their space.
        if (isMust){
            mUpDateSmall.setVisibility(View.INVISIBLE);
            mSkipBg.setVisibility(View.INVISIBLE);
            mTvSkip.setVisibility(View.INVISIBLE);
            mUpDateMust.setVisibility(View.VISIBLE);
        }else {
            mUpDateSmall.setVisibility(View.VISIBLE);
            mSkipBg.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.VISIBLE);
            mUpDateMust.setVisibility(View.INVISIBLE);
        }
        mUpDateMust.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
        mUpDateSmall.setOnClickListener(this);
    }




    @Override
    public void dismiss() {
        // Sends every plain dismissal, including one from cancel(), through the animated path.
        dismiss(null);
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastDoubleClick()){
            return;
        }
       // Either update button fires the positive listener and skip fires the negative one; the
       // dialog stays open until a listener closes it.
       if (view.equals(mUpDateSmall)||view.equals(mUpDateMust)){
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        }
       if (view.equals(mTvSkip)){
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }

    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        mOnPositiveClickListener = l;
    }

    @Override
    public void show() {
        // The shared flag stays true from a successful show until a dismiss animation ends, so
        // during that time this call does nothing.
        if (DataHandler.isShowUpdateDialog){return;}
        try {
            if (!isShowing()) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {

                } else {
                    if (Build.VERSION.SDK_INT >= 17
                        && getContext() instanceof Activity
                        && ((Activity) getContext()).isDestroyed()) {

                    } else{
                    // The flag is set only after super.show() returns, so a show that throws
                    // leaves it false.
                    super.show();  DataHandler.isShowUpdateDialog =true;

                    // Grows the card from 80% to full size around its centre while the whole
                    // content fades in, both over 200 ms.
                    ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    mDialogView.startAnimation(animation);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(200);
                    mContentView.startAnimation(alphaAnimation);
            }
                }

            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(final Runnable runnable) {


            // A second call during the close animation returns at once.
            if (isDismissing) {
                return;
            }
            isDismissing = true;

            // Shrinks the card to 80% and fades out the content over 200 ms; the window is removed
            // only when the fade ends.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            mDialogView.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears both flags before the real dismiss, so this dialog can be shown and
                    // closed again and other UpdateDialogs may open.
                    isDismissing = false;
                    DataHandler.isShowUpdateDialog=false;
                    UpdateDialog.super.dismiss();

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
