/*
 * Builds a full-screen dialog with a transparent background that reports the coins and optional
 * cards a purchase added, plus the user's gold balance. The constructor stores both amounts and
 * runs init, which inflates the layout, fills the texts and wires two tap targets to dismiss.
 * show() declines to open over a finishing or destroyed Activity, then plays a 200 ms
 * scale-and-fade entrance. dismiss() plays the reverse and closes the window only when the fade
 * ends, and isDismissing blocks a second exit animation in the meantime.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.R;

/**
 * Shows the coins and cards gained by a purchase and the new balance.
 */
public class PurchaseSuccessDialog extends Dialog implements View.OnClickListener {


    /**
     * Set to true when the exit animation starts and cleared when its fade ends; a dismiss call
     * during that window returns at once.
     */
    private boolean isDismissing;
    private View mContentView;
    /**
     * Inner box that scales, while mContentView, the inflated root, fades.
     */
    private View mDialogView;
    private int cardGet;
    private int coinsGet;


    public PurchaseSuccessDialog(@NonNull Context context, int coinsGet, int cardGet) {
        super(context, R.style.MyDialogStyle);
        // Both amounts must be stored before init, which reads them to fill the texts.
        this.cardGet = cardGet;
        this.coinsGet = coinsGet;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_purchase_success, null, false);
        setContentView(mContentView);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero decor padding plus MATCH_PARENT width and height make the layout cover the whole
        // window, so view_bg can catch taps outside the box.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);


        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mContentView.findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Tapping the background view also closes the dialog, alongside the tv_get button.
        mContentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_coins_get = mContentView.findViewById(R.id.tv_coins_get);
        TextView tv_card_get = mContentView.findViewById(R.id.tv_card_get);
        TextView tv_balance = mContentView.findViewById(R.id.tv_balance);

        // For coinsGet 50 the text reads +50; zero shows +0.
        tv_coins_get.setText("+" + coinsGet);
        // The card row shows only for a positive count; zero or a negative count hides it with
        // GONE, which also frees its space.
        if (cardGet > 0) {
            tv_card_get.setVisibility(View.VISIBLE);
            tv_card_get.setText("+" + cardGet);
        } else {
            tv_card_get.setVisibility(View.GONE);
        }
        // The balance is read once, here at construction, so it shows the gold value stored at
        // that moment rather than at show time.
        tv_balance.setText("" + PelvobexUserModel.getUserDetail(getContext()).gold);

    }

    @Override
    public void dismiss() {
        // Sends the plain dismiss through the animated exit, including the dismiss that
        // Dialog.cancel makes on back press or an outside touch.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }


    @Override
    public void show() {
        try {
            // Skips showing when the dialog is already visible or the host Activity is finishing.
            if(isShowing()||(getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()){
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity){
                if(((Activity) getContext()).isDestroyed()){
                    return;
                }
            }
            super.show();
            // The window must be shown before animations can start on its views; the box grows
            // from 80% to full size about its centre while the root fades in, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception ignored) {
        }
    }

    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade carries the listener; its end calls Dialog.dismiss directly, bypassing the
        // override, and clears the flag so a later show can be dismissed again.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                PurchaseSuccessDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }
}
