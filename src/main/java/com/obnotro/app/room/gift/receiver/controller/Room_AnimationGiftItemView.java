/*
 * Renders one in-room gift banner that flies in and shows the sender, the receiver, the gift image
 * and a rolling count, then tracks combos until it dismisses itself. A caller fills it with
 * setGift, may raise the total through setGiftCount while it is on screen, and starts it with
 * startAnimation. The fly-in ends in scaleAnimation, which either replays the count through a
 * RESTART_GIFT_ANIMATION_CODE message when the total has grown, or schedules a dismiss after
 * GIFT_DISMISS_TIME and polls the total every INTERVAL ms. handleMessage writes the new number,
 * runs the scale again and clears the pending dismiss and poll, so each increase restarts the
 * wait. Lucky gifts, judged from the gift's goodsExtra JSON and its rebate or times values, get
 * either a small digit strip for four seconds or a full-screen GiftLuckyLayout on the Activity's
 * decor view with vibration and a sound.
 */
package com.obnotro.app.room.gift.receiver.controller;

import androidx.annotation.DrawableRes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.callback.ContinueListener;
import app.service.ServiceLocator;
import app.gift.effect.model.GiftEffectModel;
import com.bumptech.glide.Glide;
import com.yy.mobile.rollingtextview.strategy.Strategy;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.NumberUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the view's own handler delivers RESTART_GIFT_ANIMATION_CODE
 * to handleMessage. The listener set through setGiftAnimationListener is told when the banner
 * should leave.
 */
public class Room_AnimationGiftItemView extends ConstraintLayout implements Handler.Callback {
    /**
     * Delay in ms between the end of the last count animation and the dismiss callback. A count
     * increase before it elapses cancels the dismiss and arms it again later.
     */
    public static final int GIFT_DISMISS_TIME = 4000;
    public static final int GIFT_NUM_SCROLL_TIME = 2000;
    private static final String TAG = "GiftFrameLayout";
    /**
     * Sent to handleMessage whenever the total has outgrown the combo already shown.
     */
    private static final int RESTART_GIFT_ANIMATION_CODE = 1002;
    private static final int GIFT_COUNT_UPPER_HUN = 1003;
    /**
     * Jump size above which the count rolls digit by digit instead of switching at once.
     * startAnimation and handleMessage each measure the jump in their own way.
     */
    private static final int SetNum = 10;

    public ConstraintLayout mBg;
    public LinearLayout mContainer;
    public ImageView mIvHead;
    public RollingTextView mTVGiftNum;

    public TextView mSendName, mToName;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    /**
     * Times threshold for the full-screen overlay, starting at 100. needShowBigLuck overwrites it
     * from app config.
     */
    public int bigluckTime = 100;
    public ImageView mIvGift;
    public LinearLayout ll_lucky_times;
    public RelativeLayout luckyLayout;
    /**
     * Built with this view as its callback, so messages run on the looper of the thread that
     * constructs the view. The dismiss runnable, the poll and the 250 ms replay all share this
     * handler, and clearHandler wipes them together.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Pending GiftNumAnimaRunnable that dismisses the banner. It is kept so that a new count can
     * cancel it.
     */
    private Runnable mCurrentAnimRunnable;
    private GiftEffectModel mGift;
    /**
     * Slot number passed back to the listener on dismiss.
     */
    private int mIndex = 1;
    /**
     * Count the banner has already animated up to. It is compared with mGiftCount to decide
     * whether another combo pass is needed.
     */
    private int mCombo = 1;
    private boolean isShowing = false;
    /**
     * Starts true and goes false once the fly-in begins. Only CurrentEndStatus sets it back.
     */
    private boolean isEnd = true;
    /**
     * Running total of gifts for this banner, seeded by setGift and raised by setGiftCount.
     */
    private int mGiftCount;
    private RecyclerView rv_times;
    private LuckyTimesAdapter luckyTimesAdapter;
    /**
     * Poll period in ms for giftCountRunnable.
     */
    private static final int INTERVAL = 299;
    /**
     * Hides the small lucky digit strip after four seconds. It is cancelled when luckyGift
     * replaces a visible strip, or through clearCountDownTime.
     */
    private CountDownTimer countDownTimer;
    private TextView tv_num;
    /**
     * Full-screen overlay added to the Activity's decor view for big lucky results. luckyGift
     * removes the previous one before it adds a new one.
     */
    public GiftLuckyLayout lucky_gift_layout;
    private RelativeLayout rl_anim;
    private ImageView lucky_light;
    private ImageView lucky_icon;

    private LeftGiftAnimationStatusListener mGiftAnimationListener;

    public Room_AnimationGiftItemView(Context context) {
        this(context, null);
    }

    public Room_AnimationGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Room_AnimationGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initView because initTimesRv builds its layout manager from mContext.
        mContext = context;
        initView();
    }

    public void CurrentEndStatus(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Posts itself again every INTERVAL ms until removed. While the banner waits to dismiss, it
     * sends a restart whenever setGiftCount has pushed the total past mCombo.
     */
    private Runnable giftCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGiftCount > mCombo) {
                mHandler.sendEmptyMessage(RESTART_GIFT_ANIMATION_CODE);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private void checkGiftCountSubscribe() {
        mHandler.postDelayed(giftCountRunnable, INTERVAL);
    }

    private Context mContext;

    public int halfGiftnum;

    /**
     * Cancels the pending dismiss and the poll before notifying, so no poll keeps firing after the
     * listener is told.
     */
    private void dismissGiftLayout() {
        removeDismissGiftCallback();
        if (mGiftAnimationListener != null) {
            mGiftAnimationListener.dismiss(mIndex);
        }
    }

    public interface LeftGiftAnimationStatusListener {
        void dismiss(int index);
    }

    // Records half of the gift count; the step stays 1 and the full count is returned.
    public int add(int now, int giftnum) {
        // The assignment inside the condition runs on every call. Both branches leave per at 1, so
        // handleMessage gets giftnum back and jumps straight to the total.
        if (now < (halfGiftnum = giftnum / 2)) {
            per = 1;
        } else {
            per = 1;
        }
        return giftnum;
    }

    /**
     * Number currently written into the rolling text. setCurrentShowStatus resets it to 1.
     */
    public int now = 1;
    public int per = 1;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Stops only the four-second hide of the small lucky strip; the strip keeps its current
     * visibility.
     */
    public void clearCountDownTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Lays the digit images out in one horizontal row.
     */
    private void initTimesRv() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_times.setLayoutManager(linearLayoutManager);
        luckyTimesAdapter = new LuckyTimesAdapter();
        rv_times.setAdapter(luckyTimesAdapter);

    }

    /**
     * Binds a list of drawable resource ids, one per digit, to image items.
     */
    public static class LuckyTimesAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public LuckyTimesAdapter() {
            super(R.layout.lucky_gift_times_item_small);

        }

        @Override
        public void convert(BaseViewHolder helper, @DrawableRes Integer item) {
            ImageView image = helper.getView(R.id.lucky_gift_item_image);
            image.setImageResource(item);
        }

    }

    /**
     * Drops every queued message and runnable, including the dismiss, the poll and any delayed
     * replay. After this the listener is not told to dismiss.
     */
    public void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * tv_num, rl_anim and lucky_light are looked up inside luckyLayout, so that layout must
     * contain them.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.room_module_gift_layout_item_sendgift, this, true);
        mBg = contentView.findViewById(R.id.layout_gift_item_parent_bg);
        mContainer = contentView.findViewById(R.id.gift_item_anim_content);
        ll_lucky_times = contentView.findViewById(R.id.ll_lucky_times);
        luckyLayout = contentView.findViewById(R.id.lucky_gift_layout);
        mIvGift = contentView.findViewById(R.id.iv_giftpic);
        mTVGiftNum = contentView.findViewById(R.id.tv_giftnum);
        mIvHead = contentView.findViewById(R.id.iv_head);
        mSendName = contentView.findViewById(R.id.tv_sendname);
        mToName = contentView.findViewById(R.id.tv_toname);
        rv_times = contentView.findViewById(R.id.lucky_gift_times);
        lucky_icon = contentView.findViewById(R.id.lucky_gift_icon);
        tv_num = luckyLayout.findViewById(R.id.lucky_gift_times_num);
        rl_anim = luckyLayout.findViewById(R.id.lucky_gift_anim_layout);
        lucky_light = luckyLayout.findViewById(R.id.lucky_gift_light);
        initTimesRv();
    }

    /**
     * Called both before a dismiss and after each restart. Each count change therefore restarts
     * the wait instead of adding to it.
     */
    private void removeDismissGiftCallback() {
        stopCheckGiftCount();

        if (mCurrentAnimRunnable != null) {
            mHandler.removeCallbacks(mCurrentAnimRunnable);
            mCurrentAnimRunnable = null;
        }
    }

    /**
     * Posted with a GIFT_DISMISS_TIME delay. Running it tells the listener to free this slot.
     */
    public class GiftNumAnimaRunnable implements Runnable {
        private GiftNumAnimaRunnable() {
        }

        @Override
        public void run() {
            dismissGiftLayout();
        }
    }


    /**
     * Works like scaleAnimation but leaves mCombo untouched and sends the restart at once, with no
     * follow-up animation. When the count has not changed, it arms the dismiss and the poll.
     */
    public void comboAnimation() {
        ObjectAnimator giftNumAnimator = Room_GiftAnimationUtil.scaleGiftNum(mTVGiftNum);
        giftNumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTVGiftNum.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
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

        giftNumAnimator.start();
    }


    /**
     * Pulses the count after each display. Example: shown combo 3, total raised to 7 during the
     * pulse. mCombo becomes 7, the follow-up animation runs after 250 ms, and its end sends a
     * restart that writes 7. If the total did not grow, the dismiss is scheduled for 4000 ms and
     * polling starts.
     */
    public void scaleAnimation() {

        AnimatorSet giftNumScaleAnimator = Room_GiftAnimationUtil.scaleGiftNew(mTVGiftNum);
        giftNumScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTVGiftNum.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {//第一个结束才播第二个
                if (mHandler != null) {
                    if (mGiftCount > mCombo) {
                        // Marks the new total as handled before the 250 ms wait, so later
                        // comparisons against mCombo treat it as already shown.
                        mCombo = mGiftCount;
                        Logger.i("mgiftcount", mGiftCount + "");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorSet giftNumScaleAnimator = Room_GiftAnimationUtil.scaleGiftNewAfter(mTVGiftNum);
                                giftNumScaleAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mHandler.sendEmptyMessage(RESTART_GIFT_ANIMATION_CODE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                                giftNumScaleAnimator.start();
                            }
                        }, 250);
                    } else {
                        mCurrentAnimRunnable = new GiftNumAnimaRunnable();
                        mHandler.postDelayed(mCurrentAnimRunnable, GIFT_DISMISS_TIME);
                        checkGiftCountSubscribe();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        giftNumScaleAnimator.start();
    }

    /**
     * Removes only the poll; the pending dismiss stays.
     */
    public void stopCheckGiftCount() {
        if (mHandler != null && giftCountRunnable != null) {
            mHandler.removeCallbacks(giftCountRunnable);
        }
    }

    /**
     * Builds the exit from two animators of Room_GiftAnimationUtil and returns the set made by its
     * startAnimation. When the first animator finishes, the count and then the whole view turn
     * invisible.
     */
    public AnimatorSet endAnmation() {
        ObjectAnimator translateLeftToCenter = Room_GiftAnimationUtil.createFadeAnimator(Room_AnimationGiftItemView.this, 0, -100, 500, 0);
        translateLeftToCenter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTVGiftNum.setVisibility(View.INVISIBLE);
                Room_AnimationGiftItemView.this.setVisibility(View.INVISIBLE);
            }
        });
        ObjectAnimator translateCenterToRight = Room_GiftAnimationUtil.createFadeAnimator(this, 100, 0, 0, 0);
        return Room_GiftAnimationUtil.startAnimation(translateLeftToCenter, translateCenterToRight);
    }

    /**
     * Runs a zero-length alpha animation from 1 to 0, which makes the banner transparent at once.
     * startAnimation sets alpha back to 1.
     */
    public void firstHideLayout() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(Room_AnimationGiftItemView.this, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f));
        objectAnimator.setStartDelay(0);
        objectAnimator.setDuration(0);
        objectAnimator.start();
    }

    public void hideView() {
        mTVGiftNum.setVisibility(INVISIBLE);
    }

    /**
     * Resets the combo and the shown number to 1, so a reused view begins a fresh count.
     */
    public void setCurrentShowStatus(boolean isShow) {
        mCombo = 1;
        now = 1;
        isShowing = isShow;
    }

    public GiftEffectModel getGift() {
        return mGift;
    }

    /**
     * These getters return null until setGift has run.
     */
    public String getCurrentGiftId() {
        if (mGift != null) {
            return mGift.goodsId;
        }
        return null;
    }

    public String getCurrentReceiverName() {
        if (mGift != null) {
            return mGift.receiverNickName;
        }
        return null;
    }

    public String getCurrentSendUserId() {
        if (mGift != null) {
            return mGift.senderUserId;
        }
        return null;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        Logger.i(TAG, "index : " + mIndex);
        return mIndex;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Times total of the current gift, set by setGift and setGiftCount.
     */
    private int luckyTimes;

    /**
     * Returns false only for a null model. A goodsNum of 0 sets mCombo to 0 but leaves mGiftCount
     * at its earlier value. The names are written only when senderNickName is non-empty, so an
     * empty sender leaves the previous text in place. The background follows nobleLevel through
     * NobleResourceManager.
     */
    public boolean setGift(GiftEffectModel model) {
        if (model == null) {
            return false;
        }
        mGift = model;
        mCombo = model.goodsNum;
        if (mCombo != 0) {
            mGiftCount = mCombo;
        }

        if (!TextUtils.isEmpty(model.senderNickName)) {
            mSendName.setText(model.senderNickName);
            mToName.setText(getResources().getString(R.string.str_send_gift, model.receiverNickName));
        }
        luckyTimes = model.totalTime;

        int animBgType = model.nobleLevel;
        mContainer.setBackgroundResource(NobleResourceManager.getGiftAnimBg(animBgType));

        return true;
    }

    /**
     * Adds count to the running total and copies it into the current model. The rebate, price and
     * times values are replaced, not added. setGift must run first because mGift is dereferenced.
     * Example: total 5 and count 3 give 8, which the poll or the next scale end turns into a
     * restart.
     */
    public void setGiftCount(int count, int totalTimes, int totalRebate, int totalPrice) {
        synchronized (this) {
            mGiftCount = mGiftCount + count;

            mGift.goodsNum = mGiftCount;
            mGift.totalRebate = totalRebate;
            mGift.totalPrice = totalPrice;
            luckyTimes = totalTimes;
            Logger.i(TAG, "setGiftCount: totalTimes = " + totalTimes);
        }
    }

    public void setGiftAnimationListener(LeftGiftAnimationStatusListener giftAnimationListener) {
        mGiftAnimationListener = giftAnimationListener;
    }

    /**
     * Needs setGift first, since mGift is read. The count text stays hidden until the fly-in
     * starts.
     */
    public void startAnimation() {
        setVisibility(View.VISIBLE);
        hideView();
        ObjectAnimator translateLeftToCenter;
        if (RTLUtil.isRTL(getContext())) {
            // Both directions slide mBg from minus the view width to 0 over 400 ms with overshoot;
            // only the helper differs for right-to-left layouts.
            translateLeftToCenter = Room_GiftAnimationUtil.createFlyFromRtoL(mBg, -getWidth(), 0, 400, new OvershootInterpolator());
        } else {
            translateLeftToCenter = Room_GiftAnimationUtil.createFlyFromLtoR(mBg, -getWidth(), 0, 400, new OvershootInterpolator());
        }
        translateLeftToCenter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Room_AnimationGiftItemView.this.setVisibility(View.VISIBLE);
                Room_AnimationGiftItemView.this.setAlpha(1);
                isShowing = true;
                isEnd = false;
                try {
                    // A failure to load the avatar is ignored, so the animation still runs.
                    ImageUtils.loadCirceImage(mIvHead, mGift.senderHeadImg);
                } catch (Exception e) {

                }
                // On first display the digits roll only above 10 gifts: 12 rolls, while 9 is set
                // directly.
                boolean useGiftStrategy = mGiftCount > SetNum;
                if (useGiftStrategy) {
                    mTVGiftNum.setAnimationDuration(500);
                    mTVGiftNum.setCharStrategy(Strategy.NormalAnimation());
                    mTVGiftNum.addCharOrder("0123456789");
                    mTVGiftNum.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

                    mTVGiftNum.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }
                    });
                } else {
                    mTVGiftNum.clearAnimation();
                }
                // The padding space goes on the left in RTL and on the right otherwise.
                if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                    mTVGiftNum.setText(" " + mGiftCount, useGiftStrategy);
                } else {
                    mTVGiftNum.setText(mGiftCount + " ", useGiftStrategy);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTVGiftNum.setVisibility(View.VISIBLE);
                // The lucky display runs before the count pulse, on the same fly-in end.
                if (needShowLuck()) {
                    luckyGift(luckyTimes);
                }
                scaleAnimation();
            }
        });

        if (!TextUtils.isEmpty(mGift.goodsImgUrl)) {
            try {
                Glide.with(mIvGift).load(mGift.goodsImgUrl).into(mIvGift);
            } catch (Exception e) {

            }
        }

        translateLeftToCenter.start();


    }

    /**
     * Works only when the view's context is a live Activity; otherwise it returns without showing
     * anything. It removes any earlier overlay and hides the small strip, then chooses between the
     * full-screen overlay with vibration and sound, and the small strip.
     */
    public void luckyGift(int totalTimes) {
        Activity context = null;
        ViewGroup decorView = null;
        Context baseContext = getContext();
        if (baseContext instanceof Activity) {
            Activity activity = (Activity) baseContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else {
                decorView = (ViewGroup) activity.getWindow().getDecorView();
                context = activity;
            }
        }
        if (decorView == null || context == null) {
            return;
        }

        if (lucky_gift_layout != null) {
            lucky_gift_layout.clearCountDownTime();
            decorView.removeView(lucky_gift_layout);
            lucky_gift_layout = null;
        }
        if (ll_lucky_times.getVisibility() == View.VISIBLE) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            ll_lucky_times.setVisibility(INVISIBLE);
        }

        if (needShowBigLuck()) {
            LinearLayout mContainer = this.mContainer;
            ViewGroup finalDecorView = decorView;
            lucky_gift_layout = new GiftLuckyLayout(context, getLuckType());
            // The overlay spans the screen width and the full height of the decor view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT);
            lucky_gift_layout.setLayoutParams(layoutParams);
            decorView.addView(lucky_gift_layout);
            // The overlay removes itself from the decor view when its continue callback fires.
            // lucky_gift_layout still points at it until the next luckyGift call.
            lucky_gift_layout.setLuckyTimes(mGift.totalRebate, totalTimes, mContainer, new ContinueListener() {
                @Override
                public void continueMethod() {
                    finalDecorView.removeView(lucky_gift_layout);

                }
            });
            startZhendong();
            // The cast holds because the Activity check above passed.
            startByFile((Activity) getContext());
        } else {

            showLuckyTimes(totalTimes);
        }

    }


    /**
     * Stops and releases any earlier player, so only one sound plays. The raw resource is fed by
     * file descriptor and prepared asynchronously. Playback starts at 0.8 volume in onPrepared.
     */
    private void startByFile(Activity mActivity) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer == null) {
            // Lets the Activity's volume keys adjust the music stream while the sound plays.
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor dataSourceFd = mActivity.getApplication().getResources().openRawResourceFd(R.raw.biggift);
            try {
                mediaPlayer.setDataSource(dataSourceFd.getFileDescriptor(), dataSourceFd.getStartOffset(), dataSourceFd.getLength());
                dataSourceFd.close();
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {//异步准备音频
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            mediaPlayer.setVolume(0.8f, 0.8f);
                        }

                    }

                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });

            } catch (IOException e) {
                // On a read or setup error the player reference is dropped and no sound plays.
                mediaPlayer = null;

            }

        }


    }


    /**
     * Vibration pattern: wait 100 ms, then vibrate for 100 ms.
     */
    public long[] pattern = {100, 100};


    /**
     * Cancels any running vibration and fetches the vibrator once from the app context. It then
     * plays pattern with repeat index -1, so the pattern runs a single time.
     */
    private void startZhendong() {
        if (vibrator != null) {
            stopZhengDong();
        }
        if (vibrator == null) {
            vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(pattern, -1);
    }

    public void stopZhengDong() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Returns 1 only when goodsExtra is JSON with luckyGiftType 1. An empty string, any other
     * value or unparseable JSON gives 0. showLuckyTimes shows the rebate for 1 and the times total
     * for 0.
     */
    public int getLuckType() {
        int luckyGiftType = 0;
        LogUtil.loge("parseObject", "2004  getLuckType " + new Gson().toJson(mGift));
        String config = mGift.goodsExtra;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                int luckyGiftTypeSource = jsonObject.optInt("luckyGiftType");
                if (luckyGiftTypeSource == 1) {
                    luckyGiftType = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return luckyGiftType;
    }

    /**
     * Type 1 needs a positive totalRebate. Any other type, a missing key or an empty goodsExtra
     * needs luckyTimes above 0. Unparseable JSON gives false.
     */
    public boolean needShowLuck() {
        boolean luckyTime = false;
        String config = mGift.goodsExtra;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject.has("luckyGiftType")) {
                    int luckyGiftType = jsonObject.optInt("luckyGiftType");
                    if (luckyGiftType == 1) {
                        if (mGift.totalRebate > 0) {
                            luckyTime = true;
                        }
                    } else {
                        if (luckyTimes > 0) {
                            luckyTime = true;
                        }

                    }
                } else {
                    if (luckyTimes > 0) {
                        luckyTime = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (luckyTimes > 0) {
                luckyTime = true;
            }
        }

        return luckyTime;
    }

    /**
     * Reads bigluckTimeShow into bigluckTime on each call; a missing or unparseable value keeps
     * the previous one. Type 1 compares totalRebate divided by totalPrice against biggiftshow,
     * default 2: rebate 500 and price 200 give 2.5, so the overlay shows. Other types need
     * luckyTimes of at least bigluckTime, for example 120 against 100. Unparseable JSON gives
     * false.
     */
    public boolean needShowBigLuck() {
        String sValue = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("bigluckTimeShow");
        try {
            if (sValue != null) {
                bigluckTime = Integer.parseInt(sValue);
            }
        } catch (Exception e) {
        }
        String config = mGift.goodsExtra;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject.has("luckyGiftType")) {
                    int luckyGiftType = jsonObject.optInt("luckyGiftType");
                    if (luckyGiftType == 1) {
                        float bigLuckShow = 2f;
                        String sValueR = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("biggiftshow");
                        try {
                            if (sValueR != null) {
                                bigLuckShow = Float.parseFloat(sValueR);
                            }
                        } catch (Exception e) {
                        }
                        // This is float division. A zero price with a positive rebate gives
                        // infinity and passes, while zero over zero gives NaN and fails.
                        float ra = mGift.totalRebate * 1.0f / mGift.totalPrice;
                        if (ra >= bigLuckShow) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return luckyTimes >= bigluckTime;
                    }
                } else {
                    return luckyTimes >= bigluckTime;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            if (luckyTimes >= bigluckTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the icon for the type, then one digit image per character of the value. Example:
     * totalTimes 205 with type 0 becomes images for 2, 0 and 5; type 1 shows totalRebate instead.
     * The strip scales from twice its size to normal in 200 ms around its centre, then hides after
     * four seconds.
     */
    private void showLuckyTimes(int totalTimes) {
        ll_lucky_times.setVisibility(VISIBLE);
        if (!needShowLuck()) {
            ll_lucky_times.setVisibility(View.INVISIBLE);
            return;
        }
        int currentLuckyType = getLuckType();
        if (currentLuckyType == 0) {
            ll_lucky_times.findViewById(R.id.iv_type_0_time).setVisibility(VISIBLE);
            ll_lucky_times.findViewById(R.id.iv_type_1_coin).setVisibility(GONE);

        } else {
            ll_lucky_times.findViewById(R.id.iv_type_0_time).setVisibility(GONE);
            ll_lucky_times.findViewById(R.id.iv_type_1_coin).setVisibility(VISIBLE);
        }

        rv_times.clearAnimation();
        rv_times.setVisibility(GONE);

        ll_lucky_times.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200);
        ll_lucky_times.setAnimation(scaleAnimation);

        String s = String.valueOf(totalTimes);
        if (currentLuckyType == 1) {
            s = String.valueOf(mGift.totalRebate);
        }
        List<Integer> images = new ArrayList<>();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            String key = String.valueOf(s.charAt(i));
            Integer res = getImageByNum(key);
            if (res != -1) {
                images.add(res);
            }
        }
        luckyTimesAdapter.setNewData(images);
        rv_times.setVisibility(View.VISIBLE);
        // Only onFinish acts; the one-second ticks do nothing.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ll_lucky_times.setVisibility(INVISIBLE);

            }
        };
        countDownTimer.start();
    }

    /**
     * Maps a one-character string to its digit drawable. Anything else returns -1, which
     * showLuckyTimes skips.
     */
    private Integer getImageByNum(String temp) {
        int res = -1;
        if (NumberUtils.isInteger(temp)) {
            switch (temp) {
                case "0":
                    res = R.drawable.lucky_number_0;
                    break;
                case "1":
                    res = R.drawable.lucky_number_1;
                    break;
                case "2":
                    res = R.drawable.lucky_number_2;
                    break;
                case "3":
                    res = R.drawable.lucky_number_3;
                    break;
                case "4":
                    res = R.drawable.lucky_number_4;
                    break;
                case "5":
                    res = R.drawable.lucky_number_5;
                    break;
                case "6":
                    res = R.drawable.lucky_number_6;
                    break;
                case "7":
                    res = R.drawable.lucky_number_7;
                    break;
                case "8":
                    res = R.drawable.lucky_number_8;
                    break;
                case "9":
                    res = R.drawable.lucky_number_9;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Acts only on the restart code, yet reports every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RESTART_GIFT_ANIMATION_CODE:
                boolean useGiftStrategy=false;
                // The first restart judges the jump as half the total; later restarts use total
                // minus the shown number. Example: now 1 and total 30 give 15, which is above 10,
                // so the digits roll. Now 20 and total 25 give 5, so the text switches directly.
                if (now == 1) {
                    if (mGiftCount / 2 > SetNum) {
                        useGiftStrategy = true;
                    }

                } else {
                    if ((mGiftCount - now) > SetNum) {
                        useGiftStrategy = true;
                    }
                }
                // add returns mGiftCount, so now jumps to the full total in one step.
                now = add(now, mGiftCount);
                if (useGiftStrategy) {
                    mTVGiftNum.setAnimationDuration(500);
                    mTVGiftNum.setCharStrategy(Strategy.NormalAnimation());
                    mTVGiftNum.addCharOrder("0123456789");
                    mTVGiftNum.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

                    mTVGiftNum.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }
                    });
                }
                if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                    mTVGiftNum.setText(" " + now, useGiftStrategy);
                } else {
                    mTVGiftNum.setText(now + " ", useGiftStrategy);
                }



                // The lucky display is refreshed with the latest times on every combo.
                if (needShowLuck()) {
                    luckyGift(luckyTimes);
                }
                mCombo = now;
                scaleAnimation();
                // Clears the dismiss and the poll after the new scale has started. The scale's end
                // arms them again if no further count arrived.
                removeDismissGiftCallback();
                break;
        }

        return true;
    }
}
