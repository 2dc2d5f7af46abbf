/*
 * Dialog that plays a box-opening presentation for a BoxResultDetailMsg and, on confirm, passes
 * the same message to UserBoxGiftGetDialog. init inflates the layout, picks the box image from the
 * box level and starts the background animation. show fades and scales the card in; dismiss plays
 * the reverse and closes the window only when the fade-out ends. The isDismissing flag, shared by
 * dismiss and the animation listener, keeps a second dismiss from restarting the exit animation.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.app.room.mine.UserBoxGiftGetDialog;
import com.obnotro.freecall.message.pojo.BoxResultDetailMsg;

/**
 *  宝箱开启展示动画弹窗
 */
public class BoxGetDialog extends Dialog implements View.OnClickListener {
    /**
     * 开箱数据
     */
    private BoxResultDetailMsg boxResultDetailMsg;

    /**
     * 确认按钮
     */
    public TextView tv_ok;
    /**
     * 宝箱前景图片
     */
    public ImageView iv_box;

    /**
     * 宝箱后景图片
     */
    public ImageView iv_box_bg;
    public Context mContext;
    /**
     * True from the start of the exit animation until its fade-out ends; repeated dismiss calls in
     * between are ignored.
     */
    private boolean isDismissing;
    /**
     * Root view that fades in and out.
     */
    private View mContentView;
    /**
     * Inner ll_dialog card that scales in and out around its center.
     */
    private View mDialogView;

    public BoxGetDialog(@NonNull Context context, BoxResultDetailMsg boxResultDetailMsg) {
        super(context);
        mContext = context;
        this.boxResultDetailMsg = boxResultDetailMsg;
        // Outside taps do not close the dialog, while setCancelable(true) in init still lets the
        // back key cancel it.
        setCanceledOnTouchOutside(false);
        init();
    }


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.haya_dialog_box_get, null, false);
        setContentView(mContentView);
        // Transparent window background, so only the layout's own drawing shows around the card.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        Animation box_open_bg_anim = AnimationUtils.loadAnimation(mContext, R.anim.box_open_bg_anim);
        box_open_bg_anim.setInterpolator(new LinearInterpolator());

        iv_box = mContentView.findViewById(R.id.iv_box_img);
        iv_box_bg = mContentView.findViewById(R.id.iv_box_bg);
        tv_ok = mContentView.findViewById(R.id.tv_confirm);

        tv_ok.setOnClickListener(this);


        // Levels 0, 1 and 2 map to the three box images; any other value falls back to the level-0
        // image.
        switch (boxResultDetailMsg.getBoxLevel()) {
            case 0:
                iv_box.setBackground(mContext.getResources().getDrawable(R.drawable.gem_big_box_1));
                break;
            case 1:
                iv_box.setBackground(mContext.getResources().getDrawable(R.drawable.gem_big_box_2));
                break;
            case 2:
                iv_box.setBackground(mContext.getResources().getDrawable(R.drawable.gem_big_box_3));
                break;
            default:
                iv_box.setBackground(mContext.getResources().getDrawable(R.drawable.gem_big_box_1));
                break;
        }

        // The background animation keeps running until it is cleared in the dismiss listener.
        iv_box_bg.startAnimation(box_open_bg_anim);

    }

    @Override
    public void dismiss() {
        // Routes every plain dismiss, including the one from the confirm button, through the
        // animated version.
        dismiss(null);
    }

    public BoxGetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BoxGetDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void onClick(View v) {
        // Ignores taps that ClickGuard reports as too quick, so the follow-up dialog is not opened
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(tv_ok)) {
            // The follow-up dialog is shown right away while this one is still fading out for 200
            // ms.
            dismiss();
            new UserBoxGiftGetDialog(mContext, boxResultDetailMsg).show();
        }

    }

    @Override
    public void show() {
        // Skips a second show, and any show whose Activity is finishing or destroyed.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }

        // The entry animations start only after super.show(). Both run for 200 ms: the card scales
        // from 80% with overshoot while the whole content fades in.
        super.show();
        // 动画展示
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation
                .RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        //透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

    }

    /**
     * Starts the reverse animations, a shrink to 80% and a fade to transparent; the window itself
     * closes only in onAnimationEnd, 200 ms later.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        // 动画收起弹窗
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);


        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the flag and stops the background animation, then calls Dialog's own
                // dismiss through BoxGetDialog.super, because plain dismiss() here would start the
                // animation again.
                isDismissing = false;

                iv_box_bg.clearAnimation();

                BoxGetDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public interface OnPositiveClickListener {
        void onClick();
    }


}
