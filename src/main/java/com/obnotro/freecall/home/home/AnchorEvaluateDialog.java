/*
 * Shows a full-screen dialog, pinned to the bottom, where the user rates an anchor described by a
 * PelvobexGoddessDetail. The constructor inflates the layout, and initView fills in the name, age
 * and avatar and wires three buttons. Like and bad both send anchorAppraisal through
 * PelvobexService and differ only in the last value (1 or 2); then they close. show slides the
 * content up from one screen height below over 300 ms. dismiss() goes through dismiss(Runnable),
 * which slides it back down and calls the platform dismiss only when that animation ends.
 */
package com.obnotro.freecall.home.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.service.pelvobex.PelvobexService;

public class AnchorEvaluateDialog extends Dialog {
    public AnchorEvaluateDialog(Activity context, PelvobexGoddessDetail detail, String liveId) {
        // The fields are assigned before the null check, so they hold their values even when no
        // layout is built.
        super(context, R.style.ActionSheetDialogStyle);
        activity = context;
        mDetail = detail;
        this.liveId = liveId;
        // With a null detail no layout is inflated and conentView stays null. Calling show on
        // such an instance throws and swallows its exception; dismiss closes it without a slide.
        if(detail == null){
            return;
        }
        //填充对话框的布局
        conentView=View.inflate(getContext(), R.layout.dialog_anchor_evaluate, null);
        //将布局设置给Dialog
        setContentView(conentView);
        //获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding and using MATCH_PARENT for width and height lets the content
        // fill the window edge to edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Back press and outside touch do not close it, so the user closes it with the on-screen
        // buttons.
        setCancelable(false);
        initView();
    }

    private void initView () {
        iv_bad = findViewById(R.id.iv_bad);
        iv_like = findViewById(R.id.iv_like);
        iv_close = findViewById(R.id.iv_close);
        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        RadiusImageView iv_avatar = findViewById(R.id.iv_avatar);
        tv_name.setText(mDetail.getNickName());
        // The age is prefixed with a comma so it reads on after the name, e.g. age 25 is shown as
        // ",25".
        tv_age.setText("," +mDetail.getAge());
        ImageUtils.loadCirceImageAvatar(iv_avatar,mDetail.getHeadImg(), mDetail.getGender());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends value 1 with the app id, the current user's id as a string, the anchor's
                // appId and vsId and the live id; dismiss follows straight after and no result is
                // read.
                ServiceLocator.getService(PelvobexService.class).anchorAppraisal(1, AppInfo.getAppId(), ""+PelvobexUserModel.getUser(activity).userInfo.id, mDetail.appId, mDetail.vsId, liveId, 1);
                dismiss();
            }
        });

        iv_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as like, with 2 as the final value.
                ServiceLocator.getService(PelvobexService.class).anchorAppraisal(1, AppInfo.getAppId(), ""+PelvobexUserModel.getUser(activity).userInfo.id, mDetail.appId, mDetail.vsId, liveId, 2);
                dismiss();
            }
        });
    }

    public Activity activity;

    public PelvobexGoddessDetail mDetail;

    public String liveId;

    public ImageView iv_bad;
    public ImageView iv_like;
    public ImageView iv_close;
    public TextView tv_name;
    public TextView tv_age;

    @Override
    public void dismiss() {
        // Sends the plain dismiss through the animated path, with no callback.
        dismiss(null);
    }

    public View conentView;
    @Override
    public void show() {
        // Skips showing when the dialog is already up or its activity is finishing or destroyed;
        // isDestroyed exists only from API 17, hence the version test.
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();
            int height = ScreenUtil.getScreenHeight(AppContextHolder.getContext());
            // fromY is the screen height and toY is 0, so the content starts one screen below its
            // place and slides up.
            TranslateAnimation animation = new TranslateAnimation(
                    0, 0,
                    height, 0);
            animation.setDuration(300);
            conentView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the start of a slide-out until its end callback; a second dismiss during that time
     * returns at once.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable r) {
        // Built with a null detail there is no content view to animate, so it closes at once.
        if (conentView == null) {
            super.dismiss();
            return;
        }
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        int height = ScreenUtil.getScreenHeight(AppContextHolder.getContext());
        // Mirror of the show animation: from 0 down to the screen height.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0, height);
        animation.setDuration(300);
        conentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Clearing the flag first lets a later dismiss animate again; the call goes to
                // Dialog.dismiss directly, because this class's own dismiss would start the slide
                // again.
                AnchorEvaluateDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
