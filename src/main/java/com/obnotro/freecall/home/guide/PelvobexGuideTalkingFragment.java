/*
 * Shows a guided first-call screen inside HomeActivity in three panels: talking, then search, then
 * match. afterInject finds the views and starts three looping background slides and a counter that
 * drifts. It also shows an offer image with a one-hour countdown, both read from KeyValueStore.
 * Tapping continue starts the search: helper images fade in and a count climbs, and when the count
 * ends the match panel appears. guideFinish then runs on a tap or after two to three seconds; it
 * notifies HomeActivity and clears all three handlers. An EventBus event refreshes the offer, and
 * hiding the fragment resets an unfinished guide to the talking panel.
 */
package com.obnotro.freecall.home.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import com.obnotro.freecall.common.util.ScreenUtil;
import app.fileutil.KeyValueStore;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.service.data.EventBusBaseData;

import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PelvobexGuideTalkingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each of the three background rows uses a pair of image views, 0 and 1, animated together so
     * that one view follows the other across the screen.
     */
    private ImageView mImageViewOne0;
    private ImageView mImageViewOne1;
    private ImageView mImageViewTwo0;
    private ImageView mImageViewTwo1;
    private ImageView mImageViewThree0;
    private ImageView mImageViewThree1;
    private TextView mTvNumber;
    private TextView mTvContinue;
    View mParentTalking;
    View mParentSearch;
    View mParentMatch;
    private TextView mTvMatchNum;
    public  ImageView iv_buy_svip;
    public  TextView tv_time;
    /**
     * timehandler drives only the one-second countdown, and mRepeatHandler drives only the counter
     * drift. guideFinish and onDestroy clear both of them.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());
    private Handler mRepeatHandler = new Handler();
    private View rootView;
    /**
     * Drives the looping background slide animations and the search flow.
     */
    public Handler handler = new Handler();

    /**
     * Slides row one to the right. View 0 moves from -0.5 to 1.5 of its width, and view 1 moves
     * from -2.5 to -0.5. Both travel two widths in 20000 ms, and view 1 stays exactly two widths
     * behind, which gives an unbroken strip. Reposting after the same delay starts the next pass
     * as this one ends.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation one0TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 1.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            one0TranslateAnimation.setInterpolator(new LinearInterpolator());
            one0TranslateAnimation.setDuration(time);
            TranslateAnimation oen1TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.5f, Animation.RELATIVE_TO_SELF, -0.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            oen1TranslateAnimation.setInterpolator(new LinearInterpolator());
            oen1TranslateAnimation.setDuration(time);
            mImageViewOne0.startAnimation(one0TranslateAnimation);
            mImageViewOne1.startAnimation(oen1TranslateAnimation);

            handler.postDelayed(runnable, time);
        }
    };
    /**
     * Row two mirrors row one and moves to the left: view 0 goes from 0.5 to -1.5 and view 1 from
     * 2.5 to 0.5.
     */
    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation one0TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            one0TranslateAnimation.setInterpolator(new LinearInterpolator());
            one0TranslateAnimation.setDuration(time);
            TranslateAnimation oen1TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            oen1TranslateAnimation.setInterpolator(new LinearInterpolator());
            oen1TranslateAnimation.setDuration(time);
            mImageViewTwo0.startAnimation(one0TranslateAnimation);
            mImageViewTwo1.startAnimation(oen1TranslateAnimation);

            handler.postDelayed(runnable1, time);
        }
    };
    /**
     * Row three uses the same offsets and direction as row one, on its own pair of views.
     */
    public Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation one0TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 1.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            one0TranslateAnimation.setInterpolator(new LinearInterpolator());
            one0TranslateAnimation.setDuration(time);
            TranslateAnimation oen1TranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.5f, Animation.RELATIVE_TO_SELF, -0.5f, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            oen1TranslateAnimation.setInterpolator(new LinearInterpolator());
            oen1TranslateAnimation.setDuration(time);
            mImageViewThree0.startAnimation(one0TranslateAnimation);
            mImageViewThree1.startAnimation(oen1TranslateAnimation);
            handler.postDelayed(runnable2, time);
        }
    };
    /**
     * Length of one background pass and the repost delay for all three loops, in milliseconds. The
     * match timer in showSearch declares its own local time, which shadows this value.
     */
    public static final int time = 20000;
    /**
     * Set by guideFinish. Once it is true, hiding the fragment no longer resets it to the talking
     * panel.
     */
    private boolean hadDown;
    @Override
    protected int getLayoutId() {
        return R.layout.guide_talking;
    }

    @Override
    protected void afterInject(View rootView) {
        // This registration pairs with the unregister in onDestroy. getEventBus receives events on
        // the main thread.
        EventBus.getDefault().register(this);
        this.rootView = rootView;
        mImageViewOne0 = rootView.findViewById(R.id.iv_one0);
        mImageViewOne1 = rootView.findViewById(R.id.iv_one1);
        mImageViewTwo0 = rootView.findViewById(R.id.iv_two0);
        mImageViewTwo1 = rootView.findViewById(R.id.iv_two1);
        mImageViewThree0 = rootView.findViewById(R.id.iv_three0);
        mImageViewThree1 = rootView.findViewById(R.id.iv_three1);
        mTvNumber = rootView.findViewById(R.id.tv_number);
        mTvContinue = rootView.findViewById(R.id.tv_continue);
        mTvMatchNum = rootView.findViewById(R.id.tv_match_num);
        mParentTalking = rootView.findViewById(R.id.parent_talking);
        mParentSearch = rootView.findViewById(R.id.parent_search);
        mParentMatch = rootView.findViewById(R.id.parent_perfect_match);
        // The three loops run on `handler`, which guideFinish and onDestroy clear.
        handler.post(runnable);
        handler.post(runnable1);
        handler.post(runnable2);
        setNum();
        mTvContinue.setOnClickListener(this);
        iv_buy_svip=rootView.findViewById(R.id.iv_buy_svip);
        tv_time=rootView.findViewById(R.id.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.obnotro.freecall.home.dialog.LuckBuyVipDialog2(getActivity()).show();
            }
        });
          // Sets the offer views from the stored value. The returned boolean only reports whether
          // they were hidden.
          if (showBaoXiangBuy()) return;
    }

    /**
     * Reads the stored clickBaoNum value. If it is empty, the offer image and countdown are hidden
     * and the method returns true. Otherwise it shows them and picks image 0, 1 or 2 by the value;
     * any other value keeps the current image. It then starts the countdown and returns false.
     */
    private boolean showBaoXiangBuy() {
        boolean empty = TextUtils.isEmpty(KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.clickBaoNum, ""));
        if (empty) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);

            return true;
        } else {
            iv_buy_svip.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);

        }
        String baoxiang = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.clickBaoNum, "0");
        switch (baoxiang) {
            case "0":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_0);
                break;
            case "1":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_1);
                break;
            case "2":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_2);
                break;
        }
        initDiscountTime();
        return false;
    }

    public long discountStartTime;
    /**
     * Loads the countdown start from storage, or stores the current time if none is saved (0). A
     * start older than one hour (3600000 ms) is replaced by now, so the window restarts every
     * hour. For example, a start saved 90 minutes ago becomes now, and the text counts a fresh
     * hour.
     */
    private void initDiscountTime() {
        discountStartTime = KeyValueStore.getLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, 0L);
        if (discountStartTime == 0) {
            discountStartTime = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
            discountStartTime = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String s = TimeUtils.getTotalTimeOneHours(discountStartTime, System.currentTimeMillis());
            tv_time.setText(s);
            // Ticks once a second: it renews the window once an hour has passed and updates the
            // text. It reposts itself until the user is VIP, then hides both offer views and
            // stops.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
                        discountStartTime = System.currentTimeMillis();
                        KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
                    }
                    String s = TimeUtils.getTotalTimeOneHours(discountStartTime, System.currentTimeMillis());
                    tv_time.setText(s);
                    if (!com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
                        timehandler.postDelayed(this, 1000);
                    } else {
                        tv_time.setVisibility(View.GONE);
                        iv_buy_svip.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (hadDown)return;
            mParentTalking.setVisibility(View.VISIBLE);
            mParentSearch.setVisibility(View.GONE);
            mParentMatch.setVisibility(View.GONE);
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
    }

    /**
     * Picks a target as nextInt(4953) % 2608 + 2346. nextInt gives 0..4952, and the modulo folds
     * that to 0..2607, so targets run from 2346 to 4953. Values 2346..4690 are twice as likely as
     * the rest. The count climbs from 0 over 5 s and then hands over to startAnimationRepeat.
     */
    private void setNum() {
        Random random = new Random();
        int nextInt = random.nextInt(4953) % (2608) + 2346;
        ValueAnimator animator = ValueAnimator.ofInt(0, nextInt);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mTvNumber != null) {
                    mTvNumber.setText(animation.getAnimatedValue().toString());
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startAnimationRepeat();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * After 1.5 s, moves the shown number by a random step over 1 s. It schedules itself again
     * when that animation ends, so the counter keeps drifting.
     */
    private void startAnimationRepeat() {
        mRepeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // nextInt(20) gives 0..19, and the % 21 leaves it unchanged. Even steps are
                // negated: 4 becomes -4 while 7 stays +7. The count can therefore fall by up to 18
                // or rise by up to 19.
                int random = new Random().nextInt(20) % 21;
                if (random % 2 == 0) {
                    random = -random;
                }
                // The number is parsed back from the TextView, so the text must hold a plain
                // integer. Both counters keep it that way.
                int current = Integer.parseInt(mTvNumber.getText().toString()) + random;
                ValueAnimator animator = ValueAnimator.ofInt(Integer.parseInt(mTvNumber.getText().toString()), current);
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mTvNumber != null) {
                            mTvNumber.setText(animation.getAnimatedValue().toString());
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startAnimationRepeat();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {
        // Only the continue button uses this listener. It swaps the talking panel for the search
        // panel, starts the search sequence and logs the tap.
        if (v.equals(mTvContinue)) {
            mParentTalking.setVisibility(View.GONE);
            mParentSearch.setVisibility(View.VISIBLE);
            showSearch();
            clickBehavior();
        }
    }

    private void clickBehavior() {
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_home_starttalking_click", null);
    }

    CamdyImageView webpBg;
    private boolean isAnimationCancel = false;

    private void showSearch() {
        // Clears the cancel flag so that a search restarted after onHiddenChanged can reach the
        // match panel again.
        isAnimationCancel = false;
        TextView tvSearchNumber = rootView.findViewById(R.id.tv_search_number);
        webpBg = rootView.findViewById(R.id.iv_webp_bg);
        ImageView ivWebp1 = rootView.findViewById(R.id.iv_webp_1);
        ImageView ivWebp2 = rootView.findViewById(R.id.iv_webp_2);
        ImageView ivWebp3 = rootView.findViewById(R.id.iv_webp_3);
        // Makes the search background a square as wide as the screen before the animated WebP is
        // loaded into it.
        ViewGroup.LayoutParams layoutParams = webpBg.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(mContext);
        layoutParams.height = ScreenUtil.getScreenWidth(mContext);
        webpBg.setLayoutParams(layoutParams);
        WebpUtils.loadWebpWithNet(webpBg, "res:///" + R.drawable.animation_searching, 3);
        // The three helper images fade in at 0.8, 2.4 and 4 s, in the order 3, 2, 1.
        ivWebp3.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(ivWebp3);
            }
        }, 800);
        ivWebp2.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(ivWebp2);
            }
        }, 2400);
        ivWebp1.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWebP(ivWebp1);
            }
        }, 4000);
        Random random = new Random();
        // nextInt(899) gives 0..898, which % 498 folds to 0..497, so the match count falls between
        // 402 and 899. It climbs over 5 s and is later shown again as the match number.
        int nextInt = random.nextInt(899) % (498) + 402;
        valueAnimator = ValueAnimator.ofInt(0, nextInt);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (tvSearchNumber != null) {
                    tvSearchNumber.setText(animation.getAnimatedValue().toString());
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel delivers onAnimationEnd after onAnimationCancel, so this
                // check stops a cancelled search from moving on.
                if (isAnimationCancel) {
                    return;
                }
                // One second after the count ends, shows the match panel with the final count.
                // After that, a tap or a timer ends the guide.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvMatchNum.setText(String.valueOf(nextInt));
                        mParentSearch.setVisibility(View.GONE);
                        mParentMatch.setVisibility(View.VISIBLE);
                        Random random = new Random();
                        // This local time shadows the class constant. 200..299 times 10 gives an
                        // auto-finish delay of 2000..2990 ms.
                        int time = random.nextInt(100) + 200;
                        mParentMatch.setClickable(true);
                        mParentMatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guideFinish();
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                guideFinish();
                            }
                        }, time * 10);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public ValueAnimator valueAnimator;

    private void guideFinish() {
        // Acts only while the match panel is visible, so calls made before the search reaches that
        // stage do nothing.
        if (mParentMatch.getVisibility() != View.VISIBLE) {
            return;
        }
        hadDown = true;
        mParentMatch.setClickable(false);
        // Marks the guide as done through a static flag on HomeActivity, then has the activity
        // select item 0.
        HomeActivity.guideFinished = true;
        if (getActivity()!=null) {
            ((HomeActivity) getActivity()).setChoiceItem(0);
        }
        // Clearing the handlers stops the background loops, the counter drift, the countdown and
        // any pending auto-finish. A tap therefore also removes the auto-finish timer.
        mRepeatHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        timehandler.removeCallbacksAndMessages(null);
        webpBg.clearAnimation();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData data) {
        if (TextUtils.equals(data.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus that was registered in afterInject and stops the loops
        // and timers that guideFinish would have stopped.
        EventBus.getDefault().unregister(this);
        mRepeatHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        timehandler.removeCallbacksAndMessages(null);
    }

    private void showWebP(View view) {
        // Makes the view visible first so that the 200 ms fade from transparent to opaque can be
        // seen.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);
    }

}
