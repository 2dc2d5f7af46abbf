/*
 * Runs the random-match screen inside LiveActivity, from searching through a like decision and
 * back. resetMatch shows the search view and, after 2 s, starts requestMatch, which polls the
 * match service and retries every 3 s until it gets a result. A result with a video address is
 * played through showRobotWait; one with a channel name goes to activity.onMatchSuccess and then
 * fetchLinkPrice. startLikeCountdown shows the like panel, and showMatchedAnchor starts the
 * progress ring, countdown, scripted chat and a timed like animation from the other side. Seven
 * Handlers each queue one kind of delayed work, so each stage can cancel its own timers, while
 * matchActive, likeSent, bothClicked and isMatching pass state between the stages.
 */
package io.agora.openlive.activities;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.service.ServiceLocator;
import app.core.common.listener.FinishDoneCallback;
import app.context.AppContextHolder;
import lib.media.player.video.core.VideoPlayer;

import app.video.live.dialog.MatchDialog;
import app.link.api.LinkApiClient;

import app.video.live.R;
import app.video.live.anim.NumberAnimHelper;
import app.video.live.adapter.TextMessageAdapter;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.LinkPriceResult;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PelvobexAppEventInformAo;
import io.agora.openlive.data.TextBean;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.openlive.ui.RoundnessProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds no lifecycle of its own: the activity and uiHelper own the views and the player, and this
 * helper only toggles visibility, posts timers and makes network calls for the match flow.
 */
public class MatchUIHelper {
    /**
     * Shared with the host activity: flags such as isManualFinish, robotMatchMap, isMatchLinked
     * and isRobotLinking are read and written here, so the activity sees the match state through
     * them.
     */
    public LiveActivity activity;
    public View matchView;
    /**
     * priceView and beforePriceView are bound in resetMatch; fetchLinkPrice writes to both but
     * checks only priceView for null, so the two must be bound together.
     */
    public TextView priceView;
    public TextView beforePriceView;
    /**
     * Per-minute price from fetchLinkPrice, compared with the gold balance before any like; while
     * it is still 0, a gold < price check only fails to block for balances of 0 or more.
     */
    private long price;
    public TextView searchNumberView;
    public TextView inLineNumberView;
    /**
     * Each no-argument Handler binds to the Looper of the constructing thread, so this helper must
     * be built on the main thread; keeping one Handler per concern lets
     * removeCallbacksAndMessages(null) cancel exactly one stage's pending work.
     */
    private Handler requestHandler = new Handler();
    private Handler linkHandler = new Handler();
    private Handler inLineHandler = new Handler();
    private Handler popHandler = new Handler();
    private Handler textHandler = new Handler();
    public Handler animHandler = new Handler();
    public MatchDialog matchDialog;
    /**
     * Counts requestMatch calls since the last resetMatch; once it passes 5 the no-match dialog
     * path opens.
     */
    public int requestCount = 0;
    /**
     * Within this class it is only read, as 0, to decide whether showInLineState swaps in the
     * queue view.
     */
    public int inLineState = 0;
    /**
     * Becomes true once the simulated like from the other side has started in showMatchedAnchor;
     * playLikeAnimation then picks the "both" animation, and LikeResultRunnable skips calling
     * showMatchedAnchor again. startLikeCountdown resets it.
     */
    private boolean bothClicked = false;
    public String channelName;
    /**
     * Remote uid taken from the match map in startLikeCountdown; leaveMatch reports it to the
     * server and parses it as an int to remove the remote video.
     */
    private String otherUid;
    private HashMap<String, String> robotParams;
    /**
     * True while the queue view from showInLineState is up; it stops that view from being set up
     * twice and stops the repeat-request dialog, and a successful match response clears it.
     */
    private boolean isMatching;
    public MatchAnchorBean matchAnchor;
    public LiveActivityUIHelper uiHelper;
    /**
     * True from startLikeCountdown until leaveMatch; while true, requestMatch does nothing and
     * startFainLink is allowed to send a request.
     */
    private boolean matchActive = false;
    /**
     * Set while a quick-link request is in flight so repeated taps on the like buttons send only
     * one request.
     */
    public boolean likeSent = false;
    /**
     * Seconds left on the like countdown shown as "00:SS"; totalDuration is the number of seconds
     * the progress ring takes to fill.
     */
    private int countDown = 15;
    private int totalDuration = 15;

    public SimpleDraweeView liveBeforeLikeCamera;

    /**
     * Needs LiveActivity to have inflated the match layout already, since every view here is
     * looked up by id on the activity.
     */
    public MatchUIHelper(final LiveActivity activity, LiveActivityUIHelper helper) {
        this.activity = activity;
        this.uiHelper = helper;
        matchView = activity.findViewById(R.id.parent_match);
        // An empty click listener still makes the overlay clickable, so taps on the match view are
        // consumed and never reach the live views underneath.
        matchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The VIP check runs once, here; the gold bar and the non-VIP group keep this visibility
        // even if VIP status changes later on this screen.
        if (PelvobexUserModel.isVip()) {
            activity.findViewById(R.id.match_bottom_parent_gold).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.match_group_notvip).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.match_bottom_parent_gold).setVisibility(View.GONE);
            activity.findViewById(R.id.match_group_notvip).setVisibility(View.VISIBLE);
        }

        activity.findViewById(R.id.iv_top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isManualFinish is set before finish() so the activity can tell a user close
                // apart from the other exits.
                activity.isManualFinish = true;
                activity.finish();
            }
        });
    }

    /**
     * Message ids for uiHandler; posted callbacks on the same handler are separate, but
     * removeCallbacksAndMessages(null) clears both kinds together.
     */
    private static final int MSG_PROGRESS = 0x110;
    private static final int MSG_COUNTDOWN = 0x120;
    public RoundnessProgressBar likeProgressBar;
    public TextView countDownView;


    /**
     * Drives two timers on one handler: MSG_PROGRESS and MSG_COUNTDOWN each re-send themselves
     * until they end, and clearing uiHandler stops both.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Each tick moves the ring forward by one of 100 steps.
                    int curProgress = likeProgressBar.getProgress();
                    likeProgressBar.setProgress(curProgress);
                    likeProgressBar.setProgress(curProgress + 1);
                    if (likeProgressBar.getProgress() < 100) {
                        // A delay of totalDuration * 10 ms gives 100 steps in totalDuration
                        // seconds; for example, with 15 the delay is 150 ms and the ring fills
                        // after 15000 ms.
                        uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS, totalDuration * 10);
                    }
                    break;
                case MSG_COUNTDOWN:
                    // The first message is sent with no delay, so the display drops at once;
                    // starting from 15, the first tick shows "00:14" and then one second passes
                    // per tick.
                    countDown--;
                    if (countDown >= 10) {
                        // A leading zero is added under 10, so 12 shows "00:12" and 9 shows
                        // "00:09".
                        countDownView.setText("00:" + countDown);
                    } else {
                        countDownView.setText("00:0" + countDown);
                    }
                    if (countDown > 0) {
                        uiHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // When the countdown reaches 0, the activity is closed without setting
                        // isManualFinish or a result code.
                        activity.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Asks the link service for the matched host's per-minute price and, on success, stores it in
     * price and writes "N /min" into both price labels.
     */
    private void fetchLinkPrice(String linkAppId, String userId) {
        LinkRequestAo ao = new LinkRequestAo();
        ao.appId = linkAppId;
        ao.userId = userId;
        LinkApiClient.getLinkPrice2(ao, new RetrofitCallback<LinkPriceResult>() {
            @Override
            public void onSuccess(final LinkPriceResult o) {
                // The response can arrive after the screen has closed, so nothing is stored or
                // drawn once the activity is finishing or destroyed.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    //结束了还去赋值什么呢
                    return;
                }
                price = o.price;
                if (priceView != null) {
                    priceView.setText(price + " /min");
                    beforePriceView.setText(price + " /min");
                }
            }
        });
    }

    /**
     * Reports a like on a video match as the "user_like_robot" event; the extra field is Gson JSON
     * of the map's appId and otherUid under robotAppId and robotUid, and the result is ignored.
     */
    private void sendRobotLike(HashMap<String, String> map) {
        final RegisterBean bean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean data = bean.userInfo;
        PelvobexAppEventInformAo ao = new PelvobexAppEventInformAo();
        ao.appId = data.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_like_robot";
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("robotAppId", map.get("appId"));
        eventMap.put("robotUid", map.get("otherUid"));
        ao.extra = new Gson().toJson(eventMap);

        LinkApiClient.appEventInform2(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Shows the "<nickname> liked you" banner, using the name from uiHelper.getUserInfo(); it
     * returns without showing anything when that info is null.
     */
    private void showLikeYouBanner() {
        UserInfoBean userInfoBean = uiHelper.getUserInfo();
        if (userInfoBean == null) {
            return;
        }
        TextView match_anchor_likeyou = activity.findViewById(R.id.match_anchor_likeyou);
        match_anchor_likeyou.setText(userInfoBean.nickname + " liked you！");
        //透明度动画
        final View likeyou = activity.findViewById(R.id.match_parent_anchorlikeyou);

        likeyou.setVisibility(View.VISIBLE);
        // Alpha is forced back to 1 because an earlier fade may have left the view faded.
        likeyou.setAlpha(1);
        //从左向右的移动动画。
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        likeyou.setAnimation(translateAnimation);

        //常驻5秒后。
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
                likeyou.startAnimation(alphaAnimation);
                animHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        likeyou.setVisibility(View.GONE);
                    }
                }, 1000);

            }
        }, 5000);
    }

    /**
     * Shows the animated first-match guide once per install-level setting: the stored flag
     * defaults to true and is written false as soon as the guide is shown.
     */
    private void showFirstMatchGuide() {
        //如果第一次进去的话给予提示
        boolean firstIntoMatch = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstIntoMatch, true);
        if (firstIntoMatch) {
            // Hides the guide automatically after 5 s unless the user taps it first.
            popHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.findViewById(R.id.match_meng_view).setVisibility(View.GONE);
                    activity.findViewById(R.id.match_svga_guide).setVisibility(View.GONE);
                }
            }, 5000);
            activity.findViewById(R.id.match_meng_view).setVisibility(View.VISIBLE);
            SVGAImageView svgaImageView = activity.findViewById(R.id.match_svga_guide);
            svgaImageView.setVisibility(View.VISIBLE);
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_guide.svga", svgaImageView);
            // The flag is saved before any dismissal, so closing the screen at once still counts
            // as having seen the guide.
            KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstIntoMatch, false);
            activity.findViewById(R.id.match_meng_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the dim layer hides both views as GONE, tapping the animation hides
                    // them as INVISIBLE, and either tap cancels the 5 s auto-hide by clearing
                    // popHandler.
                    activity.findViewById(R.id.match_meng_view).setVisibility(View.GONE);
                    activity.findViewById(R.id.match_svga_guide).setVisibility(View.GONE);
                    popHandler.removeCallbacksAndMessages(null);
                }
            });
            activity.findViewById(R.id.match_svga_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.findViewById(R.id.match_meng_view).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.match_svga_guide).setVisibility(View.INVISIBLE);
                    popHandler.removeCallbacksAndMessages(null);
                }
            });
        }
    }

    /**
     * Plays a matched video instead of joining a live channel. It builds the match map, shows a
     * blurred placeholder, stops the search, and once playback starts, switches to the like panel.
     */
    private void showRobotWait(final MatchAnchorBean anchor) {
        // Most values come from the matchAnchor field and not from the anchor argument, so
        // matchAnchor must be set before this call; requestMatch assigns it the same object just
        // before calling.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", matchAnchor.linkAppId);
        map.put("headImg", matchAnchor.linKPortraitUrl);
        map.put("nickname", matchAnchor.linkName);
        map.put("userId", matchAnchor.linkUserId);
        map.put("age", String.valueOf(matchAnchor.linkAge));
        map.put("otherUid", matchAnchor.linkUid);
        map.put("linkFreeTimeMills", matchAnchor.linkFreeTimeMills);
        map.put("grade", matchAnchor.grade);
        map.put("price", matchAnchor.price);
        map.put("randomVideo", anchor.randomVideo);

        // uiHelper gets the map before playback, so the other side's details are in place while
        // the placeholder shows.
        uiHelper.onMatchedUser(map);

        activity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.VISIBLE);
        CamdyImageView ivbg = activity.findViewById(R.id.robot_iv_live_wait_bg);
        SimpleDraweeView iv_camera = activity.findViewById(R.id.robot_iv_live_wait_camera);
        ImageUtils.onBlurCover(anchor.linKPortraitUrl, ivbg, 3, 10);
        WebpUtils.loadLocalResImage(R.drawable.iv_match_cemara_en, iv_camera);

        // Stopping every handler here also cancels any pending requestMatch retry, so polling does
        // not go on during playback.
        hideMatchView();
        stopAllAnimations();
        uiHelper.hideNormalBottom();
        // setVoice == 1 selects playback with sound, and the same value picks the voice icon once
        // the video starts.
        uiHelper.playRobotVideo(anchor.linkVideoAddress, anchor.setVoice == 1, new LiveActivityUIHelper.RobotVideoListener() {
            @Override
            public void start() {
                //发送可以匹配到机器人的情况 给埋点咯
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_playvideo_success", map);
                // Everything below runs only once the video has really started, so the placeholder
                // stays up through buffering.
                activity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.GONE);
                activity.isRobotVideoPlaying = true;
                // The same map is stored on the activity and in DataHandler; leaveMatch and
                // startRandomChat check activity.robotMatchMap to end the video match, and
                // resetMatch clears both.
                activity.robotMatchMap = map;
                DataHandler.matchRobotHashMap = map;

                activity.findViewById(R.id.match_iv_left_voice).setVisibility(View.VISIBLE);
                ImageView match_iv_left_voice = activity.findViewById(R.id.match_iv_left_voice);
                if (anchor.setVoice == 1) {
                    match_iv_left_voice.setImageResource(R.drawable.iv_match_hadvioce);
                } else {
                    match_iv_left_voice.setImageResource(R.drawable.iv_match_novioce);
                }
                // startLikeCountdown must come first: it clears uiHandler and animHandler and
                // binds the progress bar and countdown view, and showMatchedAnchor then posts its
                // timers and uses those views. In the other order the new timers would be wiped at
                // once.
                startLikeCountdown(map, true);
                showMatchedAnchor();
            }

            @Override
            public void onInsufficientGold() {

            }

        });
    }

    /**
     * Plays matchAnchor.msgList as scripted chat: each message appears timeGap seconds after the
     * one before it. For example, gaps of 2 and 5 show the first message at 2 s and the second at
     * 7 s.
     */
    private void initChatList() {
        RecyclerView chatList = activity.findViewById(R.id.recyclerView_text);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        chatList.setLayoutManager(linearLayoutManager);
        final List<TextBean> messages = new ArrayList<>();
        final TextMessageAdapter textMessageAdapter = new TextMessageAdapter(activity, messages);
        chatList.addItemDecoration(new SimplePaddingDecoration(0, 0, 0, ScreenUtil.dp2px(AppContextHolder.getContext(), 8)));
        chatList.setAdapter(textMessageAdapter);
        if (matchAnchor.msgList.size() > 0) {
            // The runnable re-posts itself on textHandler, so clearing textHandler stops the
            // script partway through.
            textHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextBean textBean = new TextBean();
                    textBean.name = matchAnchor.linkName;
                    textBean.content = matchAnchor.msgList.get(0).content;
                    messages.add(textBean);
                    textMessageAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(messages.size() - 1);
                    // The list is consumed as it plays: each shown message is removed from
                    // matchAnchor.msgList, so a second pass over the same anchor has nothing left
                    // to show.
                    matchAnchor.msgList.remove(0);
                    if (matchAnchor.msgList.size() > 0) {
                        textHandler.postDelayed(this, matchAnchor.msgList.get(0).timeGap * 1000);
                    }
                }
            }, matchAnchor.msgList.get(0).timeGap * 1000);
        }
    }

    /**
     * Asks the server for one match and decides what comes next: play a video, join a live
     * channel, retry after 3 s, or show the queue view.
     */
    private void requestMatch() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            //结束了还去赋值什么呢
            return;
        }
        // Once a like panel is active, late retries that were already queued do nothing.
        if (matchActive) {
            return;
        }
        // Clears any other queued retry so only one poll chain runs at a time.
        requestHandler.removeCallbacksAndMessages(null);
        final UserBaseAo ao = new UserBaseAo();
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        ao.userId = userInfo.userId;
        requestCount++;
        // From the sixth call on: if the like panel is visible or the dialog is already showing,
        // the method returns before any request. Otherwise, outside the queue state, the dialog is
        // shown and the request still goes out. So on a 7th call with the dialog still open,
        // polling stops.
        if (requestCount > 5) {
            if (activity.findViewById(R.id.parent_match_like).getVisibility() == View.VISIBLE) {
                return;
            }
            if (matchDialog != null && matchDialog.isShowing()) {
                return;
            }

            if (!isMatching) {
                matchDialog = new MatchDialog(activity);
                matchDialog.show();
                HashMap<String, String> map = new HashMap<>();
                map.put("matchFrom", DataHandler.goLiveActivityFrom);
                map.put("failReason", "moreThan5Time");
                map.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                map.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_failed", map);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("requestMatchNum", String.valueOf(requestCount));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("matchAnchorRequest", map);
        // The entry source is sent as tracking and is also what the failure events report as
        // matchFrom.
        ao.tracking = DataHandler.goLiveActivityFrom;
        LinkApiClient.matchAnchor(ao, new RetrofitCallback<MatchAnchorBean>() {
            @Override
            public void onSuccess(MatchAnchorBean o) {
                isMatching = false;
                //若主播播放机器人视频信息不为空 则不弹窗 进入主播界面
                if (!TextUtils.isEmpty(o.linkVideoAddress)) {
                    matchAnchor = o;
                    activity.findViewById(R.id.video_parent).setVisibility(View.VISIBLE);
                    showRobotWait(o);
                    return;
                }
                channelName = o.cname;
                // An empty cname means no host was free, so the poll is scheduled again 3 s later.
                if (!TextUtils.isEmpty(channelName)) {
                    PelvobexUserModel.getUser(AppContextHolder.getContext());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cname", o.cname);
                    map.put("linkId", o.linkUid);
                    // The channel and liveId also go into DataHandler so code outside this helper
                    // can reach the requested link.
                    DataHandler.requestLinkCname = o.cname;
                    DataHandler.requestLinkLiveId = o.liveId;

                    PelvobexUserBehaviorManager.getInstance().onKVEvent("matchAnchorSuccess", map);
                    EventBusBaseData data = new EventBusBaseData();
                    data.map = new HashMap<>();
                    // This map is what activity.onMatchSuccess gets for joining; uid is the local
                    // user's numeric id, while otherUid and userId are the matched side's.
                    data.map.put("token", o.token);
                    data.map.put("channel", o.cname);
                    data.map.put("uid", "" + PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id);
                    data.map.put("liveId", o.liveId);
                    data.map.put("age", o.linkAge);
                    data.map.put("headImg", o.linKPortraitUrl);
                    data.map.put("otherUid", o.linkUid);
                    data.map.put("userId", o.linkUserId);
                    data.map.put("nickname", o.linkName);
                    data.map.put("appId", o.linkAppId);
                    data.map.put("headImg", o.linKPortraitUrl);
                    data.map.put("linkFreeTimeMills", o.linkFreeTimeMills);
                    data.map.put("messagefrom", "match");
                    activity.onMatchSuccess(data);
                    //去获取价格。
                    fetchLinkPrice(o.linkAppId, o.linkUserId);
                } else {
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMatch();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // These four codes end polling and switch to the queue view with a purchase
                // button; any other error code retries after 3 s.
                if (code == 30090020 || code == 30090019
                        || code == 30090021 || code == 30090022) {

                    showInLineState();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("matchFrom", DataHandler.goLiveActivityFrom);
                    map.put("failReason", String.valueOf(code));
                    map.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                    map.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_failed", map);
                } else {
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestMatch();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                // No network and thrown exceptions both retry on the same 3 s cycle, so polling
                // goes on until a match, a queue code, or a matchActive or lifecycle guard stops
                // it.
                requestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMatch();
                    }
                }, 3000);
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                requestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMatch();
                    }
                }, 3000);
            }
        });
    }

    //开始快速连接
    private void startFainLink(final HashMap<String, String> map) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (!matchActive) {
            return;
        }
        if (likeSent) {
            return;
        }
        // Set before the call; every path that ends the request through
        // onSuccess/onError/onNoNetWork of the first call, or onSuccess/onError of the second,
        // sets it back to false.
        likeSent = true;
        // channel, appId and userId are read from the same map given to startLikeCountdown, so
        // that map must hold these keys for the request to name a channel and a host.
        final String channel = map.get("channel");
        final String appId = map.get("appId");
        final String userId = map.get("userId");
        FainLinkAo ao = new FainLinkAo();
        ao.cname = channel;
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfo = user.userInfo;
        ao.userId = userInfo.userId;
        ao.linkAppId = appId;
        ao.linkUserId = userId;
        ao.linkVersion = 1;
        LinkApiClient.fainLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                HashMap<String, String> params = new HashMap<>();
                params.put("cname", channel);
                PelvobexAppEventInformAo ao = new PelvobexAppEventInformAo();
                ao.appId = appId;
                ao.userId = userId;
                // After the link succeeds, a FAINLINK_success event with the channel as JSON is
                // reported, and only once that call succeeds does the countdown restart.
                ao.event = AppCallBackAo.FAINLINK_success;
                ao.extra = new Gson().toJson(params);
                LinkApiClient.appEventInform2(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        likeSent = false;
                        //开始倒计时
                        startLikeCountdown(map, false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        likeSent = false;
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                likeSent = false;
                // This code shows a "host is busy" toast and logs a failed like; if the user also
                // lacks both the gold for the price and a match card, the screen closes with
                // result 101.
                if (code == 30090008) {
                    //主播繁忙
                    Toast.makeText(activity, "The host is busy", Toast.LENGTH_SHORT).show();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                    map.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                    map.put("from", DataHandler.goLiveActivityFrom);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_like_failed", map);
                    if (PelvobexUserModel.getGold() < price && DataHandler.matchCardNum == 0) {
                        activity.isManualFinish = true;
                        activity.setResult(101);
                        activity.finish();
                    }
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                likeSent = false;
            }
        });

    }

    /**
     * Switches to the waiting-queue view and shows a purchase button. The isMatching guard makes
     * repeat calls do nothing until a successful match response clears it.
     */
    private void showInLineState() {
        if (isMatching) {
            return;
        }
        isMatching = true;
        // The queue number animation runs on inLineHandler, so startLikeCountdown, resetMatch and
        // stopAllAnimations stop it.
        if (inLineState == 0) {
            activity.findViewById(R.id.ll_searchParent).setVisibility(View.GONE);
            activity.findViewById(R.id.ll_InLineParent).setVisibility(View.VISIBLE);
            CamdyImageView tvInline = activity.findViewById(R.id.iv_online);
            tvInline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            WebpUtils.loadLocalResImage(R.drawable.iv_person_online, tvInline);
            inLineNumberView = activity.findViewById(R.id.tv_number_inLine);
            NumberAnimHelper.animateInLineNumber(inLineHandler, inLineNumberView);
        }
        View tv_buy_line_parent = activity.findViewById(R.id.tv_buy_line_parent);
        tv_buy_line_parent.setVisibility(View.VISIBLE);
        tv_buy_line_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP users get the diamond dialog on whichever activity is on top, and only if it
                // is still alive; others get the VIP dialog on this activity.
                if (PelvobexUserModel.isVip()) {
                    if (AppManager.getAppManager().getTopActivity() != null && !AppManager.getAppManager().getTopActivity().isDestroyed() && !AppManager.getAppManager().getTopActivity().isFinishing()) {
                        ServiceLocator.getService(PelvobexService.class).getDiamondDialog(AppManager.getAppManager().getTopActivity(), null).show();
                    }
                } else {
                    ServiceLocator.getService(PelvobexService.class).getVipDialog(activity, 11, null).show();
                }
            }
        });

    }


    /**
     * Binds every like-panel button to the map for the current match; it runs again on each
     * startLikeCountdown, replacing the listeners that captured the earlier map.
     */
    private void setLikeClickListeners(final HashMap<String, String> map) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_like_random", map);
                // Non-VIP users see only the local like animation; no server call is made and the
                // attempt is logged as a failed like.
                if (!PelvobexUserModel.isVip()) {
                    //不是vip那么就不行
                    playLikeAnimation(map);
                    HashMap<String, String> likeFailed = new HashMap<>();
                    likeFailed.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                    likeFailed.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                    likeFailed.put("from", DataHandler.goLiveActivityFrom);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_like_failed", likeFailed);
                    return;
                }

                // VIP users whose gold is under the per-minute price are sent to the diamond
                // dialog instead.
                if (PelvobexUserModel.getGold() < price) {
                    ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
                    HashMap<String, String> likeFailed = new HashMap<>();
                    likeFailed.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                    likeFailed.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                    likeFailed.put("from", DataHandler.goLiveActivityFrom);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_like_failed", likeFailed);
                    return;
                }

                // On a video match, a like that passes the gold checks closes the screen with
                // result 101 rather than linking.
                if (matchAnchor != null && !TextUtils.isEmpty(matchAnchor.linkVideoAddress)) {
                    //先判断钱够不够吧
                    if (PelvobexUserModel.getGold() < price) {
                        ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
                        HashMap<String, String> likeFailed = new HashMap<>();
                        likeFailed.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                        likeFailed.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                        likeFailed.put("isRobot", "true");
                        likeFailed.put("from", DataHandler.goLiveActivityFrom);
                        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_like_failed", likeFailed);
                        return;
                    }

                    //与机器人点赞。
                    activity.isManualFinish = true;
                    activity.setResult(101);
                    activity.finish();
                    HashMap<String, String> likeFailed = new HashMap<>();
                    likeFailed.put("userGold", String.valueOf(PelvobexUserModel.getGold()));
                    likeFailed.put("matchCard", String.valueOf(DataHandler.matchCardNum));
                    likeFailed.put("isRobot", "else");
                    likeFailed.put("from", DataHandler.goLiveActivityFrom);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_match_like_failed", likeFailed);
                    return;
                }

                // Only a VIP with enough gold on a live match gets this far and sends the real
                // link request.
                startFainLink(map);
            }
        };

        // The same listener serves the centre animation and both prompts, so all three act as one
        // like button.
        activity.findViewById(R.id.match_svga_center).setOnClickListener(onClickListener);
        activity.findViewById(R.id.match_tv_popguide).setOnClickListener(onClickListener);
        activity.findViewById(R.id.match_parent_popguide_isvip).setOnClickListener(onClickListener);
        activity.findViewById(R.id.match_parent_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping needs gold for one match price or a match card; without either, VIP
                // users see the diamond dialog and others go to startRandomChat.
                if (PelvobexUserModel.getGold() < DataHandler.matchPrice && DataHandler.matchCardNum == 0) {
                    //如果不是vip直接弹matchAgain
                    if (PelvobexUserModel.isVip()) {
                        ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
                    } else {
                        startRandomChat();
                    }
                    return;
                }
                // The player is stopped before skipping, so the other side's video does not keep
                // playing behind the search view.
                VideoPlayer player = uiHelper.getPlayer();
                if (player != null) {
                    player.stop();
                }
                // matchNotPayNum counts matches shown since the last like: showMatchedAnchor adds
                // one and playLikeAnimation resets it to 0. For example, after three skipped
                // matches a VIP's next skip opens the popular dialog instead of leaving.
                if (DataHandler.matchNotPayNum >= 3 && PelvobexUserModel.isVip()) {
                    ServiceLocator.getService(PelvobexService.class).getRandomToPopularDialog(activity).show();
                } else {
                    leaveMatch();
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_skip_random", map);
                }
            }
        });
        // The three voice and say-hi buttons all lead to the same random-chat exit.
        activity.findViewById(R.id.match_iv_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRandomChat();
            }
        });
        activity.findViewById(R.id.match_iv_left_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRandomChat();
            }
        });
        activity.findViewById(R.id.match_sayhi_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRandomChat();
            }
        });
        activity.findViewById(R.id.match_bottom_parent_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getService(PelvobexService.class).getDiamondDialog(activity, null).show();
            }
        });

        activity.findViewById(R.id.match_iv_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.isManualFinish = true;
                activity.finish();
            }
        });
    }

    /**
     * Ends the current match. The local steps run at once: leave the RTC channel, clear the link
     * flags, hide the like panel and remove the remote view. The return to searching waits for the
     * server's answer to the leave report.
     */
    public void leaveMatch() {
        // Cleared first, so a startFainLink callback that arrives late is refused.
        matchActive = false;
        ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).rtcEngine().leaveChannel();
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        final AppCallBackAo ao = new AppCallBackAo();
        ao.userId = userInfo.userId;
        // cname is set only when the activity has a channel name; uid is the remote uid from
        // startLikeCountdown.
        if (!TextUtils.isEmpty(activity.currentChannelName)) {
            ao.cname = activity.currentChannelName;
        }
        ao.uid = otherUid;
        // Event type 2 is sent as a string, as the field expects.
        ao.eventType = String.valueOf(2);
        LinkApiClient.appCallBackOneToOne(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (activity.robotMatchMap != null) {
                    activity.isRobotLinking = false;
                    activity.onRobotMatchEnd();
                }
                // resetMatch runs after either a success or an error response, but only while the
                // activity is alive, so searching does not start on a closing screen.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    resetMatch();
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (activity.robotMatchMap != null) {
                    activity.isRobotLinking = false;
                    activity.onRobotMatchEnd();
                }
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    resetMatch();
                }
            }
        });
        activity.isMatchLinked = false;
        activity.isMatchJoined = false;
        activity.findViewById(R.id.parent_match_like).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(otherUid)) {
            try {
                // A uid that is not numeric throws during parsing; that is caught and logged, so
                // leaving still goes on.
                activity.removeRemoteUser(Integer.parseInt(otherUid));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // If the user can afford neither another match price nor a match card, the screen closes
        // with result 101 right after leaving, rather than searching again.
        if (PelvobexUserModel.getGold() < DataHandler.matchPrice && DataHandler.matchCardNum == 0) {
            activity.isManualFinish = true;
            activity.setResult(101);
            activity.finish();
        }
    }

    /**
     * Leaves for the random-chat finish screen and passes the video-match map, or null for a live
     * match; it does nothing while user info is missing.
     */
    public void startRandomChat() {
        if (uiHelper.getUserInfo() == null) {
            return;
        }
        UserInfoBean data = uiHelper.getUserInfo();
        ServiceLocator.getService(PelvobexService.class).startGoRandomFinishActivity(data.userId, data.appId, activity, activity.robotMatchMap, true,
                new FinishDoneCallback() {
                    @Override
                    public void finishDone() {
                        // The callback clears the pending flag, ends any video match, and only
                        // then closes this activity.
                        activity.isRandomFinishPending = false;
                        if (activity.robotMatchMap != null) {
                            activity.onRobotMatchEnd();
                        }
                        activity.finish();
                    }
                });

    }

    /**
     * Shows the pre-like waiting state: the matched user's headImg blurred as a full background
     * and as a small head, plus the camera and connection icons. showMatchedAnchor hides them all
     * again.
     */
    public void showBeforeLikeWait(HashMap<String, String> hashMap) {
        activity.findViewById(R.id.live_beforelike_wait_bg).setVisibility(View.VISIBLE);
        liveBeforeLikeCamera = activity.findViewById(R.id.iv_live_beforelike_wait_camera);
        WebpUtils.loadLocalResImage(R.drawable.iv_match_cemara_en, liveBeforeLikeCamera);
        CamdyImageView waitBg = activity.findViewById(R.id.iv_live_beforelike_wait_bg);
        ImageUtils.onBlurCover(hashMap.get("headImg"), waitBg, 3, 10);
        activity.findViewById(R.id.match_iv_left_wait_head).setVisibility(View.VISIBLE);
        CamdyImageView waitHead = activity.findViewById(R.id.match_iv_left_wait_head);
        ImageUtils.onBlurCover(hashMap.get("headImg"), waitHead, 3, 10);
        activity.findViewById(R.id.match_iv_connection).setVisibility(View.VISIBLE);
    }

    public void hideMatchView() {
        matchView.setVisibility(View.GONE);
    }

    /**
     * Runs the local like sequence: it shows the right-side like effects, then LikeResultRunnable
     * moves on to the matched view. It also resets matchNotPayNum, because this match now counts
     * as liked.
     */
    private void playLikeAnimation(final HashMap<String, String> map) {
        DataHandler.matchNotPayNum = 0;
        String headImg = map.get("headImg");
        String nickname = map.get("nickname");
        // Clearing both handlers stops the countdown, the progress ring, the popguide hide and any
        // simulated like still waiting, so none of them fire after the user has liked.
        uiHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacksAndMessages(null);
        SimpleDraweeView ivLikeHeart = activity.findViewById(R.id.iv_like_heart);
        final SVGAImageView svgaImageView = activity.findViewById(R.id.match_svga_center);
        final SVGAImageView matchSvgaRightLike = activity.findViewById(R.id.match_svga_right_like);
        matchSvgaRightLike.setVisibility(View.VISIBLE);
        // The right heart loads at 1.1 s and hides at 3.3 s; the result step at 1.7 s runs in
        // between.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_video_like.svga", matchSvgaRightLike);
                animHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                matchSvgaRightLike.setVisibility(View.GONE);
                            }
                        }, 2200
                );
            }
        }, 1100);

        //按钮那块做动画。
        if (bothClicked) {
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_both_click.svga", svgaImageView);
        } else {
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_right_click.svga", svgaImageView);
        }
        activity.findViewById(R.id.match_tv_popguide).setVisibility(View.GONE);
        activity.findViewById(R.id.match_parent_popguide_isvip).setVisibility(View.GONE);
        // Posted on animHandler, so a later clear of that handler cancels the switch to the
        // matched view.
        animHandler.postDelayed(new LikeResultRunnable(headImg, nickname, map), 1700);

    }

    /**
     * Finishes the like sequence: it hides the search and like panels and gives uiHelper the match
     * map.
     */
    class LikeResultRunnable implements Runnable {

        private HashMap<String, String> map;

        public LikeResultRunnable(String headimg, String nickname, HashMap<String, String> m) {
            map = m;
        }

        @Override
        public void run() {
            //显示同意了匹配
            matchView.setVisibility(View.GONE);
            activity.findViewById(R.id.parent_match_like).setVisibility(View.GONE);
            uiHelper.onMatchedUser(map);
            uiHelper.hideNormalBottom();
            // If the other side had not yet liked, showMatchedAnchor runs again; its
            // startLikeProgress restarts the ring and the countdown that playLikeAnimation
            // cleared.
            if (!bothClicked) {
                showMatchedAnchor();
            }
        }
    }

    /**
     * Moves into the like stage for one match: sets the gate flags, works out the countdown
     * length, cancels search timers, and fills the like panel. The countdown only begins ticking
     * when startLikeProgress runs.
     */
    public void startLikeCountdown(final HashMap<String, String> map, boolean show) {
        matchActive = true;
        likeSent = false;
        robotParams = map;
        String linkFreeTimeMills = map.get("linkFreeTimeMills");
        // countDown falls back to 15 when linkFreeTimeMills is missing or not a number; in that
        // case totalDuration keeps its earlier value.
        countDown = 15;
        try {
            // The value is in milliseconds: for example, "20000" gives 20 seconds for both the
            // countdown and the ring.
            countDown = Integer.parseInt(linkFreeTimeMills) / 1000;
            totalDuration = Integer.parseInt(linkFreeTimeMills) / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For a video match, the countdown follows the player time divided by 1000, capped at 25:
        // 40000 gives 25 and 18000 gives 18. totalDuration keeps the linkFreeTimeMills value, so
        // the ring and the countdown can then end at different moments.
        if (uiHelper.getPlayer() != null && show) {
            countDown = (int) (uiHelper.getPlayer().getTime() / 1000);
            if (countDown > 25) {
                //如果大于25 则给他的定时为25秒
                countDown = 25;
            }
        }
        // popHandler and textHandler are left running, so a guide or chat script that is already
        // up keeps going.
        requestHandler.removeCallbacksAndMessages(null);
        inLineHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacksAndMessages(null);
        linkHandler.removeCallbacksAndMessages(null);
        bothClicked = false;
        activity.findViewById(R.id.parent_match_like).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.parent_match_top_price).setVisibility(View.GONE);
        likeProgressBar = activity.findViewById(R.id.rounProgressBarlike);
        countDownView = activity.findViewById(R.id.match_tv_time_down);
        countDownView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.parent_live_top_z).setVisibility(View.GONE);
        uiHelper.hideNormalBottom();
        //设置头像相关的信息
        String headImg = map.get("headImg");
        String nickname = map.get("nickname");
        otherUid = map.get("otherUid");
        // The left side shows the matched user from the map; the right side shows the signed-in
        // user from the stored profile.
        ImageView ivLeft = activity.findViewById(R.id.iv_like_left);
        ImageView ivRight = activity.findViewById(R.id.iv_like_right);
        TextView tvLeft = activity.findViewById(R.id.tv_like_left);
        TextView tvRight = activity.findViewById(R.id.tv_like_right);
        ImageUtils.loadImg(ivLeft, headImg);
        tvLeft.setText(nickname);

        UserInfoBean data = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        ImageUtils.loadImg(ivRight, data.headImg);
        tvRight.setText(data.nickname);

        setLikeClickListeners(map);
        //开始动画。
        SVGAImageView im_svga_center = activity.findViewById(R.id.match_svga_center);
        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_first_tiao.svga", im_svga_center);

        // A repeat-request dialog left from polling is closed once a match has actually arrived.
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        SVGAImageView svgaBottom = activity.findViewById(R.id.svga_bottom);
        SVGAImageView svgaTop = activity.findViewById(R.id.svga_top);
        svgaBottom.setVisibility(View.INVISIBLE);
        svgaTop.setVisibility(View.INVISIBLE);

        if (PelvobexUserModel.isVip()) {
            activity.findViewById(R.id.match_iv_left_voice).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.match_iv_left_voice).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the screen to searching. It drops the video-match map, cancels all seven handlers
     * and the number animations, puts back the search views and price labels, and starts a new
     * poll chain 2 s later.
     */
    public void resetMatch() {
        //清空机器人匹配的参数。
        activity.robotMatchMap = null;
        DataHandler.matchRobotHashMap = null;
        animHandler.removeCallbacksAndMessages(null);
        requestHandler.removeCallbacksAndMessages(null);
        inLineHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        linkHandler.removeCallbacksAndMessages(null);
        popHandler.removeCallbacksAndMessages(null);
        textHandler.removeCallbacksAndMessages(null);
        if (searchNumberView != null) {
            Animation an = searchNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            searchNumberView.clearAnimation();
        }
        if (inLineNumberView != null) {
            Animation an = inLineNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            inLineNumberView.clearAnimation();
        }
        activity.findViewById(R.id.match_anchor_time_parent).setVisibility(View.GONE);
        activity.findViewById(R.id.match_svga_center).setVisibility(View.VISIBLE);
        int i = new Random().nextInt(3);
        if (searchNumberView != null) {
            Animation an = searchNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            searchNumberView.clearAnimation();
        }
        if (inLineNumberView != null) {
            Animation an = inLineNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            inLineNumberView.clearAnimation();
        }
        activity.findViewById(R.id.match_parent_anchorlikeyou).setVisibility(View.GONE);
        // The request counter restarts, so the repeat-request dialog again appears only after five
        // more polls.
        requestCount = 0;
        matchView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.video_parent).setVisibility(View.GONE);
        activity.findViewById(R.id.robot_live_wait_bg).setVisibility(View.GONE);
        // The price and number labels are bound here, so fetchLinkPrice and stopAllAnimations can
        // reach them only after the first resetMatch.
        priceView = activity.findViewById(R.id.tv_price_match);
        beforePriceView = activity.findViewById(R.id.tv_before_price);
        searchNumberView = activity.findViewById(R.id.tv_search_number);
        // The search number animation runs on inLineHandler, which startLikeCountdown and
        // stopAllAnimations clear.
        NumberAnimHelper.animateSearchNumber(inLineHandler, searchNumberView);
        SVGAImageView svgaBottom = activity.findViewById(R.id.svga_bottom);
        SVGAImageView svgaTop = activity.findViewById(R.id.svga_top);
        svgaBottom.setVisibility(View.VISIBLE);
        svgaTop.setVisibility(View.VISIBLE);
        if (i == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 400 + 500);
        } else if (i == 1) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 400 + 500);
        } else if (i == 2) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 400 + 500);
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 400 + 500);
        }

        //开始点击请求，发送请求去匹配。
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMatch();
            }
        }, 2000);
    }

    /**
     * Starts the ring from 0 and the countdown together; it needs likeProgressBar and
     * countDownView, which are bound by startLikeCountdown, and does nothing if the bar is still
     * null.
     */
    public void startLikeProgress() {
        if (likeProgressBar != null) {
            likeProgressBar.setVisibility(View.VISIBLE);
            likeProgressBar.setProgress(0);
            uiHandler.sendEmptyMessage(MSG_PROGRESS);
            uiHandler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * Stops every number animation and all seven handlers, which halts polling, timers and
     * scripted chat without changing any view.
     */
    public void stopAllAnimations() {
        if (searchNumberView != null) {
            Animation an = searchNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            searchNumberView.clearAnimation();
        }
        if (inLineNumberView != null) {
            Animation an = inLineNumberView.getAnimation();
            if (an != null) {
                an.cancel();
            }
            inLineNumberView.clearAnimation();
        }
        animHandler.removeCallbacksAndMessages(null);
        requestHandler.removeCallbacksAndMessages(null);
        inLineHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        linkHandler.removeCallbacksAndMessages(null);
        popHandler.removeCallbacksAndMessages(null);
        textHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the matched user's timer panel and starts the timed effects: the progress ring and
     * countdown, scripted chat, the first-time guide, and a like from the other side after a
     * random delay.
     */
    public void showMatchedAnchor() {
        // Counts this match as shown without a like; playLikeAnimation sets the count back to 0.
        DataHandler.matchNotPayNum++;
        activity.findViewById(R.id.match_anchor_time_parent).setVisibility(View.VISIBLE);
        startLikeProgress();
        // The chat list is shown only when the anchor has scripted messages; live matches that
        // never set matchAnchor keep it hidden.
        if (matchAnchor != null && matchAnchor.msgList != null && matchAnchor.msgList.size() > 0) {
            activity.findViewById(R.id.recyclerView_text).setVisibility(View.VISIBLE);
            initChatList();
        } else {
            activity.findViewById(R.id.recyclerView_text).setVisibility(View.GONE);
        }

        // Removes the waiting visuals that showBeforeLikeWait put up.
        activity.findViewById(R.id.live_beforelike_wait_bg).setVisibility(View.GONE);
        if (liveBeforeLikeCamera != null) {
            liveBeforeLikeCamera.clearAnimation();
        }
        activity.findViewById(R.id.match_iv_connection).setVisibility(View.GONE);
        activity.findViewById(R.id.match_iv_left_wait_head).setVisibility(View.GONE);

        final SVGAImageView svgaImageView = activity.findViewById(R.id.match_svga_center);

        showFirstMatchGuide();
        // The delay is 3000 to 6000 ms in whole seconds: nextInt(4) gives 0 to 3, plus 3, times
        // 1000, so a draw of 2 means 5000 ms.
        int i = new Random().nextInt(4);
        i += 3;
        i *= 1000;
        // With a 5000 ms delay, the left click plays at 5 s, the banner and long strip at 7 s, the
        // heart at 8.1 s, and the heart hides at 10.3 s. All steps are on animHandler, so a user
        // like cancels whichever are left.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bothClicked = true;
                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_left_click.svga", svgaImageView);
                animHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final SVGAImageView svgaLeftLike = activity.findViewById(R.id.match_svga_left_like);
                        svgaLeftLike.setVisibility(View.VISIBLE);
                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_left_changtiao.svga", svgaImageView);
                        showLikeYouBanner();
                        animHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "match_video_like.svga", svgaLeftLike);
                                        animHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        svgaLeftLike.setVisibility(View.GONE);
                                                    }
                                                }, 2200
                                        );
                                    }
                                }, 1100
                        );
                    }
                }, 2000);

            }
        }, i);
        // VIP and non-VIP users get different like prompts; both are hidden after 10 s, or sooner
        // if uiHandler is cleared.
        if (PelvobexUserModel.isVip()) {
            activity.findViewById(R.id.match_parent_popguide_isvip).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.match_tv_popguide).setVisibility(View.VISIBLE);
        }
        ((TextView) activity.findViewById(R.id.match_tv_price)).setText(AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(price)));
        // This label reads price at call time; a later fetchLinkPrice result updates the other two
        // price labels but not this one.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.match_tv_popguide).setVisibility(View.GONE);
                activity.findViewById(R.id.match_parent_popguide_isvip).setVisibility(View.GONE);
            }
        }, 10000);
    }
}
