/*
 * A non-cancelable confirm dialog with content text, an image and ensure/cancel buttons, which
 * animates in and out. On show and on dismiss, the inner panel scales between 0.8 and 1.0 around
 * its centre while the root view fades, both over 200 ms. Button clicks pass through ClickGuard
 * and then go to the registered listener. Clicks never close the dialog, so a listener that wants
 * it closed must call dismiss. Only the one-argument constructor inflates the layout. With the
 * other constructors the view fields stay null, and the setters and animations cannot be used.
 */
package app.call.dialog;

import app.R;
import app.fileutil.ClickGuard;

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
import android.widget.ImageView;
import android.widget.TextView;

public class VipDialog extends Dialog implements View.OnClickListener {
    public TextView cancelButton;
    public TextView ensureButton;

    private EnsureListener ensureListener;
    private CancelListener cancelListener;
    public TextView contentText;
    private View llDialog;
    private View rootView;
    /**
     * True while the exit animation runs; it blocks a second animateDismiss until the first has
     * finished.
     */
    private boolean dismissing;

    public interface EnsureListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    /**
     * Passes the theme through but builds no views; every view field stays null.
     */
    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public VipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * The only constructor that inflates the layout and wires the buttons.
     */
    public VipDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.live_vip_dialog, null, false);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do nothing, so the buttons, through their listeners, or
        // code that calls dismiss, are the only ways out.
        setCancelable(false);

        llDialog = rootView.findViewById(R.id.ll_dialog);
        contentText = rootView.findViewById(R.id.content);
        ensureButton = rootView.findViewById(R.id.tv_ensure);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // identity.
        ensureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Every dismiss, including one from a listener, plays the exit animation before the window
        // goes.
        animateDismiss(null);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setEnsureListener(EnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickGuard reports as too fast is dropped before any listener is reached.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // A button with no listener registered ignores the click, and the dialog stays open.
        if (v.equals(ensureButton)) {
            if (ensureListener != null) {
                ensureListener.onClick();
            }
        } else if (v.equals(cancelButton)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    /**
     * Starts the panel shrinking from 1.0 to 0.8 and the root view fading from 1 to 0 together.
     * The window is removed only when the fade ends.
     */
    public void animateDismiss(final Runnable finish) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        llDialog.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        rootView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The qualified super call skips the overridden dismiss, which would otherwise
                // re-enter animateDismiss.
                VipDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Null-checked and returning this, so text setters can be chained even if a button is missing
     * from the layout.
     */
    public VipDialog setCancelText(String content) {
        if (cancelButton != null) {
            cancelButton.setText(content);
        }
        return this;
    }

    public VipDialog setEnsureText(String content) {
        if (ensureButton != null) {
            ensureButton.setText(content);
        }
        return this;
    }

    /**
     * Unlike the button setters, this has no null check. It also forces the content view visible,
     * whatever its visibility was in the layout.
     */
    public VipDialog setContentText(String content) {
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Looks the image view up on every call through the dialog's content, so it needs the layout
     * to hold iv_vip_pic.
     */
    public VipDialog setImageRes(int resId) {
        ((ImageView)findViewById(R.id.iv_vip_pic)).setImageResource(resId);
        return this;
    }

    @Override
    public void show() {
        // Any exception thrown while checking, showing or animating is swallowed; the caller gets
        // no signal, and the dialog may simply not appear.
        try {
            // && binds tighter than ||: the dialog is skipped when it is already showing or when
            // its Activity context is finishing.
            if (isShowing()||(getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
                return;
            }
            // Activity.isDestroyed is available only from API 17, hence the version gate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isDestroyed()) {
                        return;
                    }
                }
            }

            super.show();

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            llDialog.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            rootView.startAnimation(alphaAnimation);
        } catch (Exception e) {

        }
    }
}
