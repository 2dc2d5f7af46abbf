/*
 * Animates a TextView's number: first counting up from 0 to a random value over 5 s, then, every
 * 1.5 s, animating over 1 s to a value a small random step away. A token kept per TextView in
 * LOOPS identifies the current loop; calling start again replaces it, and older callbacks stop
 * when they see a different token. The loop also ends once the view is detached.
 */
package com.obnotro.freecall.home.helper;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.widget.TextView;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/** The online count on the match screen: counts up to a number, then drifts by under 20 every 1.5 s. */
public class OnlineNumberHelper {

    /**
     * Weak keys let a TextView be collected once nothing else holds it; the value is the token of
     * the loop allowed to continue.
     */
    private static final Map<TextView, Object> LOOPS = new WeakHashMap<>();

    public static void start(TextView tv, Handler handler) {
        final Object token = new Object();
        LOOPS.put(tv, token);
        // nextInt(4953) gives 0..4952 and % 2608 gives 0..2607, so the count-up target lies
        // between 2346 and 4953.
        ValueAnimator animator = ValueAnimator.ofInt(0, new Random().nextInt(4953) % 2608 + 2346);
        animator.setDuration(5000);
        animator.addUpdateListener(a -> tv.setText(a.getAnimatedValue().toString()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Drift starts only if no newer start call has replaced this token in the
                // meantime.
                if (LOOPS.get(tv) == token) drift(tv, handler);
            }
        });
        animator.start();
    }

    private static void drift(TextView tv, Handler handler) {
        // The token is read once when scheduling, so a start call during the 1.5 s wait makes the
        // posted run return early.
        final Object token = LOOPS.get(tv);
        handler.postDelayed(() -> {
            if (LOOPS.get(tv) != token || !tv.isAttachedToWindow()) return;
            int step = new Random().nextInt(20);
            // Even steps become negative: 8 becomes −8, 7 stays +7, so each move is between −18
            // and +19.
            if (step % 2 == 0) step = -step;
            // Relies on the text still holding the integer written by the animators; any other
            // text makes parseInt throw.
            int from = Integer.parseInt(tv.getText().toString());
            ValueAnimator animator = ValueAnimator.ofInt(from, from + step);
            animator.setDuration(1000);
            animator.addUpdateListener(a -> tv.setText(a.getAnimatedValue().toString()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (LOOPS.get(tv) == token) drift(tv, handler);
                }
            });
            animator.start();
        }, 1500);
    }
}
