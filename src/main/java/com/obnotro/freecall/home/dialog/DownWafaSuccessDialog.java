/*
 * Shows a reward pop-up and, as soon as it is constructed, sends the server a join request for
 * activity type "108" with a download flag. The one-argument constructor inflates the layout,
 * loads an asset animation and calls jionActivity. The server reply fills in the award count,
 * saves a reward flag and triggers a match-card refresh that is broadcast over EventBus. A null
 * reply closes the dialog. show() and dismiss() use the same 200 ms scale-and-fade as
 * DownWafaDialog, with isDismissing holding back the real dismissal until the fade-out ends.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.data.JoinActivityCardBean;
import com.obnotro.freecall.home.home.data.JoinActivityCardBeanExtra;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName DownWafaSuccessDialog
 * @Description 弹框
 */
public class DownWafaSuccessDialog extends Dialog implements View.OnClickListener {

    public String url = "https://download.example/app";


    private View mContentView, mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    private boolean isDismissing;

    /**
     * Only this constructor inflates the layout and starts the network request; an exception from
     * either is printed and the dialog is still built.
     */
    public DownWafaSuccessDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No init here, so there is no layout, no asset animation and no request.
     */
    public DownWafaSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Like the theme constructor, this skips init entirely.
     */
    public DownWafaSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_downwafa_success, null, false);
        setContentView(mContentView);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        SVGAImageView svgaImageView = mContentView.findViewById(R.id.svga);
        // Loads the named file from the app's assets into the SVGAImageView through SVGUtils.
        SVGUtils.loadAssetsImage(getContext(), "iv_freecard_bottom.svga", svgaImageView);

        // Only dismisses; the request started in init keeps running, and its callback may still
        // write to the views.
        mDialogView.findViewById(R.id.tv_gotit).setOnClickListener(v -> {
            dismiss();
        });

        // Runs from the constructor, so the request goes out even if show() is never called.
        jionActivity();
    }


    /**
     * 参与wafa
     */
    private void jionActivity() {
        // Builds a join request for the current user. activityType is sent as the string "108".
        // The extra field carries a JSON string rather than a nested object, serialized from an
        // ExtraBean with recType 1 and downloadWafa 1.
        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = PelvobexUserModel.getUserId();
        queryDailySignInAo.activityType = "108";

        QueryDailySignInAo.ExtraBean extraBean = new QueryDailySignInAo.ExtraBean();
        extraBean.recType = 1;
        extraBean.downloadWafa = 1;

        queryDailySignInAo.extra = JsonUtil.parseObj2Json(extraBean);

        // Only onSuccess is overridden here. The reply's extra is itself a JSON string, which is
        // parsed a second time into JoinActivityCardBean.
        HomeModel.joinActivity(queryDailySignInAo, new RetrofitCallback<JoinActivityCardBeanExtra>() {
            @Override
            public void onSuccess(JoinActivityCardBeanExtra data) {
                if (data != null) {
                    JoinActivityCardBean cardBeans = JsonUtil.parseDataC(data.getExtra(), JoinActivityCardBean.class);
                    if (cardBeans != null) {
                        // A non-empty receivedAwards list means a reward was granted; the saved
                        // flag records that. The count shown is goodsNum of the first award only:
                        // a list whose first entry has goodsNum 3 displays "3".
                        if (cardBeans.receivedAwards != null && cardBeans.receivedAwards.size() > 0) {
                            //下wafa已经获得过奖励
                            KeyValueStore.putBoolean(AppContextHolder.getAppContext(), MMKVConfigKey.getWafaRewardFromHttp, true);
                            TextView tv_num = findViewById(R.id.tv_num);
                            tv_num.setText(String.valueOf(cardBeans.receivedAwards.get(0).goodsNum));
                        }
                    }

                    // Runs whenever the reply is non-null, with or without an award. The count
                    // passed back is not put into the event, so subscribers receive only the
                    // getMatchCard key and the from value downWafaSuccess.
                    QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
                        @Override
                        public void queryMatchCardFinish(long matchCardNum) {
                            //更新自动匹配卡卡
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.getMatchCard;
                            eventBusBaseData.map = new HashMap<>();
                            eventBusBaseData.map.put("from", "downWafaSuccess");
                            EventBus.getDefault().post(eventBusBaseData);
                        }
                    });

                } else {
                    // A null reply closes the dialog with the usual fade-out.
                    dismiss();
                }
            }
        });
    }

    /**
     * Opens url with ACTION_VIEW from the application context, hence FLAG_ACTIVITY_NEW_TASK, and
     * only if some app resolves it. Unlike DownWafaDialog.rateNow, it logs no event and has no
     * try/catch, so exceptions reach the caller.
     */
    public static void rateNow(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(AppContextHolder.getAppContext().getPackageManager()) != null) {
            AppContextHolder.getAppContext().startActivity(intent);
        }
    }

    public DownWafaSuccessDialog setBtnStartText(String text) {
        return this;
    }

    public DownWafaSuccessDialog setDes(String content) {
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
     * Uses the same guards and 200 ms entrance as DownWafaDialog.show but logs no event;
     * exceptions are printed rather than dropped.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls made during a running fade-out return at once; the platform dismiss happens only when
     * the 200 ms alpha animation ends.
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
                // Reset so that the instance can be shown and dismissed again.
                isDismissing = false;
                DownWafaSuccessDialog.super.dismiss();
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
