/*
 * Shows a pop-up that sends the user to a download link and remembers, per calendar day, whether
 * they already tapped it. The one-argument constructor inflates the layout. It then chooses
 * between the download row and the install/download-again row by comparing today's date string
 * with the one saved in KeyValueStore. Tapping download saves today's date, opens the link through
 * rateNow and swaps the rows. show() and dismiss() wrap the standard dialog calls in a 200 ms
 * scale-and-fade, and isDismissing holds back the real dismissal until the fade-out ends.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName DownWafaDialog
 * @Description 弹框
 */
public class DownWafaDialog extends Dialog implements View.OnClickListener {

    /**
     * Link that both the download and download-again buttons pass to rateNow; it is public, so a
     * caller may replace it before a tap.
     */
    public String url = "https://download.example/app";

    private View mContentView, mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    /**
     * True from the start of a fade-out until it ends, so a second dismiss cannot restart the
     * animation.
     */
    private boolean isDismissing;

    /**
     * Only this constructor runs init; an exception there is printed and the dialog is still
     * created, keeping whatever views were assigned before the failure.
     */
    public DownWafaDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call init, so the layout is never inflated and the view fields stay null.
     */
    public DownWafaDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Like the theme constructor, this inflates no layout and wires no clicks.
     */
    public DownWafaDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_downwafa, null, false);
        setContentView(mContentView);
        Window window = getWindow();
        // Zeroing the decor padding and setting width to MATCH_PARENT lets the layout span the
        // full screen width, while WRAP_CONTENT keeps the height to the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        TextView tv_down = mContentView.findViewById(R.id.tv_gotit);
        View view_right_down = mContentView.findViewById(R.id.view_right_down);
        TextView tv_install = mContentView.findViewById(R.id.tv_install);
        TextView tv_down_again = mContentView.findViewById(R.id.tv_down_again);
        View view_right_install = mContentView.findViewById(R.id.view_right_install);
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Saves today's date as yyyy-MM-dd in the device's default time zone; init
                // compares against this string on a later open to decide which buttons to show.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String dateString = formatter.format(date);
                KeyValueStore.putString(AppContextHolder.getAppContext(), MMKVConfigKey.hadClickDownWafa, dateString);
                rateNow(url);
                // The dialog is already fading out, but the rows are swapped so that a later
                // show() of this same instance presents the install state without running init
                // again.
                tv_down.setVisibility(View.GONE);
                view_right_down.setVisibility(View.GONE);
                tv_install.setVisibility(View.VISIBLE);
                tv_down_again.setVisibility(View.VISIBLE);
                view_right_install.setVisibility(View.VISIBLE);
            }
        });
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing saves nothing, so the download row still appears the next time the
                // dialog is built.
                dismiss();
            }
        });
        tv_down_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reopens the link without touching the saved date, so the install state persists
                // for the rest of the day.
                rateNow(url);
            }
        });
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String nowDate = formatter.format(date);
        String hadClickDateWafa = KeyValueStore.getString(AppContextHolder.getAppContext(), MMKVConfigKey.hadClickDownWafa, "");
        // Any stored value other than today's string shows the download row, including the empty
        // default when the button was never tapped. For example, a date saved on an earlier day no
        // longer matches, so the download button returns the next day.
        if (!nowDate.equals(hadClickDateWafa)) {
            tv_down.setVisibility(View.VISIBLE);
            view_right_down.setVisibility(View.VISIBLE);
            tv_install.setVisibility(View.GONE);
            tv_down_again.setVisibility(View.GONE);
            view_right_install.setVisibility(View.GONE);
        } else {
            tv_down.setVisibility(View.GONE);
            view_right_down.setVisibility(View.GONE);
            tv_install.setVisibility(View.VISIBLE);
            tv_down_again.setVisibility(View.VISIBLE);
            view_right_install.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the click event, then opens url in whichever app handles ACTION_VIEW.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context, not
     * an Activity. If resolveActivity returns null, no app can handle the URI and nothing starts.
     * Any exception, including one from the event call, is printed and swallowed.
     */
    public static void rateNow(String url) {
        try {
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_wafa_download_click", null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(AppContextHolder.getAppContext().getPackageManager()) != null) {
                AppContextHolder.getAppContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownWafaDialog setBtnStartText(String text) {
        return this;
    }

    public DownWafaDialog setDes(String content) {
        return this;
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        this.mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        this.mOnPositiveClickListener = l;
    }

    /**
     * Returns without showing if the dialog is already visible, or if the host Activity is
     * finishing or destroyed, because a window cannot attach to such an Activity. isDestroyed
     * exists only from API 17. After super.show(), the card scales from 80% to full size around
     * its centre while the content fades in, both over 200 ms. The show event is logged last, and
     * any exception is silently dropped.
     */
    @Override
    public void show() {
        try {
            if (isShowing() || getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
                return;
            super.show();
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            mDialogView.startAnimation(animation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);

            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_wafa_showed", null);
        } catch (Exception e) {

        }
    }

    /**
     * Plays the reverse animation (100% to 80%, opaque to clear, 200 ms) and calls the platform
     * dismiss only in the fade's onAnimationEnd, so the window stays until the fade finishes;
     * calls made while a fade-out is running return at once.
     */
    public void dismiss(final Runnable onAnimationEndCallback) {
        if (isDismissing) return;
        isDismissing = true;
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        mDialogView.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so that a later show/dismiss cycle of this
                // instance can animate again.
                isDismissing = false;
                DownWafaDialog.super.dismiss();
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
