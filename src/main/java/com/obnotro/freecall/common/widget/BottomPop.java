/*
 * Base for full-width popup windows. A subclass supplies the layout through getLayoutId, may
 * change the height by overriding setHeight, and may wire views in afterInit; all three are called
 * from the constructor. The popup is focusable and is dismissed by outside touches. When needAlpha
 * is true, showAtLocation fades the host Activity's window to half opacity over 500 ms, and
 * dismiss fades it back.
 */
package com.obnotro.freecall.common.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obnotro.freecall.common.R;

public abstract class BottomPop extends PopupWindow {

    public static final String TAG = BottomPop.class.getSimpleName();

    public Context mContext;
    public View mContentView;
    public boolean needAlpha = true;//背景是否要变色

    public BottomPop(Context context) {
        super(context);
        this.mContext = context;
        // getLayoutId, setHeight and afterInit run here, before a subclass's own fields are
        // initialised, so overrides must not rely on those fields.
        initView();
    }

    public BottomPop(Context context, boolean needbackAlpha) {
        this(context);
        // Assigned after initView; it is read only in showAtLocation and dismiss, so the late
        // assignment still takes effect.
        this.needAlpha = needbackAlpha;
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        // The UNSPECIFIED mode passed as the whole spec measures the content at its natural size,
        // so mContentView's measured size is available right after construction.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(setHeight());
        setAnimationStyle(R.style.waka_bottom_ver_pop);
        // A non-null background lets the window detect outside touches and the back key for
        // dismissal.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        afterInit(mContentView);
    }

    public int setHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public abstract int getLayoutId();

    public void afterInit(View contentView) {

    }

    /**
     * 消失恢复背景亮度
     */
    @Override
    public void dismiss() {
        // Needs mContext to be an Activity whenever needAlpha is true, since it is cast unchecked.
        // Fades alpha 0.5 → 1 over 500 ms; the fade runs on after super.dismiss hides the popup.
        if (needAlpha && mContext != null && !(((Activity) mContext).isFinishing())) {
            Window dialogWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 1f);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.alpha = (Float) animation.getAnimatedValue();
                    dialogWindow.setAttributes(lp);
                }
            });
            valueAnimator.start();
        }
        super.dismiss();
    }

    /**
     * 展示是把背景变暗
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this show path dims the window, from 1 to 0.5 over 500 ms; showAsDropDown is not
        // overridden.
        if (needAlpha && mContext != null && !(((Activity) mContext).isFinishing())) {
            Window dialogWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.alpha = (Float) animation.getAnimatedValue();
                    dialogWindow.setAttributes(lp);
                }
            });
            valueAnimator.start();
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
