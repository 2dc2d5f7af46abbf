/*
 * A non-cancelable update dialog that downloads and installs an APK. Tapping either update button
 * notifies the positive listener, swaps the buttons for a progress bar, and downloads the APK
 * whose URL comes from the "offlineApk" config key into the app's external pictures directory.
 * Download callbacks are all posted through mHandler on the main looper; on success the dialog
 * closes and installs the file, and on failure the buttons come back. Closing clears pending
 * mHandler work, then runs a 200 ms shrink and fade before the real Dialog dismiss.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.util.file.FileUtils2;

import com.obnotro.freecall.common.svga.DownloadUtil;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.helper.UpApkHelper;
import com.obnotro.freecall.home.widget.FlikerProgressBar;

/**
 * 更新弹框
 */

public class UpdateOffLineDialog extends Dialog implements View.OnClickListener{

    /**
     * Inner panel; show and dismiss scale it between 0.8 and 1 around its centre.
     */
    private View mDialogView;
    /**
     * Root of the inflated layout; show and dismiss fade its alpha between 0 and 1.
     */
    private View mContentView;
    public TextView mTvSkip,mUpDateSmall,mUpDateMust;
    public View mSkipBg;


    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;

    /**
     * Must be set before init runs, and only the boolean constructor does so; the other
     * constructors always show the optional layout with skip.
     */
    public boolean isMust = false;


    /**
     * Leaves isMust false, so init shows the skip and small-update controls.
     */
    public UpdateOffLineDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public UpdateOffLineDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public UpdateOffLineDialog(@NonNull Context context,boolean isMust_) {
        super(context);
        isMust = isMust_;
        init();
    }


    /**
     * Inflates the layout, makes the window background transparent, and blocks back-press and
     * outside-touch cancel. It then shows either the forced or the optional button set, according
     * to isMust.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_offline, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mTvSkip = mContentView.findViewById(R.id.tv_skip);
        mSkipBg = mContentView.findViewById(R.id.tv_skip_bg);
        mUpDateSmall = mContentView.findViewById(R.id.tv_update_small);
        mUpDateMust = mContentView.findViewById(R.id.tv_mustupdate);
        progressBar = mContentView.findViewById(R.id.round_flikerbar);

        // The forced layout hides skip and its background. The user can only leave through the
        // must-update button.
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

    /**
     * Removes every pending mHandler runnable, so queued progress, failure or install steps from
     * the download no longer run once closing starts.
     */
    @Override
    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        dismiss(null);
    }

    /**
     * Returns the app-specific external pictures directory, creating it first if it does not exist
     * yet.
     */
    public String getCachePath(Context context) {
        String downLoadDir = "" + context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!FileUtils2.isExistingDirectory(downLoadDir)) {
            FileUtils2.createDirectory(downLoadDir);
        }
        return downLoadDir;
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when ClickGuard reports a fast repeat click, so one burst of taps cannot
        // start parallel downloads.
        if (ClickGuard.isFastClick()){
            return;
        }

        // The download starts only when a positive listener is set; with none, the update buttons
        // do nothing.
        if (v.equals(mUpDateSmall) || v.equals(mUpDateMust)) {
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onClick();
                // The progress bar replaces all buttons for the length of the download.
                progressBar.setVisibility(View.VISIBLE);
                mUpDateMust.setVisibility(View.INVISIBLE);
                mTvSkip.setVisibility(View.GONE);
                mUpDateSmall.setVisibility(View.INVISIBLE);
                mSkipBg.setVisibility(View.INVISIBLE);

                // The same URL is both the download source and the fallback link opened if
                // installing fails.
                String anchorApk = PelvobexAppConfigHelper.getVaueByKey("offlineApk");
                String cachePath = getCachePath(AppContextHolder.getAppContext());
                DownloadUtil.get().download(anchorApk, cachePath, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final String savePath) {
                        //下载完成进行相关逻辑操作
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // Any exception from dismiss or installApk falls back to an
                                // ACTION_VIEW intent for the APK URL, started from the top
                                // activity.
                                try {
                                    dismiss();
                                    UpApkHelper.installApk(AppContextHolder.getAppContext(), savePath);
                                } catch (Exception e) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(anchorApk);
                                    intent.setData(content_url);
                                    AppManager.getAppManager().getTopActivity().startActivity(intent);
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onDownloading(final int progress) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });

                    }

                    @Override
                    public void onDownloadFailed(String e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                if (isMust) {
                                    mUpDateMust.setVisibility(View.VISIBLE);
                                } else {
                                    mUpDateSmall.setVisibility(View.VISIBLE);
                                    mSkipBg.setVisibility(View.VISIBLE);
                                    mTvSkip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        }  else if (v.equals(mTvSkip)){
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onClick();
            }
        }

    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Does nothing if already showing or if the owning Activity is finishing or destroyed. Any
     * exception from showing is swallowed, and a shown dialog plays a 200 ms grow-and-fade-in.
     */
    @Override
    public void show() {
        try {
            if (!isShowing() && !(getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
                super.show();
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                mDialogView.startAnimation(scaleAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(200);
                mContentView.startAnimation(alphaAnimation);
            }
        } catch (Exception e) {

        }
    }

    /**
     * True from the start of the close animation until its end, so repeated dismiss calls during
     * the animation are ignored.
     */
    private boolean isDismissing;

    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public FlikerProgressBar progressBar;

    /**
     * The real Dialog dismiss runs only when the 200 ms fade-out ends, which also clears
     * isDismissing.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }

        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                UpdateOffLineDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Called when skip is tapped.
     */
    public interface OnNegativeClickListener {
        void onClick();
    }

    /**
     * Called when an update button is tapped, just before the download starts.
     */
    public interface OnPositiveClickListener {
        void onClick();
    }

}
