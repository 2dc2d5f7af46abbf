/*
 * Shows a loading dialog on a transparent, undimmed, non-cancelable window, with an image that
 * spins without end. getInstance keeps one static dialog. hide() dismisses it and clears that
 * reference, so the next getInstance builds a fresh one.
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

public class AppLoadingView extends Dialog {
    private static AppLoadingView instance;
    private Context mContext;
    private ImageView loadingView;
    private AnimationSet animationSet;

    /**
     * The cached dialog keeps the context passed first; later calls with another context get the
     * same dialog until hide() clears it. The check is not synchronized.
     */
    public static AppLoadingView getInstance(Context context) {
        if (instance == null) {
            instance = new AppLoadingView(context);
        }
        return instance;
    }

    public AppLoadingView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    private AppLoadingView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private AppLoadingView(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void loadAnimation() {
        animationSet = new AnimationSet(true);
        // One turn every 1.5 s about the view's centre, repeated forever at constant speed.
        RotateAnimation ra1 = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra1.setRepeatCount(Animation.INFINITE);
        ra1.setStartOffset(0);
        ra1.setDuration(1500);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(ra1);
    }

    @Override
    public void hide() {
        // The dismiss result is ignored on failure; clearing instance afterward lets the next
        // getInstance create a dialog with a new context. super.hide() comes after the check, as
        // it makes isShowing() false.
        if (instance != null && isShowing()) {
            try {
                if (this.isShowing())
                    this.dismiss();
            } catch (Exception e) {
            }
        }
        super.hide();
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // requestFeature must run before setContentView, which is why it comes first here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0);
        setContentView(R.layout.a_loading_view_layout);
        // With cancel off, the back key cannot close the dialog; only hide() or dismiss() can.
        setCancelable(false);
        loadingView = findViewById(R.id.ivLoading);
        loadAnimation();
    }

    /**
     * The spin starts each time the dialog starts, after onCreate has found the view and built the
     * set.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadingView.startAnimation(animationSet);
    }

    /**
     * Showing is skipped when the context is an Activity that is destroyed or finishing. Any
     * exception is swallowed silently.
     */
    @Override
    public void show() {
        try {
            Context mContext = getContext();
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
        }
    }
}
