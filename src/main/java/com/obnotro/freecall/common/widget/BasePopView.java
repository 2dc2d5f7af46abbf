/*
 * Shows a full-screen popup from a subclass layout. That layout may hold a background image
 * (img_background) and a body (body_layout). On show the background fades in over 100 ms while the
 * body slides up from one body height below. Tapping the background calls hide(true), which fades
 * the background out and slides the body down. The popup is dismissed only when that slide ends.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obnotro.freecall.common.R;

/**
 * Subclasses that override onClick should call super so background taps still close the popup.
 */
public abstract class BasePopView extends PopupWindow implements View.OnClickListener {
    private static final int ANIM_DURTION_TIME = 200;
    public Context mContext;
    public View conentView;
    private ImageView mImgBg;
    private View mBodyLayout;
    private Animation mShowAnim;
    private Animation mHideAnim;
    private Animation mShowAlphaAnim, mHideAlphaAnim;

    public BasePopView(Context context) {
        this(context, null);
    }

    public abstract int getLayoutId();

    public void afterInject(View conentView) {

    }

    /**
     * Runs inside the constructor, so getLayoutId() and afterInject() are called before a
     * subclass's own field initializers have run. Those overrides cannot rely on subclass fields.
     */
    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(getLayoutId(), null);

        setContentView(conentView);
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setWidth(w);
        this.setHeight(h);
        // Focus, outside touch and a non-null background drawable let back presses and outside
        // touches close the popup, but that path dismisses at once, without the hide animation.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        mImgBg = conentView.findViewById(R.id.img_background);
        mBodyLayout = conentView.findViewById(R.id.body_layout);
        if (mBodyLayout != null) {
            // The body's click branch does nothing, so taps on the body are consumed and do not
            // close the popup.
            mBodyLayout.setOnClickListener(this);
        }
        if (mImgBg != null) {
            mImgBg.setOnClickListener(this);
        }
        // Offsets are fractions of the body's own height: show moves from 1 down to 0, and hide
        // moves from 0 to 1.
        mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        mShowAlphaAnim = new AlphaAnimation(0, 1);
        mHideAlphaAnim = new AlphaAnimation(1, 0);
        mShowAlphaAnim.setInterpolator(new LinearInterpolator());
        mHideAlphaAnim.setInterpolator(new LinearInterpolator());
        mShowAlphaAnim.setDuration(ANIM_DURTION_TIME / 2);
        mHideAlphaAnim.setDuration(ANIM_DURTION_TIME);

        mShowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mShowAnim.setDuration(ANIM_DURTION_TIME);
        mHideAnim.setDuration(ANIM_DURTION_TIME);
        // fillAfter holds the body off-screen and the background transparent after the animation,
        // so they do not flash back before dismiss runs.
        mHideAnim.setFillAfter(true);
        mHideAlphaAnim.setFillAfter(true);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal hangs on this slide. If the layout has no body_layout, hide(true) only
                // fades the background and the popup stays open.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        afterInject(conentView);
    }

    public BasePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initUI();
    }

    /**
     * With isAnim false the popup closes at once; with true, closing waits for the slide's end
     * callback.
     */
    public void hide(boolean isAnim) {
        if (isAnim) {
            if (mImgBg != null) {
                mImgBg.startAnimation(mHideAlphaAnim);
            }
            if (mBodyLayout != null) {
                mBodyLayout.startAnimation(mHideAnim);
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mImgBg)) {
            hide(true);
        } else if (v.equals(mBodyLayout)) {
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The entry animations are started before the window is shown. A failure to show is
        // printed and swallowed.
        if (mImgBg != null) {
            mImgBg.startAnimation(mShowAlphaAnim);
        }
        if (mBodyLayout != null) {
            mBodyLayout.startAnimation(mShowAnim);
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
