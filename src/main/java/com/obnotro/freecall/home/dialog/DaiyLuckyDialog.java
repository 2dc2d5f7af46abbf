/*
 * A dialog listing daily sign-in rewards from a SignBean: a pan count and a mix card count, each
 * with an icon and an "x" label. Only the (context, SignBean) constructor inflates the layout and
 * sets mContentView and mDialogView, which show and dismiss animate. Show scales the card from 80%
 * to 100% and fades in; dismiss reverses this, and the window is only removed when the 200 ms
 * fade-out ends. Both buttons and cancellation go through the animated dismiss.
 */
package com.obnotro.freecall.home.dialog;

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

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.SignBean;

public class DaiyLuckyDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;

    /**
     * Set at the start of the exit animation and cleared at its end, so a second dismiss during
     * the fade returns at once.
     */
    private boolean isDismissing;

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    public SignBean signBean;

    public DaiyLuckyDialog(@NonNull Context context, SignBean signBean) {
        super(context);
        try {
            // signBean is assigned before init because init reads its counts; a null bean makes
            // init throw, and the exception is printed instead of reaching the caller.
            this.signBean = signBean;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither this constructor nor the next one calls init, so they leave the layout and the view
     * fields unset.
     */
    public DaiyLuckyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DaiyLuckyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dailylucky, null, false);
        setContentView(mContentView);
        // A transparent window background means only the layout's own card is drawn over the
        // dimmed screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back press and outside taps reach the overridden dismiss and animate out.
        setCancelable(true);//true：点击其他区域，弹指示框消失；false：点击其他区域，弹指示框不消失
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView ivPan = findViewById(R.id.iv_pan);
        ImageView ivMixcard = findViewById(R.id.iv_mixcard);
        TextView tvPannum = findViewById(R.id.tv_pan_num);
        TextView tvMixcardnum = findViewById(R.id.tv_mixcard_num);
        // Three cases: both counts above zero show both rows; only mix cards; only pans. For
        // example, mixCardNum 2 and panNum 0 shows just the mix card with "x2". When neither count
        // is above zero, no branch runs and the views keep their layout visibility.
        if (signBean.mixCardNum>0&&signBean.panNum>0){
            ivPan.setVisibility(View.VISIBLE);
            ivMixcard.setVisibility(View.VISIBLE);
            tvPannum.setVisibility(View.VISIBLE);
            tvMixcardnum.setVisibility(View.VISIBLE);
            tvPannum.setText("x"+this.signBean.panNum);
            tvMixcardnum.setText("x"+this.signBean.mixCardNum);
        }else if(signBean.mixCardNum>0&&signBean.panNum==0){
            ivPan.setVisibility(View.GONE);
            ivMixcard.setVisibility(View.VISIBLE);
            tvPannum.setVisibility(View.GONE);
            tvMixcardnum.setVisibility(View.VISIBLE);
            tvPannum.setText("x"+this.signBean.panNum);
            tvMixcardnum.setText("x"+this.signBean.mixCardNum);
        }else if(signBean.mixCardNum==0&&signBean.panNum>0){
            ivPan.setVisibility(View.VISIBLE);
            ivMixcard.setVisibility(View.GONE);
            tvPannum.setVisibility(View.VISIBLE);
            tvMixcardnum.setVisibility(View.GONE);
            tvPannum.setText("x"+this.signBean.panNum);
            tvMixcardnum.setText("x"+this.signBean.mixCardNum);
        }


    }


    /**
     * dismiss Dialog
     * 隐藏dialog对话框
     */
    @Override
    public void dismiss() {
        // Sends the plain dismiss, and so any cancel, through the animated path.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;

    }


    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        this.mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        this.mOnPositiveClickListener = l;
    }

    @Override
    public void show() {
        try {
            // Skips showing when already visible or when the host activity is finishing or, on API
            // 17 and above, destroyed; any exception in show is swallowed without logging.
            if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();

            // Animations start after super.show so the views are attached: the card scales up from
            // 80% around its centre while the content fades in, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {

        }
    }

    /**
     * Starts the reverse scale and fade. The Dialog's own dismiss is deferred to onAnimationEnd so
     * the window stays until the fade completes.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
                DaiyLuckyDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns this so calls can be chained; the argument is not read.
     */
    public DaiyLuckyDialog setDes(String des) {
        return this;
    }

    public DaiyLuckyDialog setBtnStartText(String btnText) {
        return this;
    }


    public interface OnPositiveClickListener {
        void onClick();
    }


    public interface OnNegativeClickListener {
        void onClick();
    }
}
