/*
 * Displays one gift notice: sender and receiver names, the sender's head image, the gift image and
 * a counter that climbs toward the gift total before the notice is dismissed. The caller stores a
 * model with setGift, then startAnimation slides the background and gift image in, and the end of
 * the gift slide starts scaleAnimation. A Handler with this view as callback drives the count:
 * while mGiftCount exceeds the shown mCombo, a RESTART message advances mCombo through add and
 * runs scaleAnimation again. When they match, a dismiss task is posted and a periodic check
 * watches for totals raised through setGiftCount; the dismiss task reports mIndex to the listener.
 */
package whh.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.Logger;

import app.gift.effect.model.GiftEffectModel;
import whh.gift.R;
import whh.gift.animation.GiftAnimationUtil;

public class AnimationGiftItemView extends ConstraintLayout implements Handler.Callback {
    private static final String TAG = "GiftFrameLayout";

    private GiftEffectModel mGift;
    /**
     * Target total for the counter; setGift overwrites it only for a nonzero model count, and
     * setGiftCount adds to it.
     */
    private int mGiftCount;

    public static final int GIFT_NUM_SCROLL_TIME = 2000;
    public static final int GIFT_DISMISS_TIME = 3500; //how long the item stays before it is dismissed
    private static final int GIFT_COUNT_UPPER_HUN = 1003;
    private static final int RESTART_GIFT_ANIMATION_CODE = 1002;
    /**
     * Evaluates to 299 ms, the period at which giftCountRunnable checks for a raised total.
     */
    private static final int INTERVAL = 2 * 150 - 1;//check gift count interval
    private LeftGiftAnimationStatusListener mGiftAnimationListener;
    /**
     * Built with this view as its Callback, so every message sent to it reaches handleMessage on
     * the Looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler(this);
    private Runnable mCurrentAnimRunnable; //pending dismiss task
    private int mIndex = 1;
    /**
     * Count shown in mTVGiftNum; the loop continues while it is below mGiftCount, and
     * setCurrentShowStatus resets it to 1.
     */
    private int mCombo = 1;
    private Context mContext;

    private boolean isShowing = false;
    /**
     * Starts true and is cleared when the background slide starts; only CurrentEndStatus sets it
     * again.
     */
    private boolean isEnd = true;

    public ConstraintLayout mBg;
    public SimpleDraweeView mIvGift;
    public ConstraintLayout mConstraintLayoutNum;
    public TextView mTVX;
    public TextView mTVGiftNum;
    public SimpleDraweeView mIvHead;
    public TextView mSendName;
    public TextView mToName;

    public void CurrentEndStatus(boolean end){
        this.isEnd=end;
    }


    public AnimationGiftItemView(Context context) {
        this(context, null);
    }

    public AnimationGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.module_gift_layout_item_sendgift, this, true);
        mBg = (ConstraintLayout) view.findViewById(R.id.layout_gift_item_parent_bg);
        mIvGift = (SimpleDraweeView) view.findViewById(R.id.iv_giftpic);
        mConstraintLayoutNum = (ConstraintLayout) view.findViewById(R.id.constraintLayout_Num);
        mTVX = (TextView) view.findViewById(R.id.tv_x);
        mTVGiftNum = (TextView) view.findViewById(R.id.tv_giftnum);
        mIvHead = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        mSendName = (TextView) view.findViewById(R.id.tv_sendname);
        mToName = (TextView) view.findViewById(R.id.tv_toname);
    }

    /**
     * hide the layout immediately
     */
    public void firstHideLayout() {
        // A zero-delay, zero-duration alpha animation from 1 to 0 makes the view transparent at
        // once while it keeps its visibility and layout.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        anim.setStartDelay(0);
        anim.setDuration(0);
        anim.start();
    }

    public int now = 1;
    public int per = 1;
    public  int halfGiftnum;

    /**
     * next displayed gift count; the step grows with the distance from the start or the end
     */
    public int add(int now, int giftnum) {
        // The parameter now shadows the field, and the field is not updated here (handleMessage
        // does that). The step comes from now in the first half and from the remaining count in
        // the second. Example with giftnum 50: now 20 is below 25 and in the 20 to 99 band, giving
        // 30; now 30 leaves 20 remaining, giving 40; now 40 leaves 10, giving 41, then single
        // steps up to 50.
        halfGiftnum= giftnum / 2;//half of the gift count
        if (now<halfGiftnum){//first half: step by the current count
            // The exact values 100, 200, 500 and 1000 fit no band and fall to the else branch with
            // a step of 1; the remaining-count bands below behave the same way.
            if (now > 19 && now < 100) {
                per = 10;
            } else if (now > 100 && now < 200) {
                per = 20;
            } else if (now > 200 && now < 500) {
                per = 30;
            } else if (now > 500 && now < 1000) {
                per = 45;
            } else if (now > 1000) {
                per = 99;
            } else {
                per = 1;
            }
        }else{//second half: step by the remaining count
            // Each band's step is smaller than the remaining count it applies to, so starting from
            // now at or below giftnum the result never passes giftnum.
            int surprise =giftnum-now;//remaining count
            if (surprise > 19 && surprise < 100) {
                per = 10;
            } else if (surprise > 100 && surprise < 200) {
                per = 20;
            } else if (surprise > 200 && surprise < 500) {
                per = 30;
            } else if (surprise > 500 && surprise< 1000) {
                per = 45;
            } else if (surprise > 1000) {
                per = 99;
            } else {
                per = 1;
            }
        }

        return now + per;
    }

    /**
     * clear handler callbacks and messages
     */
    public void clearHandler() {
        if (mHandler != null) {
            // A null token removes every pending runnable and message, including the dismiss task
            // and the periodic check.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * combo count scale animation
     */
    public void comboAnimation() {
        ObjectAnimator objectAnimator = GiftAnimationUtil.scaleGiftNum(mConstraintLayoutNum);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                mConstraintLayoutNum.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
                    // Same choice as at the end of scaleAnimation, but a raised total sends
                    // RESTART at once, without the delayed follow-up animation.
                    if (mGiftCount > mCombo) {
                        Logger.i("mgiftcount", mGiftCount + "");
                        mHandler.sendEmptyMessage(RESTART_GIFT_ANIMATION_CODE);
                    } else {
                        mCurrentAnimRunnable = new GiftNumAnimaRunnable();
                        mHandler.postDelayed(mCurrentAnimRunnable, GIFT_DISMISS_TIME);
                        checkGiftCountSubscribe();
                    }
                }
            }
        });
        objectAnimator.start();
    }

    private void checkGiftCountSubscribe() {
        mHandler.postDelayed(giftCountRunnable, INTERVAL);
    }

    private Runnable giftCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGiftCount > mCombo) {
                mHandler.sendEmptyMessage(RESTART_GIFT_ANIMATION_CODE);
            }
            // Reposts itself whatever the check finds, so polling continues until
            // stopCheckGiftCount, which removes every pending post of this runnable.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public void stopCheckGiftCount() {
        if (mHandler != null && giftCountRunnable != null) {
            mHandler.removeCallbacks(giftCountRunnable);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Returns false only for a null model. A count of 0 keeps the previous mGiftCount, and the
     * names change only when sendName is non-empty.
     */
    public boolean setGift(GiftEffectModel model) {
        if (model == null) {
            return false;
        }
        mGift = model;
        if (model.count != 0) {
            mGiftCount = model.count;
        }
        if (!TextUtils.isEmpty(model.sendName)){
            mSendName.setText(model.sendName);
            mToName.setText(model.toName);
        }
        return true;
    }


    /** animation start */
    public AnimatorSet startAnimation() {
        // The whole item becomes visible, but the gift image and the counter stay hidden until
        // their own animations start.
        setVisibility(VISIBLE);
        hideView();
        // left background
        ObjectAnimator leftGiftAnimator = GiftAnimationUtil.createFlyFromLtoR(mBg, -getWidth(), 0, 400, new OvershootInterpolator());
        leftGiftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                setAlpha(1f);
                isShowing = true;
                isEnd = false;
                // Any exception from loading the head image is swallowed, so the slide still runs.
                try {
                    ImageUtils.loadNetImage(mIvHead,mGift.headUrl);
                }catch (Exception e){
                }
                mTVGiftNum.setText(mCombo + "");
            }
        });
        // gift image
        if (!TextUtils.isEmpty(mGift.giftIconUrl)) {
            try {
                ImageUtils.loadNetImage(mIvGift,mGift.giftIconUrl);
            } catch (Exception e) {
            }
        }
        // Both animators get -getWidth(), 0 and 400 with different interpolators; the end of this
        // one reveals the counter and starts the count loop.
        ObjectAnimator giftAnimator = GiftAnimationUtil.createFlyFromLtoR(mIvGift, -getWidth(), 0, 400, new DecelerateInterpolator());
        giftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvGift.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mConstraintLayoutNum.setVisibility(VISIBLE);
                scaleAnimation();
            }
        });
        return GiftAnimationUtil.startAnimation(leftGiftAnimator, giftAnimator);
    }

    public void hideView() {
        mIvGift.setVisibility(INVISIBLE);
        mConstraintLayoutNum.setVisibility(INVISIBLE);
    }

    /**
     * gift count scale animation
     */
    public void scaleAnimation() {
        AnimatorSet scaleGiftNum = GiftAnimationUtil.scaleGiftNew(mConstraintLayoutNum);
        scaleGiftNum.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mConstraintLayoutNum.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
                    // While the total is still above the shown count, this waits 250 ms, plays the
                    // follow-up animation, then sends RESTART, whose handler calls scaleAnimation
                    // again, closing the loop. Otherwise the dismiss task is posted
                    // GIFT_DISMISS_TIME later and polling starts.
                    if (mGiftCount > mCombo) {
                        Logger.i("mgiftcount", mGiftCount + "");
                        int a=250;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorSet animatorSet = GiftAnimationUtil.scaleGiftNewAfter(mConstraintLayoutNum);
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mHandler.sendEmptyMessage(RESTART_GIFT_ANIMATION_CODE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                animatorSet.start();
                            }
                        }, a);
                    } else {
                        mCurrentAnimRunnable = new GiftNumAnimaRunnable();
                        mHandler.postDelayed(mCurrentAnimRunnable, GIFT_DISMISS_TIME);
                        checkGiftCountSubscribe();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleGiftNum.start();
    }

    /** end animation */
    public AnimatorSet endAnmation() {
        // The end of the fade-out hides the counter and the whole view, so the item is invisible
        // after it exits.
        ObjectAnimator leftGiftAnimator = GiftAnimationUtil.createFadeAnimator(this, 0, -100, 500, 0); //fade out
        leftGiftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mConstraintLayoutNum.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
            }
        });
        ObjectAnimator showAnmation = GiftAnimationUtil.createFadeAnimator(this, 100, 0, 0, 0); //fade in
        return GiftAnimationUtil.startAnimation(leftGiftAnimator, showAnmation);
    }

    public String getCurrentGiftId() {
        return mGift != null ? mGift.giftId : null;
    }

    public String getCurrentSendUserId() {
        return mGift != null ? mGift.sendUserId : null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RESTART_GIFT_ANIMATION_CODE:
                // add starts from now, the previous step, and now then takes the new value.
                // Cancelling the dismiss task and polling keeps the notice from being dismissed
                // while the count is still rising.
                mCombo = add(now, mGiftCount);
                mTVGiftNum.setText(mCombo + "");
                now = mCombo;
                scaleAnimation();
                removeDismissGiftCallback();
                break;
            default:
                break;
        }
        // Returning true for every message means the Handler's own handleMessage is never called.
        return true;
    }

    private void removeDismissGiftCallback() {
        stopCheckGiftCount();
        if (mCurrentAnimRunnable != null) {
            mHandler.removeCallbacks(mCurrentAnimRunnable);
            mCurrentAnimRunnable = null;
        }
    }

    public class GiftNumAnimaRunnable implements Runnable {
        private GiftNumAnimaRunnable() {
        }

        @Override
        public void run() {
            dismissGiftLayout();
        }
    }

    private void dismissGiftLayout() {
        // Cancels polling and the dismiss task before notifying the listener, if one is set.
        removeDismissGiftCallback();
        if (mGiftAnimationListener != null) {
            mGiftAnimationListener.dismiss(mIndex);
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Adds to the total instead of replacing it. mGift must already be set through setGift,
     * because its count is written too. The raised total is picked up by the polling runnable or
     * at the next scale end.
     */
    public synchronized void setGiftCount(int count) {
        mGiftCount += count;
        mGift.count=mGiftCount;
    }

    public int getIndex() {
        Logger.i(TAG, "index : " + mIndex);
        return mIndex;
    }

    public GiftEffectModel getGift() {
        return mGift;
    }

    public void setGiftAnimationListener(LeftGiftAnimationStatusListener giftAnimationListener) {
        mGiftAnimationListener = giftAnimationListener;
    }
    /**
     * reset the combo count and set the showing state
     */
    public void setCurrentShowStatus(boolean isshow) {
        // startAnimation shows mCombo, so without this reset a reused item would start from its
        // last count.
        mCombo=1;
        now=1;
        this.isShowing = isshow;
    }

    public interface LeftGiftAnimationStatusListener {
        void dismiss(int index);
    }
}
