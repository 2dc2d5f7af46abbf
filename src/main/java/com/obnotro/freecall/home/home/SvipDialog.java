/*
 * Shows a non-cancelable SVIP popup with the current user's avatar and a bonus number passed in as
 * a string, fading in on show and fading out before it really closes. The close button posts an
 * EventBus message keyed goMineFragmentWithGuide, then dismisses. The learn-more link builds a web
 * URL from the user's ids, token, a signature and the bonus number, opens it in a web view and
 * dismisses. Every dismissal goes through dismiss(Runnable), where isDismissing blocks repeat
 * calls until the fade-out ends and the base dismiss runs.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.service.ServiceLocator;

import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.helper.UrlHelper;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.data.EventBusBaseData;

import org.greenrobot.eventbus.EventBus;

public class SvipDialog extends Dialog {
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    public View mContentView;
    private boolean isDismissing;
    /**
     * Bonus value shown in tv_bonus_diamonds and sent as the gold parameter of the learn-more URL.
     */
    private String num;

    /**
     * Only this constructor calls init, which inflates the content view that show and dismiss
     * animate.
     */
    public SvipDialog(@NonNull Context context, String num) {
        super(context);
        this.num = num;
        init();
    }

    public SvipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.svip_dialog, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps do not close the dialog; only the close button or the link
        // does.
        setCancelable(false);
        View iv_close = mContentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBusBaseData msg = new EventBusBaseData();
                msg.KEY = EventBusBaseData.goMineFragmentWithGuide;
                EventBus.getDefault().post(msg);

                dismiss();
            }
        });
        IAppInfoService appInfoService = ServiceLocator.get(IAppInfoService.class);
        TextView tv_learn_more_svip = mContentView.findViewById(R.id.tv_learn_more_svip);
        tv_learn_more_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = H5Config.getSvipUrl();
                final String anchorManagerUrl = UrlHelper.getAnchorManaerUrl(url);
                RegisterBean registerBean = PelvobexUserModel.getUser(getContext());
                // The query string is appended straight after getAnchorManaerUrl's result, so that
                // result must already end in a separator; sign is the upper-case MD5 of the app id
                // followed by the app secret.
                String completeUrl = anchorManagerUrl +
                        "userId=" + registerBean.userInfo.userId +
                        "&uid=" + registerBean.userInfo.id +
                        "&token=" + registerBean.token +
                        "&sign=" + MD5.md5(appInfoService.getAppId() + appInfoService.getAppSecret()).toUpperCase() +
                        "&appId=" + registerBean.userInfo.appId + "&gold=" + num;
                ActivityMgr.startNormalWebview(getContext(), completeUrl, "NO_TITLE");
                dismiss();
            }
        });

        // Dialog.findViewById searches the content view set above, so this must run after
        // setContentView; an empty num leaves the layout's default text.
        TextView tv_bonus_diamonds = findViewById(R.id.tv_bonus_diamonds);
        if (!TextUtils.isEmpty(num)) {
            tv_bonus_diamonds.setText(num);
        }

        RadiusImageView iv_avatar_svip = mContentView.findViewById(R.id.iv_avatar_svip);
        String headImg =
                PelvobexUserModel.getUser(getContext()).userInfo.headImg;
        // The avatar is loaded only when the user has a head image.
        if (headImg != null) {
            ImageUtils.loadImg(iv_avatar_svip, headImg);
        }

    }

    /**
     * 增加show渐显动画
     */
    @Override
    public void show() {
        // Showing a dialog for an Activity that is finishing or destroyed can throw, so those
        // cases return early, and any other failure is caught and ignored.
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
                return;
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17 && (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
                return;
            }

            super.show();

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);


            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);

            // Only the alpha fade runs, taking 200 ms from transparent to opaque.
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            // 显示失败时忽略
        }
    }

    @Override
    public void dismiss() {
        // A plain dismiss also runs the fade-out.
        dismiss(null);
    }

    /**
     * 增加dismiss渐变动画
     */
    public void dismiss(final Runnable runnable) {
        // A second call while the fade runs returns at once; onAnimationEnd clears the flag.
        if (isDismissing) {
            return;
        }
        isDismissing = true;


        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);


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
                // Calls Dialog's own dismiss, since the overridden one would only start another
                // fade.
                SvipDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
