// Stand-in for SVGAPlayer: an ImageView that plays an SVGAVideoEntity's frames in time (showing a
// plain placeholder drawable) and calls its SVGACallback on each step, repeat, pause and finish.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private final boolean clearsAfterStop = true;
    private boolean animating;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) { this.loops = loops; }

    public void setCallback(SVGACallback callback) { this.callback = callback; }

    public boolean isAnimating() { return animating; }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        if (videoItem == null) { setImageDrawable(null); return; }
        SVGADrawable d = new SVGADrawable(videoItem);
        d.setCleared(clearsAfterStop);
        setImageDrawable(d);
    }

    private SVGADrawable drawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    public void startAnimation() {
        SVGADrawable d = drawable();
        if (d == null) return;
        d.setCleared(false);
        if (animator != null) animator.removeAllListeners();
        stopAnimator();
        final int frames = d.getVideoItem().getFrames();
        ValueAnimator a = ValueAnimator.ofInt(0, frames - 1);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(frames * 1000L / d.getVideoItem().getFPS());
        a.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        a.addUpdateListener(v -> {
            int f = (int) v.getAnimatedValue();
            d.setCurrentFrame(f);
            if (callback != null) callback.onStep(f, (f + 1) / (double) frames);
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                stopAnimation();
                if (callback != null) callback.onFinished();
            }
        });
        animator = a;
        animating = true;
        a.start();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (animator != null) { animator.removeAllListeners(); animator.removeAllUpdateListeners(); }
        stopAnimator();
        SVGADrawable d = drawable();
        if (d != null) d.setCleared(clear);
    }

    private void stopAnimator() {
        if (animator != null) { animator.cancel(); animator = null; }
    }

    public void clear() {
        SVGADrawable d = drawable();
        if (d != null) d.setCleared(true);
        setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
