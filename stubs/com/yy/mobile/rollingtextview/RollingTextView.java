// Stand-in for RollingText: a TextView whose new text rolls in character by character (through the
// added char orders) over the animation duration.
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends TextView here, while RollingText's view extends View and draws its characters itself, so
 * TextView members work on this stub but not on the library's view.
 */
public class RollingTextView extends TextView {
    private final List<String> orders = new ArrayList<>();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharOrderStrategy strategy = Strategy.NormalAnimation();
    private String from = "", target = "";

    public RollingTextView(Context context) { this(context, null); }

    public RollingTextView(Context context, AttributeSet attrs) { this(context, attrs, android.R.attr.textViewStyle); }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(750);
        animator.addUpdateListener(a -> super.setText(frame(a.getAnimatedFraction()), BufferType.NORMAL));
    }

    public void setAnimationDuration(long duration) { animator.setDuration(duration); }

    public void setAnimationInterpolator(Interpolator interpolator) { animator.setInterpolator(interpolator); }

    public void setCharStrategy(CharOrderStrategy s) { strategy = s; }

    public void addCharOrder(CharSequence order) { orders.add(order.toString()); }

    public void addAnimatorListener(Animator.AnimatorListener l) { animator.addListener(l); }

    public void setText(CharSequence text, boolean animate) {
        String next = text == null ? "" : text.toString();
        if (animator.isRunning()) animator.cancel();
        from = getText().toString();
        target = next;
        if (animate && !from.equals(next)) animator.start();
        else super.setText(next, BufferType.NORMAL);
    }

    private String frame(float progress) {
        int n = Math.max(from.length(), target.length());
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // right-aligned, so digits of numbers of different lengths line up
            int fi = i - (n - from.length()), ti = i - (n - target.length());
            char f = fi >= 0 ? from.charAt(fi) : ' ', t = ti >= 0 ? target.charAt(ti) : ' ';
            if (f == ' ' && t != ' ') f = firstOf(t);
            sb.append(progress >= 1f ? t : strategy.charAt(f, t, progress, orders));
        }
        return progress >= 1f ? target : sb.toString();
    }

    private char firstOf(char c) {
        for (String o : orders) if (o.indexOf(c) >= 0) return o.charAt(0);
        return c;
    }
}
