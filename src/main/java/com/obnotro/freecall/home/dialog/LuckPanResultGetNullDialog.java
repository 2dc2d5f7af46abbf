/*
 * Shows a wheel result screen with a confirm button and a close icon, both of which run the
 * animated dismiss. Only the constructor that takes a LuckWeelResult inflates the layout and
 * stores the result. show scales and fades the panel in over 200 ms, and dismiss plays the reverse
 * before the real Dialog.dismiss.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.LuckWeelResult;

public class LuckPanResultGetNullDialog extends Dialog implements View.OnClickListener {
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;

    private View mContentView, mDialogView;
    private boolean isDismissing;
    public boolean hadClick;
    public LuckWeelResult signBean;

    /**
     * init runs inside try, so an inflation failure is printed and leaves the dialog without
     * content.
     */
    public LuckPanResultGetNullDialog(@NonNull Context context, LuckWeelResult signBean) {
        super(context);
        try {
            this.signBean = signBean;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LuckPanResultGetNullDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LuckPanResultGetNullDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LuckPanResultGetNullDialog setDes(String des) {
        return this;
    }

    public LuckPanResultGetNullDialog setBtnStartText(String text) {
        return this;
    }

    private void init() {
        mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_luckpan_result_get_null, null, false);

        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Cancelable: a back press cancels, and Dialog.cancel calls the overridden dismiss, so it
        // closes with the same animation.
        this.setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //关闭按钮
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        dismiss(null);
    }

    //负按钮被点击了
    public interface OnNegativeClickListener {
        void onClick();
    }

    //正按钮被点击了
    public interface OnPositiveClickListener {
        void onClick();
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    @Override
    public void onClick(final View v) {
        if (!ClickGuard.checkClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            // Showing on a finishing or destroyed activity can throw, so those cases return;
            // isDestroyed is checked only from API 17, where it exists.
            if (this.isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();

            // Scales the panel from 80% to 100% around its centre while the whole content fades
            // in.
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(200);
            mDialogView.startAnimation(scaleAnim);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(200);
            mContentView.startAnimation(alpha);
        } catch (Exception e) {

        }
    }

    /**
     * The flag ignores repeat taps during the 200 ms exit animation; the dialog is really closed
     * when the fade ends.
     */
    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        mDialogView.startAnimation(scaleAnim);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because the overridden dismiss() would route back
                // here and be blocked by the flag.
                LuckPanResultGetNullDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
