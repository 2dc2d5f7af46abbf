/*
 * Builds and lays out a lucky-wheel game panel as a custom ViewGroup. The constructor reads the
 * current game info from AppActivityManager and, only if it exists, adds a message bar, a blinking
 * light ring, the wheel, a pointer arrow, a start button, an optional caption and a cover overlay,
 * in that drawing order. onMeasure sizes the group from the wheel plus the shared offsets and
 * records the wheel centre, which onLayout uses to place each child by class or tag. Pressing
 * start passes an optional confirmation dialog, then asks the listener for action 3003, and a
 * ready result hides the button and starts the cover countdown. The cover's countdown and
 * selections call restartWheel to spin again, while each elimination updates the member count and
 * reports the reward when one player remains.
 */
package com.app.activitylib.elrerex.weight;

import com.app.activitylib.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.AppPreferences;
import app.activity.callback.ContinueListener;
import app.activity.callback.ActionCallback;

import app.zalrivel.ZalriVelUtils;
import com.app.activitylib.AppActivityManager;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

import java.util.HashMap;

public class LuckyWheelViewGroup extends ViewGroup {

    public static final String TAG = LuckyWheelViewGroup.class.getSimpleName();
    private LuckyStartView startView;
    private TextView startTextView;
    /**
     * Space above the wheel in px, set to 45 dp in initWheel. It is static, so every instance
     * shares it, and each new instance with game info resets it along with the other four offsets.
     */
    public static int lotteryOffset;
    private View messageView;
    /**
     * Arrow position below lotteryOffset, set to 56 dp; onLayout puts the arrow's bottom at
     * arrowOffset + lotteryOffset + 13 dp.
     */
    public static int arrowOffset = 0;
    /**
     * Inset of the light ring from the group's sides and from the wheel's top and bottom, set to
     * 10 dp.
     */
    public static int lightMargin = 0;
    /**
     * Extra height below the wheel, set to 20 dp; the caption is centred on the line this far
     * above the group's bottom.
     */
    public static int bottomPadding;
    /**
     * Inset of the cover overlay on every side, set to 6 dp.
     */
    public static int coverMargin;
    private Context context;
    /**
     * centerX and centerY hold the wheel centre in group coordinates, computed in onMeasure and
     * read by onLayout.
     */
    private int centerX;
    private int centerY;
    private LotteryView lotteryView;
    private LuckyWheelListener listener;
    private CoverView coverView;
    private UpdateGameInfoBean gameInfo;
    /**
     * Built in addLightView; restartWheel starts it, so it exists only after initWheel found game
     * info.
     */
    private CountDownTimer lightTimer;
    /**
     * Mirrors the dialog checkbox and is written to the "checkGameNum" preference only when the
     * dialog is confirmed.
     */
    public boolean dontShowAgain;

    public LuckyWheelViewGroup(Context context) {
        this(context, null);
    }

    public LuckyWheelViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWheelViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWheel(context);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, the same type used for every child
        // added in code.
        return new MarginLayoutParams(context, attrs);
    }

    public void resetWheel() {
        // The null checks let this run even when initWheel returned before creating any views.
        if (startView != null)
            startView.setStartValue();
        if (lotteryView != null)
            lotteryView.setLotteryData();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int sw = getMeasuredWidth();
        int sh = getMeasuredHeight();
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child instanceof LotteryView) {
                int offset = lotteryOffset;
                // The wheel keeps its measured size and is pushed down by lotteryOffset.
                child.layout(0, offset, childWidth, offset + childHeight);
            } else if (child instanceof ImageView) {
                String tag = (String) child.getTag();
                if (tag == null) {
                    return;
                }
                switch (tag) {
                    case "arrow":
                        // Example at density 3: arrowOffset 168, lotteryOffset 135 and 39 px here
                        // give a bottom of 342; with the 54 dp (162 px) arrow height the top is
                        // 180.
                        int arrowBottomOffset = ScreenUtil.dpToPx(13);
                        child.layout(sw / 2 - (childWidth / 2), arrowOffset + lotteryOffset - childHeight + arrowBottomOffset, getWidth() / 2 + (childWidth / 2), arrowOffset + lotteryOffset + arrowBottomOffset);
                        break;
                    case "light":
                        int lightDownOffset = ScreenUtil.dpToPx(1);
                        // Since sh = wheel height + lotteryOffset + bottomPadding, the ring covers
                        // the wheel area inset by lightMargin and shifted 1 dp down.
                        child.layout(lightMargin, lotteryOffset + lightMargin + lightDownOffset, sw - lightMargin, sh - bottomPadding - lightMargin + lightDownOffset);
                        break;
                }
            } else if (child instanceof CoverView) {
                child.layout(coverMargin, coverMargin, sw - coverMargin, sh - coverMargin);
                ((CoverView) child).setCenterSize(centerX - coverMargin, centerY - coverMargin, sw - coverMargin * 2, sh - coverMargin * 2);
            } else if (child instanceof LuckyStartView) {
                // The start button is centred on the wheel centre, not on the whole group.
                child.layout(sw / 2 - childWidth / 2, centerY - childHeight / 2, sw / 2 + childWidth / 2, centerY + childHeight / 2);
            } else if (child instanceof TextView) {
                // The caption is centred on the line sh - bottomPadding, which is the wheel's
                // bottom edge, raised by 15 px.
                child.layout(sw / 2 - (childWidth / 2), sh - bottomPadding - (childHeight / 2) - 15, sw / 2 + (childWidth / 2), sh - bottomPadding + (childHeight / 2) - 15);
            } else {
                String tag = (String) child.getTag();
                switch (tag) {
                    case "message":
                        child.layout(0, 0, childWidth, childHeight);
                        break;
                    case "win":
                        // A child tagged "win" spans the whole group.
                        child.layout(0, 0, sw, sh);
                        break;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the parent's specs, but only the LotteryView's result
        // decides the group's size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int sw = 0;
        int sh = 0;
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            if (child instanceof LotteryView) {
                sw = child.getMeasuredWidth();
                sh = child.getMeasuredHeight();
            }
        }
        // Example: a 900 x 900 px wheel with lotteryOffset 135 and bottomPadding 60 gives centre
        // (450, 585) and a measured size of 900 x 1095.
        centerX = sw / 2;
        centerY = sh / 2 + lotteryOffset;
        Logger.i(TAG, "onMeasure: w = " + sw + ",h = " + (sh + lotteryOffset + bottomPadding));
        setMeasuredDimension(sw, sh + lotteryOffset + bottomPadding);
    }

    public void hideStartView() {
        // Hiding the button and starting the cover countdown; the countdown's finish leads to
        // restartWheel.
        startView.setVisibility(GONE);
        coverView.startCountDown();
    }

    /**
     * Host callbacks; requestAction receives the action code, and the follow-up work here runs
     * inside the ActionCallback.onAction the host calls back.
     */
    public interface LuckyWheelListener {
        void onStart();

        void onScaleToggle(boolean full);

        void showIntroduce(String url);

        void requestAction(int cmd, ActionCallback callback);

        void onRewardWon(UpdateGameInfoBean.PlayerInfoBean playerInfoBean);

        void onRewardConfirmed(UpdateGameInfoBean.PlayerInfoBean head);
    }

    public void setLuckyEventListener(LuckyWheelListener luckyFinishListener) {
        this.listener = luckyFinishListener;
    }

    /**
     * The chip type picks the label: 0 shows the free text, 1 shows the player count as "xN", and
     * anything else shows price times the player count. A missing player list counts as 0 players
     * there, as in the member text below.
     */
    public void setMessageViewData(UpdateGameInfoBean lastGameInfo) {
        if (messageView != null && lastGameInfo != null) {
            TextView tvMember = messageView.findViewById(R.id.tv_lucky_member);
            TextView tvGiftFree = messageView.findViewById(R.id.tv_lucky_gift_free);
            ImageView ivImgName = messageView.findViewById(R.id.iv_lucky_gift);
            if (lastGameInfo.getChipType() == 0) {
                tvGiftFree.setText(context.getString(R.string.str_free));
            } else if (lastGameInfo.getChipType() == 1) {
                tvGiftFree.setText("x" + (lastGameInfo.getPlayerInfo() != null ? lastGameInfo.getPlayerInfo().size() : 0));
                ImageUtils.loadImg(ivImgName, lastGameInfo.getChipUrl());
            } else {
                tvGiftFree.setText(String.valueOf(lastGameInfo.getChipPrice() * (lastGameInfo.getPlayerInfo() != null ? lastGameInfo.getPlayerInfo().size() : 0)));
                ImageUtils.loadImg(ivImgName, lastGameInfo.getChipUrl());
            }
            // Status 1 shows players still in, the list size minus the current out position, so 9
            // players at out position 3 shows "6"; any other status shows "size/9".
            if (lastGameInfo.getStatus() == 1) {
                tvMember.setText(lastGameInfo.getPlayerInfo() != null ? "" + (lastGameInfo.getPlayerInfo().size() - lastGameInfo.getCurrentOutPosition()) : "");
            } else {
                tvMember.setText(lastGameInfo.getPlayerInfo() != null ? lastGameInfo.getPlayerInfo().size() + "/9" : "");
            }
        }
    }


    private void initWheel(Context context) {
        // Without game info the group stays empty and no child views, timer or listeners exist.
        gameInfo = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (gameInfo == null) {
            Logger.e(TAG, "initWheel: updateGameInfoBean is null");
            return;
        }
        lightMargin = ScreenUtil.dp2px(context, 10);
        arrowOffset = ScreenUtil.dp2px(context, 56);
        lotteryOffset = ScreenUtil.dp2px(context, 45);
        bottomPadding = ScreenUtil.dp2px(context, 20);
        coverMargin = ScreenUtil.dp2px(context, 6);

        // The add order fixes the drawing order, so the cover is drawn above everything and the
        // message bar lies underneath.
        setWheelMessage(gameInfo);
        addLightView();
        setLotteryView(context);
        addArrow();
        addStartView();
        setTextView(gameInfo);
        addCoverView();

    }


    public void setUpdateGameInfoBean(UpdateGameInfoBean updateGameInfoBean) {
        // Replaces the info used by the start flow's callback; the views are not refreshed.
        this.gameInfo = updateGameInfoBean;
    }

    private void setMemberText(String num) {

        if (messageView != null) {

            TextView tvMember = messageView.findViewById(R.id.tv_lucky_member);

            if (tvMember != null) {
                tvMember.setText(num);
            }
        }

    }

    public void restartWheel() {
        if (lotteryView != null && lotteryView.isResultReady()) {
            startView.setVisibility(GONE);
            lightTimer.start();
            lotteryView.startSpin();
        }
    }


    private void setTextView(UpdateGameInfoBean gameInfo) {

        // The caption is added only for user type 1, so only those users get a TextView child
        // placed under the wheel.
        if (gameInfo.getUserType() == 1) {
            startTextView = new TextView(context);
            startTextView.setTag("text");

            startTextView.setGravity(Gravity.CENTER);
            startTextView.setTextColor(Color.WHITE);
            startTextView.setText(R.string.lucky_start_game);
            MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            startTextView.setLayoutParams(layoutParams);

            addView(startTextView);
        }
    }



    private void setWheelMessage(UpdateGameInfoBean gameInfo) {
        // Inflating with a null parent drops the XML root's layout params, so they are set
        // explicitly below.
        messageView = LayoutInflater.from(context).inflate(R.layout.lucky_message_layout, null);

        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(layoutParams);
        messageView.setTag("message");
        LinearLayout memberLayout = messageView.findViewById(R.id.member_layout);
        LinearLayout giftLayout = messageView.findViewById(R.id.ll_gift_layout);
        LinearLayout funLayout = messageView.findViewById(R.id.ll_function_layout);
        ImageView imDesc = messageView.findViewById(R.id.im_function_desc);
        ImageView imScale = messageView.findViewById(R.id.im_function_scale);

        imDesc.setOnClickListener(v -> {
            if (listener != null)
                listener.showIntroduce(AppInfo.INTRODUCE_URL);
        });


        imScale.setOnClickListener(v -> {
            // The scale icon always asks the listener with false.
            if (listener != null)
                listener.onScaleToggle(false);
        });


        // Texts are filled before the bar is added, so the first layout already shows the current
        // data.
        setMessageViewData(gameInfo);


        addView(messageView);
    }

    private void addLightView() {
        ImageView iv_light = new ImageView(context);
        iv_light.setTag("light");
        iv_light.setImageResource(R.drawable.lucky_light_bg);
        // The ring starts selected; the timer flips this state and leaves it selected at the end.
        iv_light.setSelected(true);
        iv_light.setScaleType(ImageView.ScaleType.CENTER_CROP);

        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        iv_light.setLayoutParams(layoutParams);

        addView(iv_light);

        // Runs 4000 ms with a tick every 200 ms, toggling the selected state about 20 times for a
        // blinking effect.
        lightTimer = new CountDownTimer(4000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                iv_light.setSelected(!iv_light.isSelected());
            }

            @Override
            public void onFinish() {
                iv_light.setSelected(true);
            }
        };
    }

    private void addStartView() {
        startView = new LuckyStartView(context);
        startView.setTag("start");
        startView.setStartValue();
        MarginLayoutParams layoutParams = new MarginLayoutParams(ScreenUtil.dpToPx(140), ScreenUtil.dpToPx(140));
        startView.setLayoutParams(layoutParams);
        // The click is routed by comparing the button's current label with the start and join
        // strings; any other label does nothing.
        startView.setOnStartListener(() -> {
            String startText = startView.getStartText();
            if (startText != null) {
                if (TextUtils.equals(startText, context.getString(R.string.lucky_wheel_start))) {
                    requestStart();
                } else if (TextUtils.equals(startText, context.getString(R.string.lucky_wheel_join))) {
                    requestJoin();
                }
            }
        });

        addView(startView);
    }

    private void requestJoin() {
        if (listener != null) {
            // 3002: join action
            listener.requestAction(3002, new ActionCallback() {
                @Override
                public void onAction() {

                    // On success the bar is refreshed from the manager's latest info, not from the
                    // gameInfo field.
                    LuckyWheelViewGroup.this.setMessageViewData(AppActivityManager.getInstance().getLuckyWheelInfo());
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_lucky_wheel_join", new HashMap<>());
                }
            });
        }
    }

    private void requestStart() {
        // The dialog may run the continuation at once or only after the user confirms; cancelling
        // skips the start request.
        showFullTipsDialog(new ContinueListener() {
            @Override
            public void continueMethod() {
                if (listener != null) {
                    // 3003: start action
                    listener.requestAction(3003, new ActionCallback() {
                        @Override
                        public void onAction() {
                            // Nothing happens unless the wheel already has a result; the
                            // participant count comes from the gameInfo field.
                            if (lotteryView.isResultReady()) {
                                HashMap<String, String> map = new HashMap<>();
                                int i = gameInfo.getPlayerInfo().size();
                                map.put("participants number", "" + i);
                                PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_lucky_wheel_create", map);
                                // The cover countdown is started before the listener hears
                                // onStart, and the status message is sent last.
                                hideStartView();
                                if (listener != null) {
                                    if (gameInfo != null)
                                        setMemberText(gameInfo.getPlayerInfo() != null ? "" + gameInfo.getPlayerInfo().size() : "");
                                    listener.onStart();
                                }
                                ZalriVelUtils.sendGameStatusMessage(gameInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    private void addCoverView() {
        coverView = new CoverView(context);
        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);
        coverView.setOnCountDownFinish(new CoverView.CountDownFinishListener() {
            @Override
            public void onFinish() {
                // A finished countdown always spins again.
                restartWheel();
            }
        });

        coverView.setOnSelectSomeListener(new CoverView.SelectListener() {
            @Override
            public void onSelect(boolean isLastOne) {
                // A selection that is the last one leaves the wheel stopped.
                if (!isLastOne) {
                    restartWheel();

                }
            }
        });
        addView(coverView);
    }


    private void addArrow() {
        ImageView mImgArrow = new ImageView(context);
        mImgArrow.setTag("arrow");
        mImgArrow.setImageResource(R.drawable.lucky_pointer);
        mImgArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);

        MarginLayoutParams layoutParams = new MarginLayoutParams(ScreenUtil.dpToPx(46), ScreenUtil.dpToPx(54));
        mImgArrow.setLayoutParams(layoutParams);

        addView(mImgArrow);
    }

    private void setLotteryView(Context context) {
        lotteryView = new LotteryView(context);
        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        lotteryView.setLayoutParams(layoutParams);
        lotteryView.setLotteryData();
        lotteryView.setOnLuckyFinishListener(new LotteryView.LuckyFinishListener() {
            @Override
            public void onPlayerOut(UpdateGameInfoBean.PlayerInfoBean player, boolean isLast) {
                // The 200 ms delay lets the wheel's draw list settle before the remaining count is
                // read.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int remaining = lotteryView.getDrawList() != null ? lotteryView.getDrawList().size() : 0;
                        setMemberText(String.valueOf(remaining));
                        // When exactly one player is left, the same reward player is passed to
                        // onRewardWon and then onRewardConfirmed.
                        if (remaining == 1) {

                            if (listener != null) {
                                UpdateGameInfoBean.PlayerInfoBean head = lotteryView.getReward();
                                listener.onRewardWon(head);

                                if (listener != null)
                                    listener.onRewardConfirmed(head);
                            }
                        }
                        // The eliminated player is shown on the cover only when it is not the last
                        // elimination.
                        if (!isLast)
                            coverView.showPlayer(player, isLast);
                    }
                }, 200);
            }
        });

        addView(lotteryView);
    }


    private void showFullTipsDialog(ContinueListener continueListener) {
        // Reads fresh info from the manager; if it is null the continuation never runs.
        UpdateGameInfoBean gameInfo = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (gameInfo == null) {
            return;
        }
        // Nine or more players skip the dialog, matching the "/9" shown in the member text.
        if (gameInfo.getPlayerInfo().size() >= 9) {
            continueListener.continueMethod();
            return;
        }
        // A stored "don't show again" choice also skips the dialog.
        dontShowAgain = (boolean) AppPreferences.getInstance().get("checkGameNum", false);
        if (dontShowAgain) {
            continueListener.continueMethod();
            return;
        }
        new AppCustomTipsDialog.Builder(context)
                .setTitle(context.getString(R.string.lucky_wheel_tips_title))
                .setContent(context.getString(R.string.lucky_wheel_tips_full_desc))
                .setCheckBoxText(context.getString(R.string.lucky_wheel_tips_full_again), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        dontShowAgain = isChecked;
                    }
                })
                .setConfirm(context.getString(R.string.lucky_wheel_tips_close_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The checkbox choice is saved only here, after the continuation;
                        // cancelling discards it.
                        continueListener.continueMethod();
                        AppPreferences.getInstance().put("checkGameNum", dontShowAgain);
                    }
                })
                .setCancel(context.getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

}
