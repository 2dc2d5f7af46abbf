/*
 * Shows one float-screen item as a barrage banner, with all of the work done in the constructor,
 * so callers just create an instance and drop it. It adds a BarrageView to the activity's decor
 * view 100 dp below the top and slides it in from the right edge over 400 ms. It then waits 3 s,
 * slides it out to the left over 400 ms and removes it, so the whole run lasts about 3.8 s. Any
 * exception during setup is swallowed silently.
 */
package com.obnotro.app.room.room.float_screen;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.message.pojo.ComFloatBean;

public final class BarrageFloat {

    private final BarrageView barrageView;
    private final Activity curActivity;
    private final ComFloatBean bean;
    private final ViewGroup decorView;

    public BarrageFloat(Activity activity, ComFloatBean comFloatBean) {
        this.curActivity = activity;
        this.bean = comFloatBean;
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.barrageView = new BarrageView(activity, comFloatBean);
        try {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = ScreenUtil.dpToPx(100);
            this.barrageView.setLayoutParams(layoutParams2);
            this.decorView.addView(this.barrageView);
            // Starts one screen width to the right, e.g. 1080 px on a 1080-px-wide screen, and
            // ends at the laid-out position.
            final TranslateAnimation translateAnimation = new TranslateAnimation((float) ScreenUtil.getScreenWidth(activity), 0.0f, 0.0f, 0.0f);
            translateAnimation.setDuration(400);
            // fillAfter keeps the banner at its end offset once the slide finishes, instead of
            // letting it jump back.
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new LinearInterpolator());
            final TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, (float) (-ScreenUtil.getScreenWidth(activity)), 0.0f, 0.0f);
            translateAnimation2.setDuration(400);
            // Keeps the banner off screen to the left between the end of the slide-out and its
            // removal.
            translateAnimation2.setFillAfter(true);
            translateAnimation2.setInterpolator(new LinearInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 停留3秒后再滑出
                    ThreadUtils.runOnUiThread(() -> {
                        // Drops the finished entry animation before the exit one starts from the
                        // resting position.
                        BarrageFloat.this.barrageView.clearAnimation();
                        BarrageFloat.this.barrageView.startAnimation(translateAnimation2);
                    }, 3000L);
                }
            });
            translateAnimation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Nothing else removes the banner, so it stays in the decor view unless this
                    // exit animation reaches its end.
                    BarrageFloat.this.decorView.removeView(BarrageFloat.this.barrageView);
                }
            });
            this.barrageView.startAnimation(translateAnimation);
        } catch (Exception unused) {
        }
    }

    public final ComFloatBean getBean() {
        return this.bean;
    }

    public final Activity getCurActivity() {
        return this.curActivity;
    }
}
