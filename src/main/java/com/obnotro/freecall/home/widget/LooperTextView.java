/*
 * Cycles a list of tips through one line of text by sliding the current tip up and out while the
 * next one slides in from below. Two stacked TextViews swap roles every round. The parity of
 * curTipIndex picks which view gets the next tip and which animation each view plays. When the
 * incoming animation ends, its listener starts the next round. Call setTipList to load the tips
 * and start the loop; after that it keeps running by itself, throttled by lastTimeMillis.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fileutil.DensityUtils;

import com.obnotro.freecall.home.R;

import java.util.List;

public class LooperTextView extends FrameLayout {
    private static final String TIP_PREFIX = " ";

    /**
     * Start offset in milliseconds given to both animations, so each tip stays still for 2000 ms
     * before it moves.
     */
    private static final int ANIM_DELAYED_MILLIONS = 2000;
    /**
     * Length of each slide in milliseconds; also the minimum gap between rounds that
     * updateTipAndPlayAnimationWithCheck enforces.
     */
    private static final int ANIM_DURATION = 1000;

    private static final String DEFAULT_TEXT_COLOR = "#2F4F4F";

    private int textColor = Color.WHITE;
    private int textSize = 16;

    private List tipList;
    /**
     * Counts the tips taken so far and is reset only by setTipList; taken modulo the list size it
     * gives the tip's position.
     */
    private int curTipIndex = 0;
    private TextView tv_tip_out;
    private TextView tv_tip_in;
    private Animation anim_out;
    private Animation anim_in;

    private long lastTimeMillis;


    /**
     * Reads no attributes, so textColor stays white and the raw 16 is used as a pixel size.
     */
    public LooperTextView(Context context) {
        super(context);
        initTipFrame();
        initAnimation();
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before initTipFrame, because newTextView copies textColor and
        // textSize into each view as it builds it.
        initAttrs(attrs, 0);
        initTipFrame();
        initAnimation();
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, 0);
        initTipFrame();
        initAnimation();
    }

    /**
     * The size is read as a dimension in pixels; the default of 16 is in sp and converted to
     * pixels.
     */
    private void initAttrs(AttributeSet attr, int style) {
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.LoopTextStyle, style, 0);
        textColor = a.getColor(R.styleable.LoopTextStyle_mTextColor, textColor);
        textSize = a.getDimensionPixelSize(R.styleable.LoopTextStyle_mTextSize, DensityUtils.spToPx(getContext(), textSize));
        a.recycle();
    }

    private void initTipFrame() {
        this.tv_tip_out = newTextView();
        this.tv_tip_in = newTextView();
        // tv_tip_in is added first, so tv_tip_out is drawn on top until bringChildToFront changes
        // the order.
        addView(tv_tip_in);
        addView(tv_tip_out);
    }

    private void initAnimation() {
        // Values are fractions of the view's own height: out moves from 0 to -1 (one full height
        // upward), in moves from 1 to 0 (from just below into place). Both TextViews share these
        // two Animation objects, swapping them each round.
        anim_out = newAnimation(0f, -1f);
        anim_in = newAnimation(1f, 0f);
        anim_in.setAnimationListener(new TipAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                updateTipAndPlayAnimationWithCheck();
            }
        });
    }

    private Animation newAnimation(float y_from, float y_to) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, y_from,
                Animation.RELATIVE_TO_SELF, y_to
        );
        anim.setDuration(ANIM_DURATION);
        anim.setStartOffset(ANIM_DELAYED_MILLIONS);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    private TextView newTextView() {
        // Also stores the new view in the textView field, which ends up holding the last view
        // built, tv_tip_in.
        textView = new TextView(getContext());
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(l);
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return textView;
    }

    private TextView textView;

    /**
     * Resets the counter and puts tip 0 straight into tv_tip_out. The counter is then 1 (odd), so
     * the first round puts tip 1 into tv_tip_in. This round skips the time check and leaves
     * lastTimeMillis unchanged.
     */
    public void setTipList(List tipList) {
        this.tipList = tipList;
        curTipIndex = 0;
        updateTip(tv_tip_out);
        updateTipAndPlayAnimation();
    }

    private void updateTip(TextView tv) {
        // Taking a tip advances curTipIndex. Only String and Spanned tips are shown; an empty
        // String, any other type, or the null returned for an empty list leaves the view's
        // previous text.
        Object tip = getNextTip();
        if (tip instanceof String) {
            String tipStr = (String) tip;
            if (!TextUtils.isEmpty(tipStr)) {
                tv.setText(tipStr);
            }
        } else if (tip instanceof Spanned) {
            Spanned spanned = (Spanned) tip;
            if (spanned != null) {
                tv.setText(spanned);
            }
        }
    }

    private void updateTipAndPlayAnimation() {
        // Even count: tv_tip_out gets the tip and slides in while tv_tip_in slides out; odd count
        // swaps the roles. updateTip advances the counter, so parity flips each round. Tips A, B,
        // C: setTipList shows A; count 1 puts B in tv_tip_in; count 2 puts C in tv_tip_out; count
        // 3 puts A (3 % 3 = 0) in tv_tip_in. With an empty list the counter never moves, so the
        // even branch repeats.
        if (curTipIndex % 2 == 0) {
            updateTip(tv_tip_out);
            tv_tip_in.startAnimation(anim_out);
            tv_tip_out.startAnimation(anim_in);
            // The outgoing view is brought to the front, so it is drawn over the incoming one
            // while both move.
            bringChildToFront(tv_tip_in);
        } else {
            updateTip(tv_tip_in);
            tv_tip_out.startAnimation(anim_out);
            tv_tip_in.startAnimation(anim_in);
            bringChildToFront(tv_tip_out);
        }

    }

    private void updateTipAndPlayAnimationWithCheck() {
        long curTime = System.currentTimeMillis();
        long deltaTime = curTime - lastTimeMillis;
        //每次动画间隔至少为ANIM_DURATION
        if (deltaTime < ANIM_DURATION) {
            return;
        }
        // Set only after the check passes, so a rejected call does not push back the next allowed
        // round.
        lastTimeMillis = System.currentTimeMillis();
        updateTipAndPlayAnimation();
    }

    private Object getNextTip() {
        if (isListEmpty(tipList)) {
            return null;
        }

        return tipList.get((curTipIndex++) % tipList.size());
    }

    public static boolean isListEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    private Drawable loadDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        int offset = 10;
        // Bounds are 10 pixels smaller than the minimum width and height: a 48×48 drawable gets
        // bounds from 0,0 to 38,38.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - offset, drawable.getMinimumHeight() - offset);
        return drawable;
    }

    /**
     * Empty start and repeat callbacks, so the listener in initAnimation only has to override
     * onAnimationEnd.
     */
    private abstract class TipAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
