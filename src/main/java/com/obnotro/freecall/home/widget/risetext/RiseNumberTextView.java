/*
 * Animates its text from 0 to a stored number. withNumber stores the target and whether to print
 * it whole or with two decimals, and setDuration sets the length. start runs a ValueAnimator that
 * rewrites the text on each frame and calls the end listener when done. withNumber and setDuration
 * must come before start, which builds the animation from them.
 */
package com.obnotro.freecall.home.widget.risetext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that counts up from zero to its value when started. */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean isInt;
    /**
     * Default animation length in milliseconds.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, false);
    }

    @Override
    public RiseNumberTextView withNumber(float number, boolean isFlow) {
        this.number = number;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        // A negative number counts down from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
        animator.addUpdateListener(a -> {
            float v = (float) a.getAnimatedValue();
            // Whole numbers are cut to int on each frame; other numbers show two decimals in the
            // default locale, so 12.5 ends as "12.50", or "12,50" where a comma marks decimals.
            // The last frame reaches the target exactly.
            setText(isInt ? String.valueOf((int) v) : String.format("%.2f", v));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the last frame, so the final value is already shown.
                if (endListener != null) endListener.onEndFinish();
            }
        });
        animator.start();
    }
}
