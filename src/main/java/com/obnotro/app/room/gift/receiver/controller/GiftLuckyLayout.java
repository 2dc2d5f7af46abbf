/*
 * Overlay that shows a lucky-gift result as a row of digit images, flies it toward a given icon
 * view and spins a light behind it. After four seconds it hides itself and hands control back
 * through a ContinueListener. The type passed at construction picks both the inflated layout and
 * the count shown: 1 uses the coin layout and totalRebate, and any other value uses times.
 * setLuckyTimes owns the single CountDownTimer and cancels any earlier one, so only the latest
 * call's listener fires; clearCountDownTime cancels it without firing the listener.
 */
package com.obnotro.app.room.gift.receiver.controller;

import androidx.annotation.DrawableRes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.callback.ContinueListener;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.NumberUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.ResizableImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftLuckyLayout extends RelativeLayout {

    /**
     * 1 selects the coin layout and totalRebate; other values select the default layout and times.
     */
    private int type;
    private View contentView;
    private ResizableImageView iv_light;
    private RelativeLayout rl_body;

    private Context mContext;
    private RecyclerView rv_times;
    private LuckyTimesAdapter luckyTimesAdapter;
    private CountDownTimer countDownTimer;


    /**
     * type is assigned before initView because initView reads it to choose the layout; the view
     * starts GONE.
     */
    public GiftLuckyLayout(Context context, int type) {
        this(context, null);
        this.type = type;
        initView(context);
    }

    public GiftLuckyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLuckyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps a one-character digit string to its drawable, e.g. "7" to lucky_number_7; any other
     * string, including multi-digit ones like "12", gives -1.
     */
    private Integer getImageByNum(String temp) {
        int resId = -1;
        if (NumberUtils.isInteger(temp)) {
            switch (temp) {
                case "0":
                    resId = R.drawable.lucky_number_0;
                    break;
                case "1":
                    resId = R.drawable.lucky_number_1;
                    break;
                case "2":
                    resId = R.drawable.lucky_number_2;
                    break;
                case "3":
                    resId = R.drawable.lucky_number_3;
                    break;
                case "4":
                    resId = R.drawable.lucky_number_4;
                    break;
                case "5":
                    resId = R.drawable.lucky_number_5;
                    break;
                case "6":
                    resId = R.drawable.lucky_number_6;
                    break;
                case "7":
                    resId = R.drawable.lucky_number_7;
                    break;
                case "8":
                    resId = R.drawable.lucky_number_8;
                    break;
                case "9":
                    resId = R.drawable.lucky_number_9;
                    break;
            }
        }
        return resId;
    }

    /**
     * Digits sit in a horizontal list so the images run left to right in the number's order.
     */
    private void initTimesRv() {
        rv_times = contentView.findViewById(R.id.lucky_gift_times);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_times.setLayoutManager(linearLayoutManager);
        luckyTimesAdapter = new LuckyTimesAdapter();
        rv_times.setAdapter(luckyTimesAdapter);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (type == 1) {
            contentView = mInflater.inflate(R.layout.gift_lucky_layout_coin, null);
        } else {
            contentView = mInflater.inflate(R.layout.gift_lucky_layout, null);
        }

        addView(contentView);
        iv_light = contentView.findViewById(R.id.iv_light);
        rl_body = contentView.findViewById(R.id.rl_body);

        initTimesRv();
        setVisibility(GONE);
    }

    /**
     * Cancelling here also stops onFinish, so the view is not hidden and the listener is not
     * called.
     */
    public void clearCountDownTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows the count and starts both the fly-in and the four-second timer; iconView needs a real
     * window position because it sets the flight target.
     */
    public void setLuckyTimes(int totalRebate, int times, View iconView, ContinueListener listener) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Type 0 with times <= 0, or type 1 with totalRebate <= 0, hides the overlay and returns
        // without calling the listener; other type values never take this branch.
        if (type == 0 && times <= 0 || type == 1 && totalRebate <= 0) {
            setVisibility(GONE);
            return;
        }

        // The list is hidden while its data is replaced and shown again afterwards; clearAnimation
        // drops any animation left on it.
        rv_times.clearAnimation();
        rv_times.setVisibility(GONE);
        setVisibility(VISIBLE);
        List<Integer> list = new ArrayList<>();
        String timesStr;
        if (type == 1) {
            timesStr = String.valueOf(totalRebate);
        } else {
            timesStr = String.valueOf(times);
        }

        // Each character becomes one image, e.g. 305 gives the 3, 0 and 5 drawables; characters
        // without a drawable, such as a minus sign, are skipped.
        for (int i = 0; i < timesStr.length(); i++) {
            Integer resId = getImageByNum(String.valueOf(timesStr.charAt(i)));
            if (resId != -1) {
                list.add(resId);
            }
        }
        luckyTimesAdapter.setNewData(list);
        rv_times.setVisibility(VISIBLE);
        // The target is the icon's window position moved 70dp left and 175dp up, converted to
        // pixels for the current screen density.
        final int offX = ScreenUtil.dp2px(AppContextHolder.getContext(), 70);
        final int offY = ScreenUtil.dp2px(AppContextHolder.getContext(), 175);

        int[] startPosition = new int[2];
        int[] targetLocation = new int[2];
        int[] controlPoint = new int[2];
        final float[] currentPosition = new float[2];
        rl_body.getLocationInWindow(startPosition);
        iconView.getLocationInWindow(targetLocation);
        targetLocation[0] -= offX;
        targetLocation[1] -= offY;
        // Because the control point equals the end point, the quadratic curve runs as a straight
        // line from rl_body's start position to the target.
        controlPoint[0] = targetLocation[0];
        controlPoint[1] = targetLocation[1];
        Path path = new Path();
        path.moveTo(startPosition[0], startPosition[1]);
        path.quadTo(controlPoint[0], controlPoint[1], targetLocation[0], targetLocation[1]);

        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        // The animated value is a distance along the path that grows linearly in time; each frame
        // turns it into coordinates with getPosTan and moves rl_body there.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, currentPosition, null);// 获取当前点坐标封装到 currentPosition
                LogUtil.loge("GiftAnimation", "startPosition currentPosition " + currentPosition[0] + "  y " + currentPosition[1]);
                rl_body.setX(currentPosition[0]);
                rl_body.setY(currentPosition[1]);
            }
        });
        // While moving, rl_body shrinks from 1.5x to 0.45x; the path and both scales share the 300
        // ms duration set on the set.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_body, "scaleX", 1.5f, 0.45f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_body, "scaleY", 1.5f, 0.45f);

        // 组合动画
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(valueAnimator, scaleX, scaleY);
        animSet.setDuration(300);
        // After arrival the light is shown and spins 0 to 360 degrees around its center once per
        // second, repeating without end.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv_light.setVisibility(VISIBLE);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                iv_light.setAnimation(rotateAnimation);
            }
        });
        animSet.start();


        // Fires once after 4000 ms and does nothing on ticks; onFinish hides the whole overlay,
        // then calls the listener so the caller can go on.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                GiftLuckyLayout.this.setVisibility(GONE);
                listener.continueMethod();
            }
        };
        countDownTimer.start();
    }

    /**
     * Binds each list entry, a drawable resource id, straight into the item image.
     */
    public static class LuckyTimesAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public LuckyTimesAdapter() {
            super(R.layout.lucky_gift_times_item);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, @DrawableRes Integer integer) {
            ((ImageView) baseViewHolder.getView(R.id.lucky_gift_item_image)).setImageResource(integer);
        }
    }

}
