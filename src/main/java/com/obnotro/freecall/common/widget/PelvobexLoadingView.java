/*
 * Shows a full-screen, transparent, non-cancelable loading dialog whose image spins continuously.
 * getInstance() hands out one shared dialog. onCreate sets up the window, layout and animation,
 * onStart starts the spin, and hide() dismisses the dialog and clears the shared instance so the
 * next getInstance() builds a new one. Once an instance exists, getInstance ignores its context
 * argument, so the dialog stays tied to the first caller's context until hide() runs. show() does
 * nothing when that context is a finishing or destroyed activity.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obnotro.freecall.common.R;

/**
 * You need a page animation, you can call this class
 *
 */

public class PelvobexLoadingView extends Dialog {

    private ImageView loadingView;
    private AnimationSet animationSet;
    /**
     * Set only by getInstance and cleared only in hide().
     */
    private static PelvobexLoadingView instance;

    private PelvobexLoadingView(@NonNull Context context) {
        super(context);
    }

    public static PelvobexLoadingView getInstance(Context context) {
        if (instance == null) {
            instance = new PelvobexLoadingView(context);
        }
        return instance;
    }

    private PelvobexLoadingView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private PelvobexLoadingView(@NonNull Context context, boolean cancelable,
                                @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void loadAnimation() {
        // This is a 0 to 359 degree turn about the image's centre that repeats forever at 1500 ms
        // per turn, with linear timing so the speed stays constant.
        animationSet = new AnimationSet(true);
        //rotate loading view
        RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0);
        rotate.setDuration(1500);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotate);
    }

    @Override
    public void hide() {
        // isShowing() is read before super.hide() changes the state. The dismiss call then tears
        // the window down, and the shared instance is cleared whether or not it was showing.
        boolean wasShowing = isShowing();
        super.hide();
        if ((instance != null) && wasShowing) {
            try {
                if (wasShowing) {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView below, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager
                .LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        setContentView(R.layout.loading_view_layout);
        // With the dialog non-cancelable, back presses do not close it; only hide() or dismiss()
        // ends it.
        setCancelable(false);
        loadingView = findViewById(R.id.ivLoading);
        loadAnimation();
    }


    @Override
    public void onStart() {
        super.onStart();
        // This depends on onCreate having already set loadingView and animationSet, which the
        // dialog lifecycle guarantees before onStart.
        loadingView.startAnimation(animationSet);
    }

    @Override
    public void show() {
        try {
            Context context = getContext();
            // Adding a window for a finishing or destroyed activity fails, so this returns
            // silently instead; the catch covers any other failure to show.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
