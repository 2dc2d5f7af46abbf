/*
 * Base for full-screen popups whose subclasses supply a layout through getLayoutId and may bind
 * views in afterInject, both called from the constructor through initUI. The layout may hold an
 * img_background and a body_layout. showAtLocation starts a 100 ms fade-in of the background and a
 * 200 ms slide of the body up from below. hide(true) fades the background out and slides the body
 * down, closing the popup when the slide ends. A tap on the background hides the popup with
 * animation, while taps on the body are consumed there and do not reach the background.
 */
package com.obnotro.app.room.widget;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obnotro.app.room.R;

public abstract class BasePopView extends PopupWindow implements View.OnClickListener {

    /**
     * Shared by the slide in, the slide out and the fade out; only the fade-in uses 100 ms.
     */
    private static final int ANIM_DURTION_TIME = 200;
    public Context mContext;
    public View conentView;
    private ImageView mImgBg;
    private LinearLayout mBodyLayout;
    private Animation mHideAnim;
    private Animation mShowAnim;
    private Animation mShowAlphaAnim;
    private Animation mHideAlphaAnim;

    public BasePopView(Context context) {
        this(context, null);
    }

    public BasePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initUI();
    }

    /**
     * Called from the superclass constructor before subclass fields are initialised, so
     * implementations must not read subclass instance fields.
     */
    public abstract int getLayoutId();

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(getLayoutId(), null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, outside-touchable and a background drawable together let the back key and
        // touches outside close the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        mImgBg = (ImageView) conentView.findViewById(R.id.img_background);
        mBodyLayout = (LinearLayout) conentView.findViewById(R.id.body_layout);
        // Both views are optional; a missing one just gets no listener and no animation.
        if (mBodyLayout != null) {
            mBodyLayout.setOnClickListener(this);
        }
        if (mImgBg != null) {
            mImgBg.setOnClickListener(this);
        }
        // Slides the body from one of its own heights below (y 1f) up to its place (y 0f).
        mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        mShowAlphaAnim = new AlphaAnimation(0f, 1f);
        mHideAlphaAnim = new AlphaAnimation(1f, 0f);
        mShowAlphaAnim.setInterpolator(new LinearInterpolator());
        mHideAlphaAnim.setInterpolator(new LinearInterpolator());
        mShowAlphaAnim.setDuration(100);
        mHideAlphaAnim.setDuration(ANIM_DURTION_TIME);
        mShowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mShowAnim.setDuration(ANIM_DURTION_TIME);
        mHideAnim.setDuration(ANIM_DURTION_TIME);
        // fillAfter keeps the body off-screen and the background transparent after the hide
        // animation, so they do not jump back before the popup closes.
        mHideAnim.setFillAfter(true);
        mHideAlphaAnim.setFillAfter(true);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With a body_layout, the popup closes when the body slide ends; hide(true)
                // without one dismisses at once.
                dismiss();
            }
        });
        // Runs last, so subclasses see the inflated content with its listeners and animations in
        // place.
        afterInject(conentView);
    }

    public void afterInject(View view) {

    }

    /**
     * hide(false) closes at once; with no body_layout, hide(true) starts the background fade but
     * closes immediately too.
     */
    public void hide(boolean isAnim) {
        if (isAnim) {
            if (mImgBg != null) {
                mImgBg.startAnimation(mHideAlphaAnim);
            }
            if (mBodyLayout != null) {
                mBodyLayout.startAnimation(mHideAnim);
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call super to keep the tap-background-to-close
        // behaviour.
        if (v.equals(mImgBg)) {
            hide(true);
        } else if (v.equals(mBodyLayout)) {

        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animations are started before the window is shown and play once the views are
        // attached.
        if (mImgBg != null) {
            mImgBg.startAnimation(mShowAlphaAnim);
        }
        if (mBodyLayout != null) {
            mBodyLayout.startAnimation(mShowAnim);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
