/*
 * Shows a non-cancelable two-button confirmation dialog with two avatars, playing a scale-and-fade
 * animation when it opens and when it closes. Each constructor calls init, which inflates the
 * layout, clears the window background and sends both button taps to onClick. Callers chain the
 * setters (avatar, description, button texts), register listeners and then call show. The positive
 * button only notifies its listener and leaves the dialog open, while the negative button
 * dismisses first and then notifies. Every close goes through dismiss(Runnable), which runs a 200
 * ms exit animation and calls Dialog.dismiss only when the fade ends, with isDismissing blocking
 * re-entry in between.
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

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;

public class PelvobexMatchDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    public TextView tvDes;
    public TextView btnStart;
    public TextView btnEnd;
    public RadiusImageView iv_mine;
    public RadiusImageView iv_anchor;

    private View mDialogView;


    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * True from the start of the exit animation until its end callback, so extra dismiss calls
     * during those 200 ms are no-ops.
     */
    private boolean isDismissing;

    /**
     * Each constructor inflates the layout and looks up the views, which the setters and the
     * animations need. A failure in init is printed and swallowed, which leaves the view fields
     * null.
     */
    public PelvobexMatchDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PelvobexMatchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PelvobexMatchDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.match_dialog, null, false);
        setContentView(mContentView);

        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog box.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and outside taps don't close the dialog, so it closes only through the negative
        // button or a dismiss call.
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        tvDes = mContentView.findViewById(R.id.tv_content);
        btnStart = mContentView.findViewById(R.id.tv_ensure);
        btnEnd = mContentView.findViewById(R.id.tv_cancel);
        btnStart.setOnClickListener(this);
        btnEnd.setOnClickListener(this);

        // Dialog.findViewById searches the content view set above, so these find the same inflated
        // tree.
        iv_mine = findViewById(R.id.iv_avatar_mine);
        iv_anchor = findViewById(R.id.iv_avatar_anchor);
    }


    @Override
    public void dismiss() {
        // Sends the framework's plain dismiss through the animated path, so every close plays the
        // exit animation.
        dismiss(null);
    }


    @Override
    public void onClick(View v) {
        // When ClickGuard reports a fast repeat tap, the tap is dropped so a listener can't fire
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.equals(btnStart)) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        } else if (v.equals(btnEnd)) {
            // dismiss only starts the 200 ms animation, so the negative listener runs while the
            // dialog is still on screen.
            dismiss();
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }
    }


    public PelvobexMatchDialog setAnchorUrl(String url) {
        ImageUtils.loadImg(iv_anchor, url);
        // The own avatar always comes from the current user model; the url argument is used only
        // for the other image.
        ImageUtils.loadImg(iv_mine, PelvobexUserModel.getUser(getContext()).userInfo.headImg);
        return this;
    }


    public PelvobexMatchDialog setBtnEndText(String endText) {
        // Null checks cover the case where init failed and left the button fields unset.
        if (btnEnd != null) {
            btnEnd.setText(endText);
        }
        return this;
    }

    public PelvobexMatchDialog setBtnStartText(String startText) {
        if (btnStart != null) {
            btnStart.setText(startText);
        }
        return this;
    }

    public PelvobexMatchDialog setDes(String des) {
        tvDes.setText(des);
        // The description view is made visible only once text is supplied.
        tvDes.setVisibility(View.VISIBLE);
        return this;
    }


    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.mOnNegativeClickListener = onNegativeClickListener;
    }


    public interface OnNegativeClickListener {
        void onClick();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.mOnPositiveClickListener = onPositiveClickListener;
    }


    public interface OnPositiveClickListener {
        void onClick();
    }


    @Override
    public void show() {
        try {
            // Shows only if not already showing and the owning activity isn't finishing; the inner
            // check also skips a destroyed activity on API 17+, where isDestroyed exists. Any
            // exception is swallowed, so show never throws.
            if (!isShowing() && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing())) {
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && (getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed())) {
                    super.show();

                    // Grows the dialog box from 80% to full size around its centre while the whole
                    // content fades in, both over 200 ms.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    mDialogView.startAnimation(scaleAnimation);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(200);
                    mContentView.startAnimation(alphaAnimation);

                }
            }
        } catch (Exception e) {
        }
    }

    public void dismiss(final Runnable listener) {
        if (isDismissing) {
            return;
        }
        // When not showing there is nothing visible to animate, so the plain dismiss runs at once.
        if (!isShowing()) {
            super.dismiss();
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade gets an end listener; both animations last 200 ms, so its end marks the
        // end of both. It is attached right after startAnimation, before the next frame runs the
        // animation.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this.dismiss() would re-enter the
                // animated path.
                PelvobexMatchDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


}
