/*
 * Shows a permission prompt, not cancelable by default, whose single confirm button forwards taps
 * to an OnPositiveClickListener. Every constructor runs init(), which inflates the layout and
 * finds the card and confirm views that show() and dismiss(Runnable) animate. show() refuses to
 * open for a finishing or destroyed Activity, plays a 200 ms scale-and-fade entrance and records a
 * view event. dismiss() goes through dismiss(Runnable), which plays the reverse animation and
 * closes the window only when that animation ends.
 */
package com.obnotro.freecall.home.home;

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
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.home.R;

public class PelvobexPermissionDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is faded in and out, and the end of its fade-out closes the
     * window.
     */
    private View mContentView;
    /**
     * The card view (ll_dialog), scaled between 80% and full size on show and dismiss.
     */
    private View mDialogView;

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * True from the start of the exit animation until it ends, so repeated dismiss calls in those
     * 200 ms do not restart it.
     */
    private boolean isDismissing;
    public TextView tvConfirm;

    public PelvobexPermissionDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dateu_permission_dialog, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own card visible instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key does not close the dialog, so it only leaves through dismiss().
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        tvConfirm = mContentView.findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Plain dismiss() calls, the framework's included, take the animated path.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Only the confirm view is dispatched; the dialog stays open unless the listener itself
        // dismisses it.
        if (v.equals(tvConfirm)) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
            }
        }
    }


    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    @Override
    public void show() {
        if (isShowing()) return;
        // Showing a dialog on a finishing or destroyed Activity fails with a BadTokenException, so
        // these cases return without showing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
            return;
        super.show();

        // Pivots at 0.5 of the card's own width and height, so it grows from its center; the
        // overshoot interpolator briefly pushes it past 100% before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(getContext(), "Pelvobex_permission_view", null);
    }

    public void dismiss(final Runnable endAction) {
        if (isDismissing) return;
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // The listener sits on the fade because it lasts as long as the scale (200 ms); its end
        // triggers the real close.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // super.dismiss() is required: calling the overridden dismiss() would go back into
                // dismiss(null) with isDismissing already false and start another exit animation,
                // over and over.
                PelvobexPermissionDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This constructor and the next one also run init(), so mDialogView and tvConfirm are set
     * before show() or dismiss().
     */
    public PelvobexPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public PelvobexPermissionDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
        // init() forced cancelable to false; this restores the value the caller passed.
        setCancelable(cancelable);
    }

    public interface OnPositiveClickListener {

        void onClick();
    }

    public interface OnNegativeClickListener {

        void onClick();
    }
}
