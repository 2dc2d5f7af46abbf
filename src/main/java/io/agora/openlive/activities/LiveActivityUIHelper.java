/*
 * Drives the UI and call flow of a LiveActivity's one-to-one video call screen: it binds the
 * activity's views, loads the peer's profile and per-minute link price, then shows a preview
 * (private video, blurred photo or blurred avatar) with accept, decline or hang-up controls chosen
 * by the fromSource string. Loading is chained: initCallData calls fetchUserInfo, whose success
 * calls fetchLinkPrice, and tryShowRealUI builds the preview only once userInfoLoaded and
 * priceLoaded are both set. Click handling, link requests, chat-message inserts, countdowns and
 * product offers share the userInfo, linkPrice and mySelfUserInfo fields, so most of them need
 * userInfo loaded first.
 */
package io.agora.openlive.activities;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.core.common.listener.FinishDoneCallback;
import app.gift.effect.model.GiftEffectModel;
import app.service.ServiceLocator;
import app.common.service.track.CallTrackInfo;
import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;
import lib.tracking.event.report.TrackingHelper;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ixdenex.live.player.api.DefaultVideoPlayerFactory;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseTipsDialog;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserCacheHelper;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.EasyImageGetter;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.gift.IGiftService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.rongim.RobotMessageInfo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import module.live.call.R;
import app.link.api.LinkApiClient;
import app.call.dialog.VipCallChecker;
import module.live.call.freecall.FreeCallProductHelper;
import module.live.call.session.CallSessionManager;
import module.live.call.session.LinkTokenCallback;

import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.LinkPriceResult;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.QueryLevelAo;
import io.agora.openlive.data.QueryLevelBean;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.helper.LinkNetWorkHelper;
import io.agora.openlive.ui.BeautyPopupWindow;
import live.call.app.time.TimeFormatter;
import io.agora.openlive.widget.NewFreeCallingStyleLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by bindClickListeners as the click listener for the six call-control views; onClick
 * dispatches on view identity.
 */
public class LiveActivityUIHelper implements View.OnClickListener {
    /**
     * Null until fetchUserInfo succeeds or onMatchedUser builds it from match parameters; many
     * handlers finish the activity instead of acting while it is still null.
     */
    public UserInfoBean userInfo;//当前直播间用户的信息

    private LiveActivity activity;
    /**
     * Sent as the peer id with chat-message inserts and event reports; onMatchedUser overwrites it
     * with the otherUid parameter.
     */
    public String otherVisId; //他人的vsId
    /**
     * Compared against literals such as FromRobotCall, FromMySelfCall, FromLianMai and
     * FromRandomMatch to pick the preview, the buttons and the decline behaviour; the many
     * fromSource.equals calls require it to be non-null.
     */
    private String fromSource = "";
    private View parentView;
    private TextView contentText1;
    private View liveCutCenterView;
    private View liveCutCenterBottomView;
    public ImageView videoStateView;
    public SVGAImageView acceptLinkView;
    private View cutView;
    private TextView cutCenterTextView;
    private TextView videoStateText;
    private TextView acceptTextView;
    private TextView cutTextView;
    private View reportView;
    private TextView contentText;
    private LinearLayout myPriceLayout;
    private TextView myPriceText;
    /**
     * Per-minute price: fetchLinkPrice fixes it at 300 for non-VIP users and takes the server
     * result otherwise. Checks below compare gold against either one price or price times
     * getRealCallMinimumTimes.
     */
    public LinkPriceResult linkPrice;
    private RelativeLayout videoParent;
    public boolean isPk = false;//是否开启PK
    /**
     * Set only by playRobotVideo. While it is null the player replays the preview URL each time it
     * finishes; once set, the end of playback calls onInsufficientGold instead.
     */
    public RobotVideoListener vedioListener;

    private String playUrl;
    private VideoPlayer videoPlayer;

    /**
     * Join payload read from the intent extra getMessage2008. It is kept even when isRoom is
     * false, and its presence alone makes requestLinkSession skip its network request and
     * showBottomCallUI return early.
     */
    private EventBusBaseData intentMessage;

    private String msgId;
    private boolean isRobotCall;
    private String robotPhotoUrl;
    private String robotVideoUrl;

    /**
     * Zero means no call has started; startCallTimer and finishCallWithDuration both test for
     * zero.
     */
    public long startTime = 0;//通话开始的时间
    public boolean freeCallShown;
    /**
     * Read once at construction from the free-card flag; the callback-call accept path re-reads it
     * after a free card may have been granted.
     */
    public boolean hadFreeChat = DataHandler.userFreeCard();
    public boolean isUserCalling; //主播是否和用户通话
    public boolean acceptViewed;
    public boolean acceptClicked;
    /**
     * Set by onFirstVideoDecoded and never cleared, so later showWaitCamera and showRemotePreview
     * calls keep the waiting cover and blurred background hidden.
     */
    private boolean firstVideoDecoded;

    /**
     * userInfoLoaded and priceLoaded are the two gates for tryShowRealUI; each async success sets
     * its own flag before calling it.
     */
    private boolean userInfoLoaded = false;
    private boolean priceLoaded = false;
    /**
     * Makes the robot video accept event fire at most once per helper instance.
     */
    private boolean robotAcceptReported = false;
    /**
     * Used only for the robot text posted 3 seconds after a call ends; cancelTimers does not clear
     * this handler, so that post still runs after the activity finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean callEnded = false;
    public final View verifiedView;
    public String robotZText;
    /**
     * Bound to the looper of the thread that constructs the helper; carries the 2-second
     * pay-dialog delay and the calling-text and dialog delays, and cancelTimers clears it.
     */
    public Handler delayHandler = new Handler();
    /**
     * Captured once at construction; the gold checks in checkCanCall, showLianMaiUI,
     * startCallingTimer and onAcceptClick read this field, while other checks call
     * PelvobexUserModel.getGold() directly.
     */
    public UserInfoBean mySelfUserInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
    private RelativeLayout robotPreviewParent;
    public CountDownTimer countDownTimer;
    private boolean isRobotAHuiCall;
    private boolean rejectNotify;
    /**
     * Set when requestLinkSession runs with a known peer; handleCutCenter sends its tracking call
     * for a cancelled request only when this is true.
     */
    private boolean linkRequested;
    public Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to the videoTime argument by showFreeCallTimer before each countdown starts.
     */
    public int countdownSeconds = 60;//控制倒计时的变量
    public ImageView avatarView;
    public CamdyImageView backgroundImage;
    /**
     * Set by onMatchedUser so that showBottomCallUI leaves the hang-up-only match layout
     * untouched.
     */
    private boolean fromMatchData = false;
    public SimpleDraweeView cameraImageView;
    private long callStartTime; // 视频开始播放的时间
    private static final String TEST_VIDEO_URL = "http://video-qa.example/test/mm.mp4";

    /**
     * Only looks up views, hides reporting when the pay switch is off and picks the accept
     * animation; no data loads until initCallData. The acceptlink_free asset (its _ar form under a
     * right-to-left layout) is used only for robot calls whose robotType is "10"; every other case
     * loads acceptlink.svga.
     */
    public LiveActivityUIHelper(LiveActivity activity, String visId, String fromSource, boolean rejectNotify, boolean isRobotAHuiCall, String lianmaiType) {
        this.activity = activity;
        this.otherVisId = visId;
        LogUtil.loge("OkHttpResult", "otherVisId=" + otherVisId);
        this.fromSource = fromSource;
        this.isRobotAHuiCall = isRobotAHuiCall;
        this.rejectNotify = rejectNotify;


        avatarView = activity.findViewById(R.id.iv_avatar);
        robotPreviewParent = activity.findViewById(R.id.rel_robot_preview_parent);
        parentView = activity.findViewById(R.id.parent);
        liveCutCenterView = activity.findViewById(R.id.live_onetoone_lianmai_cut_center);
        liveCutCenterBottomView = activity.findViewById(R.id.live_onetoone_lianmai_cut_center_bottom);
        videoStateView = activity.findViewById(R.id.iv_vedio_state);
        acceptLinkView = activity.findViewById(R.id.live_onetoone_lianmai_accept);
        if (TextUtils.equals(fromSource, "FromRobotCall")) {
            String type = RobotMessageInfo.robotType;
            if (type != null && TextUtils.equals(type, "10")) {
                if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                    SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "acceptlink_free_ar.svga", acceptLinkView);
                } else {
                    SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "acceptlink_free.svga", acceptLinkView);
                }
            } else {
                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "acceptlink.svga", acceptLinkView);
            }
        } else {
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "acceptlink.svga", acceptLinkView);
        }
        cutView = activity.findViewById(R.id.live_onetoone_lianmai_cut);
        cutCenterTextView = activity.findViewById(R.id.tv_onetoone_lianmai_cut_center);
        videoStateText = activity.findViewById(R.id.tv_vedio_state);
        acceptTextView = activity.findViewById(R.id.tv_onetoone_lianmai_accept);
        cutTextView = activity.findViewById(R.id.tv_onetoone_lianmai_cut);
        backgroundImage = activity.findViewById(R.id.iv_bg);
        videoParent = activity.findViewById(R.id.video_parent);
        reportView = activity.findViewById(R.id.iv_report);

        if (!ServiceLocator.get(IPayService.class).isPaySwitch()) {
            reportView.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_report_word).setVisibility(View.GONE);
        }

        contentText = activity.findViewById(R.id.tv_content);
        contentText1 = activity.findViewById(R.id.tv_content1);
        verifiedView = activity.findViewById(R.id.tv_verified);

        myPriceLayout = activity.findViewById(R.id.ll_my_price);
        myPriceText = activity.findViewById(R.id.tv_my_price);

        bindClickListeners();
    }


    /**
     * Second step of the load chain, called from fetchUserInfo's success. Non-VIP users never hit
     * the network: the price is set to 300 and the success event and tryShowRealUI follow
     * synchronously. VIP users fetch getLinkPrice2 for the peer's appId and userId; a result
     * arriving after the activity is finishing or destroyed is dropped, leaving priceLoaded false
     * so the preview is never built.
     */
    private void fetchLinkPrice() {
        if (userInfo == null) {
            return;
        }

        LinkRequestAo ao = new LinkRequestAo();

        ao.appId = userInfo.appId;
        ao.userId = userInfo.userId;

        HashMap<String, String> map = new HashMap<>();
        map.put("from", fromSource);
        map.put("vsId", otherVisId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivity_getLinkPrice", map);

        if (!PelvobexUserModel.isVip()) {
            linkPrice = new LinkPriceResult();
            linkPrice.price = 300;
            priceLoaded = true;
            HashMap<String, String> successMap = new HashMap<>();
            successMap.put("from", fromSource);
            successMap.put("vsId", otherVisId);
            successMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetLinkPriceSuccess", successMap);
            tryShowRealUI();

        } else {
            LinkApiClient.getLinkPrice2(ao, new RetrofitCallback<LinkPriceResult>() {
                @Override
                public void onSuccess(LinkPriceResult result) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    linkPrice = result;

                    priceLoaded = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", fromSource);
                    map.put("vsId", otherVisId);
                    map.put("LiveFrom", DataHandler.goLiveActivityFrom);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetLinkPriceSuccess", map);
                    tryShowRealUI();
                }
            });
        }

    }

    /**
     * Reports the request event and calls tryShowRealUI. initCallData calls this before
     * fetchUserInfo, so userInfoLoaded is normally still false and that call has no effect.
     */
    private void fetchFreeVideoStatus() {
        UserBaseAo ao = new UserBaseAo();
        ao.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;

        HashMap<String, String> map = new HashMap<>();
        map.put("from", fromSource);
        map.put("vsId", otherVisId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivity_getUserFreeVideoStatus", map);

        tryShowRealUI();
    }

    /**
     * Whichever of the two async successes finishes last triggers the preview here. Robot calls
     * preview the robot URLs stored by initCallData, others the peer's private video and photo.
     * showBottomCallUI runs here and then again inside onPreviewShown.
     */
    private void tryShowRealUI() {
        if (priceLoaded && userInfoLoaded) {
            showBottomCallUI();

            HashMap<String, String> map = new HashMap<>();
            map.put("from", fromSource);
            map.put("vsId", otherVisId);
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityshowRealUI", map);
            if (fromSource.equals("FromRobotCall")) {
                showRemotePreview(userInfo, robotVideoUrl, robotPhotoUrl);
            } else {
                showRemotePreview(userInfo, userInfo.privateVideoUrl, userInfo.privatePhotoUrl);
            }
            onPreviewShown();
        }
    }


    /**
     * First step of the load chain: queries the peer by vsId. The result is cached under its
     * numeric id even if the activity has already gone; only after the finishing check are
     * userInfo set, name and avatar registered with the chat service, the like relation queried,
     * fetchLinkPrice started and CallTrackInfo filled. Nothing in this callback handles a failed
     * request, which leaves userInfo null and the initial layout on screen.
     */
    private void fetchUserInfo() {
        VsUserAo request = new VsUserAo();
        request.vsId = otherVisId;


        HashMap<String, String> map = new HashMap<>();
        map.put("from", fromSource);
        map.put("vsId", otherVisId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivity_getUserInfoByVsId", map);
        LinkApiClient.queryUserVsid(request, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                UserCacheHelper.putUsrInfo(String.valueOf(result.id), result);
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                userInfoLoaded = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("from", fromSource);
                map.put("vsId", otherVisId);
                map.put("LiveFrom", DataHandler.goLiveActivityFrom);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetUserInfoByVsIdSuccess", map);
                userInfo = result;

                ServiceLocator.get(IRongIMService.class).setUserInfoProvider(otherVisId, userInfo.nickname, userInfo.headImg);

                ServiceLocator.get(PelvobexService.class).queryLikeRelation(result.appId, result.userId);

                fetchLinkPrice();
                CallTrackInfo.anchorId = String.valueOf(result.id);
                CallTrackInfo.anchorName = result.nickname;
            }
        });
    }

    /**
     * Packs a token, the local numeric uid, the channel and the live id into the same
     * EventBusBaseData map shape the intent extra carries, tagged with messagefrom http, and hands
     * it to activity.joinLink. Both the outgoing request path and the incoming accept path join
     * through here.
     */
    private void postJoinLiveEvent(String token, String channel, String vsId) {
        EventBusBaseData joinLinkData = new EventBusBaseData();
        joinLinkData.map = new HashMap<>();
        joinLinkData.map.put("token", token);
        joinLinkData.map.put("uid", String.valueOf(PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id));
        joinLinkData.map.put("channel", channel);
        joinLinkData.map.put("messagefrom", "http");
        joinLinkData.map.put("liveId", vsId);
        activity.joinLink(joinLinkData);
    }


    /**
     * All six views route to onClick; the two centre hang-up views share one handler.
     */
    private void bindClickListeners() {
        liveCutCenterView.setOnClickListener(this);
        liveCutCenterBottomView.setOnClickListener(this);
        videoStateView.setOnClickListener(this);
        acceptLinkView.setOnClickListener(this);
        cutView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    /**
     * Returns without reporting when the robot message type or message id is empty; the id is sent
     * with the prefix RobotMessageInfo supplies, and the anchor id is added only when known.
     */
    private void reportRobotAccept() {
        HashMap<String, String> map = new HashMap<>();
        if (otherVisId != null) {
            map.put("anchorid", otherVisId);
        }
        if (TextUtils.isEmpty(RobotMessageInfo.robotType) || TextUtils.isEmpty(RobotMessageInfo.messageId)) {
            return;
        }
        map.put("messageid", RobotMessageInfo.getMessageIdPrefix() + RobotMessageInfo.messageId);
        map.put("messageType", RobotMessageInfo.getMessageType());
        if (userInfo != null) {
            map.put("anchorname", userInfo.nickname);
        }
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_videocall_accept_click", map);
    }

    /**
     * Guarded by robotAcceptReported, so repeated accept taps send a single event.
     */
    private void reportRobotVideoAccept() {

        HashMap<String, String> map = new HashMap<>();
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("anchorid", otherVisId);
        if (userInfo != null) {
            map.put("anchorname", userInfo.nickname);
        }

        if (!robotAcceptReported) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_robot_videocall_accept_click", map);
            robotAcceptReported = true;
        }
    }

    /**
     * The side and peer fields are added only when both the local and the peer info exist; from is
     * anchor or user by the local user's role. handleCutCenter calls this on PK hang-ups instead
     * of the cancel path.
     */
    private void reportHangup() {
        HashMap<String, String> map = new HashMap<>();
        if (mySelfUserInfo != null && userInfo != null) {
            if (mySelfUserInfo.isAnchor()) {
                map.put("from", "anchor");
            } else {
                map.put("from", "user");
            }
            map.put("anchorid", String.valueOf(userInfo.id));
            map.put("anchorname", String.valueOf(userInfo.nickname));
            if (!TextUtils.isEmpty(activity.channelName)) {
                map.put("channel", activity.channelName);
            }
        }
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_video_hangup_click", map);
    }

    /**
     * Inserts a non-sent cancel chat message only when the peer is known; the activity finishes in
     * both cases.
     */
    public void cancelCall() {

        if (userInfo != null) {
            ServiceLocator.get(IRongIMService.class).insertLinkMessage(false, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_cancel));
        }
        activity.finish();
    }


    /**
     * Guarded by callEnded so a second end event inserts no second message. With a known peer it
     * inserts a sent end message carrying the formatted duration, opens the conversation and posts
     * the robot text 3 seconds later on mainHandler. callEnded is set only in that branch, so
     * without peer info each call just finishes again.
     */
    public void onCallEnded(String time) {
        if (callEnded) {
            return;
        }
        if (userInfo != null) {
            ServiceLocator.get(IRongIMService.class).insertLinkMessage(true, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_end) + "  " + time);
            ServiceLocator.get(IRongIMService.class).startConversation(activity, otherVisId, userInfo.nickname);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.get(IRongIMService.class).sendRobotZText(otherVisId, robotZText);
                }
            }, 3000);
            callEnded = true;
        }

        activity.finish();

    }

    /**
     * Robot and random-finish sources report a view event, with the anchor name only when
     * non-empty; showBottomCallUI then runs again after tryShowRealUI has already run it.
     */
    private void onPreviewShown() {
        if ("FromRobotCall".equals(fromSource) || fromSource.equals("FromRandomFinishActivity")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("anchorid", otherVisId);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.nickname)) {
                map.put("anchorname", userInfo.nickname);
            }
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_robot_videocall_view", map);
        }
        showBottomCallUI();
    }

    /**
     * Duration is whole seconds by integer division of the millisecond difference; under 30
     * seconds is type 0, otherwise type 1. For a startTime of 1000 and a clock of 30999 the
     * duration is 29 and the type 0; at 31000 it is 30 and the type 1.
     */
    private void reportCallEnd(long startTime) {
        HashMap<String, String> map = new HashMap<>();
        long endTime = System.currentTimeMillis();

        long callDuration = (endTime - startTime) / 1000;
        if (userInfo != null) {
            map.put("anchorid", String.valueOf(userInfo.id));
        }

        map.put("calltime", String.valueOf(callDuration));

        if (callDuration < 30) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_videocall_end", map);
    }

    /**
     * Releases the player, hides the video container and its first child rather than removing
     * them, and stops the call session.
     */
    public void releaseVideoRoom() {
        releasePlayer();
        videoParent.setVisibility(View.GONE);
        if (videoParent.getChildCount() > 0) {
            videoParent.getChildAt(0).setVisibility(View.GONE);
        }
        CallSessionManager.get().stop();
    }

    /**
     * Reuses an existing player by only updating its voice flag, otherwise creates and initialises
     * one. The render view goes into videoParent for every source except FromRandomMatch, then the
     * URL is prepared. Any exception is swallowed, so a failed start leaves the preview empty with
     * nothing reported.
     */
    public void playVideo(String url, boolean needVoice) {
        try {
            playUrl = url;
            if (videoPlayer == null) {
                initPlayer(needVoice);
            } else {
                videoPlayer.setNeedVoice(needVoice);
            }
            View renderView = videoPlayer.getRenderView(activity);
            if (!TextUtils.equals(fromSource, "FromRandomMatch")) {
                videoParent.addView(renderView);
            }
            videoPlayer.prepare(url);
        } catch (Exception e) {
        }
    }

    /**
     * The player comes from DefaultVideoPlayerFactory with arguments 0, 0. The state listener sets
     * the looping rule: onFinish replays playUrl while no robot listener is set, or calls the
     * listener's onInsufficientGold; onStart stamps callStartTime and forwards to the listener;
     * onError releases the player so the next playVideo builds a new one.
     */
    private void initPlayer(boolean needVoice) {
        videoPlayer = new DefaultVideoPlayerFactory().create(0, 0);
        videoPlayer.init(activity, needVoice);
        videoPlayer.registeStateListener(new PlayerStateListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onFinish() {
                if (vedioListener == null) {
                    videoPlayer.prepare(playUrl);
                }
                if (vedioListener != null) {
                    vedioListener.onInsufficientGold();
                }
            }

            @Override
            public void onStart() {
                callStartTime = System.currentTimeMillis();
                if (vedioListener != null) {
                    vedioListener.start();
                }
            }

            @Override
            public void onLoadding() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int code, String msg) {
                releasePlayer();
            }
        });

    }

    /**
     * If contentText1 already shows the text for shownTextId the pay dialog opens at once;
     * otherwise it opens 2 seconds later on delayHandler, so the message appears first. The text
     * for textId and the visibility are then applied either way. Every caller passes the
     * connecting string for both ids, so the first tap schedules the delayed dialog and each later
     * tap opens one immediately.
     */
    private void showStatusText(int shownTextId, int textId, int visibility, int freeCallBtnType) {
        if (contentText1.getText().toString().equals(AppContextHolder.getContext().getString(shownTextId))) {
            showCallPayDialog(freeCallBtnType);
        } else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCallPayDialog(freeCallBtnType);
                }
            }, 2 * 1000);
        }
        contentText1.setText(AppContextHolder.getContext().getString(textId));
        contentText1.setVisibility(visibility);
    }


    private void reportMatchedView() {
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("anchorid", String.valueOf(userInfo.id));
            map.put("anchorname", String.valueOf(userInfo.nickname));
        }
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_matched_view", map);
    }


    /**
     * Fills CallTrackInfo, so userInfo must be loaded, then starts startCallingTimer for a
     * non-anchor without a free chat. Returns true only when the local user info is missing; both
     * remaining branches return false. A link session is requested only for a VIP who holds a free
     * card or gold of at least price × getRealCallMinimumTimes; with price 300 and a multiplier of
     * 2 that VIP needs 600 gold.
     */
    private boolean checkCanCall() {
        CallTrackInfo.liveFrom = DataHandler.goLiveActivityFrom;
        CallTrackInfo.anchorId = String.valueOf(userInfo.id);
        CallTrackInfo.anchorName = userInfo.nickname;
        if (mySelfUserInfo == null) {
            return true;
        }
        LogUtil.loge("taggs", "mHadFreeChat=" + hadFreeChat);
        if (!mySelfUserInfo.isAnchor() && !hadFreeChat) {
            startCallingTimer(otherVisId);
        }

        //VIP且钻石足够或有免费卡时直接发起连麦
        if ((!mySelfUserInfo.isVip() || linkPrice == null || mySelfUserInfo.gold < linkPrice.price * AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes()) && (!mySelfUserInfo.isVip() || !DataHandler.userFreeCard())) {
            return false;
        } else {
            requestLinkSession();
            return false;
        }
    }

    /**
     * Shows the status line and fills CallTrackInfo for robot and random-finish previews; userInfo
     * must be non-null.
     */
    private void prepareRobotPreview() {
        contentText1.setVisibility(View.VISIBLE);
        CallTrackInfo.liveFrom = DataHandler.goLiveActivityFrom;
        CallTrackInfo.anchorId = String.valueOf(userInfo.id);
        CallTrackInfo.anchorName = userInfo.nickname;
    }


    /**
     * Sends the current channel name with the local and peer ids and linkVersion 1; the response
     * is ignored. The free countdown calls this when it reaches zero with auto-pay on and enough
     * gold.
     */
    public void sendFreeLink() {
        FainLinkAo ao = new FainLinkAo();
        ao.cname = activity.channelName;
        ao.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        ao.linkAppId = userInfo.appId;
        ao.linkUserId = userInfo.userId;

        ao.linkVersion = 1;
        LinkApiClient.fainLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    /**
     * The end event is reported only for a known peer, after finish() has been requested, with
     * startTime as the call start.
     */
    public void endCall() {
        if (userInfo == null) {
            activity.finish();
            return;
        }
        activity.finish();
        reportCallEnd(startTime);
    }

    /**
     * Hides the waiting cover and blurred background and stops the camera image animation. Outside
     * random matches and with a known price it hides the price row and the top match price, and
     * writes the price in the form "300 /min" for a price of 300.
     */
    public void onFirstVideoDecoded() {
        firstVideoDecoded = true;
        LogUtil.logMethodLastLvel("VoiceEngineEventHandler", "VoiceEngineEventHandler hadfirstVideoDecoded  true ");
        activity.findViewById(R.id.live_wait_bg).setVisibility(View.GONE);
        activity.findViewById(R.id.iv_z_bg).setVisibility(View.GONE);
        if (cameraImageView != null) {
            cameraImageView.clearAnimation();
        }
        if (!TextUtils.equals(fromSource, "FromRandomMatch") && linkPrice != null) {
            myPriceLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.parent_match_top_price).setVisibility(View.GONE);
            TextView tvPriceMatch = activity.findViewById(R.id.tv_price_match);
            tvPriceMatch.setText(linkPrice.price + " /min");
        }
    }


    //插入取消消息并关闭页面
    public void cancelCallAndFinish() {
        // Same effect as cancelCall: the cancel message is inserted only for a known peer, and the
        // activity finishes either way.
        if (userInfo == null) {
            activity.finish();
            return;
        }
        ServiceLocator.get(IRongIMService.class).insertLinkMessage(false, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_cancel));
        activity.finish();
    }

    //显示主播详情信息
    public void showZInfo() {
        // Fills the peer header with name, circular avatar and age, then starts queryUserLevel;
        // the null check here is what keeps queryUserLevel from reading a null peer.
        if (userInfo == null) {
            return;
        }
        View zInfo = activity.findViewById(R.id.parent_live_top_z);
        zInfo.setVisibility(View.VISIBLE);
        ImageView imHead = activity.findViewById(R.id.iv_z_head);
        TextView tvAge = activity.findViewById(R.id.tv_z_age);
        TextView tvName = activity.findViewById(R.id.tv_z_name);

        tvName.setText(userInfo.nickname);
        ImageUtils.loadCirceImageAvatar(imHead, userInfo.headImg, 0);

        tvAge.setText(userInfo.getAge());

        queryUserLevel();
    }

    //释放Timer和Handler
    public void cancelTimers() {
        // Removes every pending runnable on both handlers, including a scheduled pay dialog, the
        // calling-text changes and the free countdown, and stops the robot countdown timer when
        // one was created.
        delayHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //初始化数据
    public void initCallData(final String vedioUrl, final String privateImageUrl, boolean isRobotCall) {
        // Entry point after construction. The serialised join message from the intent is joined
        // directly only when isRoom is true, which also marks the activity as joined from a room.
        // The robot URLs and isRobotCall are stored before the load chain starts because
        // tryShowRealUI and showRemotePreview read them. Random-match screens skip both fetches
        // and are filled later by onMatchedUser.
        intentMessage = (EventBusBaseData) activity.getIntent().getSerializableExtra("getMessage2008");
        if (activity.getIntent().getBooleanExtra("isRoom", false) && intentMessage != null) {
            activity.joinLink(intentMessage);
            activity.fromRoom = true;
        }

        robotVideoUrl = vedioUrl;
        robotPhotoUrl = privateImageUrl;
        this.isRobotCall = isRobotCall;

        HashMap<String, String> map = new HashMap<>();
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "openLiveActivity", map);
        if (!TextUtils.equals(fromSource, "FromRandomMatch")) {
            fetchFreeVideoStatus();
            fetchUserInfo();
        }
    }

    //刷新钻石余额
    public void refreshGoldUI() {
        // Shows the gold balance and the whole minutes it buys by integer division: 1000 gold at a
        // price of 300 gives 3. A null or zero price throws inside the try and shows 0. Returns
        // early when the balance view is not in the layout.
        TextView tvDiamonds = activity.findViewById(R.id.tv_diamonds_num);
        if (tvDiamonds == null) {
            return;
        }
        long gold = PelvobexUserModel.getGold();
        tvDiamonds.setText(String.valueOf(gold));
        TextView tvCanCallTime = activity.findViewById(R.id.tv_can_call_time);
        try {
            tvCanCallTime.setText("" + (int) (gold / linkPrice.price));
        } catch (Exception e) {
            tvCanCallTime.setText("0");
        }
    }


    //显示匹配成功后的用户界面
    public void onMatchedUser(HashMap<String, String> anchorParams) {
        // Builds userInfo straight from the match parameters instead of fetching it, and switches
        // to hang-up-only controls. The otherUid value becomes both the numeric id and otherVisId;
        // Long.parseLong throws if it is missing or not numeric. The empty URLs make
        // showRemotePreview fall back to the blurred avatar, and recordStartTime marks the start
        // at once.
        LogUtil.loge("IRongIMServiceImp", "fromMatGet2008  " + new Gson().toJson(anchorParams));

        fromMatchData = true;
        myPriceLayout.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
        acceptLinkView.setVisibility(View.GONE);
        cutView.setVisibility(View.GONE);
        liveCutCenterView.setVisibility(View.VISIBLE);
        videoStateText.setVisibility(View.GONE);
        cutCenterTextView.setVisibility(View.VISIBLE);

        userInfo = new UserInfoBean();
        userInfo.age = anchorParams.get("age");
        userInfo.headImg = anchorParams.get("headImg");
        userInfo.id = Long.parseLong(anchorParams.get("otherUid"));
        otherVisId = anchorParams.get("otherUid");
        userInfo.userId = anchorParams.get("userId");
        userInfo.nickname = anchorParams.get("nickname");
        userInfo.appId = anchorParams.get("appId");
        ServiceLocator.get(IRongIMService.class).setUserInfoProvider(otherVisId, userInfo.nickname, userInfo.headImg);
        showRemotePreview(userInfo, "", "");
        recordStartTime();

    }


    //显示对方连麦的界面
    public void showLianMaiUI() {
        // For an incoming link request, a non-anchor sees the status text unless they are VIP with
        // gold of at least one minute's price, in which case the price row shows; this check uses
        // a single minute, while the accept click applies the getRealCallMinimumTimes multiplier.
        // isUserCalling ends up true exactly when the local user is not an anchor.
        CallTrackInfo.liveFrom = DataHandler.goLiveActivityFrom;
        CallTrackInfo.anchorId = String.valueOf(userInfo.id);
        CallTrackInfo.anchorName = userInfo.nickname;
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", String.valueOf(userInfo.id));
        map.put("anchorname", String.valueOf(userInfo.nickname));
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_OpenLiveActivityFromLianMai", map);
        if (!mySelfUserInfo.isAnchor()) {
            if (mySelfUserInfo.isVip()) {
                if (linkPrice == null || mySelfUserInfo.gold < linkPrice.price) {
                    contentText1.setVisibility(View.VISIBLE);
                } else {
                    if (linkPrice != null) {
                        myPriceLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                contentText1.setVisibility(View.VISIBLE);
            }
        }

        if (mySelfUserInfo.isAnchor()) {
            isUserCalling = false;
        } else {
            isUserCalling = true;
        }
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }


    public LinkPriceResult getLinkPrice() {
        return linkPrice;
    }

    public VideoPlayer getPlayer() {
        return videoPlayer;
    }

    /**
     * Hides the free-time bar and drops its pending ticks, which stops the countdown.
     */
    public void hideCountdown() {
        activity.findViewById(R.id.parent_time_down).setVisibility(View.GONE);
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public void hideNormalBottom() {
        activity.findViewById(R.id.parent_normalbottom).setVisibility(View.GONE);
    }

    public void showNormalBottom() {
        activity.findViewById(R.id.parent_normalbottom).setVisibility(View.VISIBLE);
    }

    /**
     * Inserts into the peer's chat; with no peer info the activity is finished instead.
     */
    public void sendLinkMessage(boolean isSend, String contentText) {
        if (userInfo == null) {
            activity.finish();
            return;
        }
        ServiceLocator.get(IRongIMService.class).insertLinkMessage(isSend, otherVisId, contentText);

    }

    /**
     * Does nothing once the first remote frame has been decoded, so a late call cannot cover live
     * video.
     */
    public void showWaitCamera() {
        if (firstVideoDecoded) {
            return;
        }

        activity.findViewById(R.id.live_wait_bg).setVisibility(View.VISIBLE);
        cameraImageView = activity.findViewById(R.id.iv_live_wait_camera);
        WebpUtils.loadLocalResImage(R.drawable.iv_match_cemara_en, cameraImageView);
    }

    /**
     * Inserts a sent rejected message for a known peer; the activity finishes either way.
     */
    public void rejectCall() {
        if (userInfo == null) {
            activity.finish();
            return;
        }
        ServiceLocator.get(IRongIMService.class).insertLinkMessage(true, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_rejected));
        activity.finish();
    }

    /**
     * Notifies the server of the refusal only when the screen was opened with rejectNotify and the
     * peer is known.
     */
    public void notifyLinkRelease() {
        if (userInfo != null && rejectNotify) {
            LinkNetWorkHelper.refuseRobotRequest(userInfo.userId, userInfo.appId);
        }
    }

    /**
     * Nulls the field so the next playVideo builds a fresh player; a second call does nothing.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Marks linkRequested before deciding. Peers with role "4" and screens that already have an
     * intent join message send no request. Otherwise the request carries whether the source is
     * FromCpRoomCall, and the returned token becomes a join through postJoinLiveEvent.
     */
    public void requestLinkSession() {
        if (userInfo == null) {
            activity.finish();
            return;
        }
        linkRequested = true;
        if (!TextUtils.equals(userInfo.role, "4") && intentMessage == null) {
            boolean isCpRoom = fromSource.equals("FromCpRoomCall");
            LinkNetWorkHelper.requestLink(userInfo.userId, userInfo.appId, String.valueOf(userInfo.id), isCpRoom, new LinkTokenCallback() {
                @Override
                public void onToken(String token, String channel, String vsId) {
                    postJoinLiveEvent(token, channel, vsId);
                }
            });
        }
    }

    /**
     * Hides both status lines and the video-state label once the call is connecting.
     */
    public void hideConnectingView() {
        contentText.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
        videoStateText.setVisibility(View.GONE);
    }

    /**
     * Keeps an existing start time, so restarting the timer does not reset the measured duration.
     */
    public void startCallTimer() {
        if (startTime == 0) {
            recordStartTime();
        }
        activity.callTimer.start();
    }

    //通话中只显示挂断
    public void showCallControls() {
        // Leaves only the centred hang-up button and its label visible.
        acceptLinkView.setVisibility(View.GONE);
        acceptTextView.setVisibility(View.GONE);
        cutView.setVisibility(View.GONE);
        cutTextView.setVisibility(View.GONE);
        liveCutCenterView.setVisibility(View.VISIBLE);
        cutCenterTextView.setVisibility(View.VISIBLE);
    }

    public void onBalanceChanged() {
        refreshGoldUI();
    }

    //对方挂断：插入通话时长消息并关闭
    public void finishCallWithDuration() {
        // A zero startTime means the call never connected, so no duration message is inserted;
        // otherwise onCallEnded gets the duration formatted from startTime.
        if (startTime == 0) {
            activity.finish();
            return;
        }
        onCallEnded(TimeFormatter.formatDuration(startTime));
    }

    public void setPk(boolean pk) {
        isPk = pk;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRobotZText(String robotZRobotContent) {
        robotZText = robotZRobotContent;
    }

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Plays only gifts addressed to the peer or to the local user. The main gift view is always
     * made visible; for lianmaiType "0" the free-call gift view is also shown and is the one that
     * receives the effect.
     */
    public void showEffectGift(GiftEffectModel model, String lianmaiType) {
        if (userInfo != null && (model.receiverUserId.equals(userInfo.userId) || model.receiverUserId.equals(mySelfUserInfo.userId))) {
            View giftView = activity.findViewById(R.id.giftView);
            giftView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", lianmaiType)) {
                giftView = activity.findViewById(R.id.free_giftView);
                giftView.setVisibility(View.VISIBLE);
            }
            ServiceLocator.get(IGiftService.class).showEffectGift(giftView, model);
        }
    }

    /**
     * With a known price, showFreeLayout and style 1: gold of at least one minute's price starts
     * the call timer and connected state directly; otherwise the video is covered and the new
     * free-call layout appears, initialised with videoTime and the price, with a confirmed close
     * button and the new-anchor product row when isNewAnchor. In every other case the call starts
     * and a seconds countdown with a product offer is shown.
     */
    public void showFreeCallTimer(int videoTime, String autoPayGoCardVideoCall, boolean showFreeLayout, NewFreeCallingStyleLayout newFreeCallingStyleLayout, int style, boolean isNewAnchor, FreeCallProductHelper freeCallProductHelper) {
        if (linkPrice != null && showFreeLayout && style == 1) {
            if (PelvobexUserModel.getGold() >= linkPrice.price) {
                activity.callTimer.start();
                activity.onCallConnected();
            } else {
                activity.findViewById(R.id.iv_z_bg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.view_z_bg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.gropMyHadJionBottom).setVisibility(View.GONE);
                ImageView newFreeStye_close = activity.findViewById(R.id.iv_new_style_close);
                newFreeStye_close.setVisibility(View.VISIBLE);
                newFreeStye_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm slot carries the str_cancel label and only dismisses; the
                        // cancel slot carries str_confirm and finishes the activity, so the
                        // affirmative answer ends the call.
                        BaseTipsDialog dialog = new BaseTipsDialog.Builder(activity)
                                .setContent(activity.getString(R.string.str_are_you_sure_you_want_to_hang_up))
                                .setConfirm(activity.getString(R.string.str_cancel), (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                })
                                .setCancel(activity.getString(R.string.str_confirm), (dialogInterface, which) -> {
                                    finishActivity(dialogInterface, which);
                                }).build();
                        dialog.show();
                    }


                    private void finishActivity(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }

                });
                freeCallShown = true;
                newFreeCallingStyleLayout.setVisibility(View.VISIBLE);
                newFreeCallingStyleLayout.initUI(videoTime, autoPayGoCardVideoCall, linkPrice, this);
                if (isNewAnchor) {
                    activity.findViewById(R.id.rel_newAnchor_prodect_newcall).setVisibility(View.VISIBLE);
                    freeCallProductHelper.refresh();
                } else {
                    activity.findViewById(R.id.rel_newAnchor_prodect_newcall).setVisibility(View.GONE);
                }
            }
        } else {
            activity.callTimer.start();
            activity.onCallConnected();
            // The counter is reset and pending ticks removed first, so calling this again restarts
            // the countdown instead of running two.
            countdownSeconds = videoTime;
            countdownHandler.removeCallbacksAndMessages(null);
            activity.findViewById(R.id.parent_time_down).setVisibility(View.VISIBLE);
            TextView tvFreetime = activity.findViewById(R.id.tv_free_time_num_1);
            TextView tvFreeTimeContent = activity.findViewById(R.id.tv_free_time_content);
            if (showFreeLayout) {
                tvFreeTimeContent.setText("Free Time ");
            } else {
                tvFreeTimeContent.setText("End Time ");
            }
            tvFreetime.setText(countdownSeconds + "s");
            // Ticks once a second: for a videoTime of 3 the label reads 3s, then 2s, 1s and 0s,
            // after which ticks stop and the bar hides, and sendFreeLink is called if
            // autoPayGoCardVideoCall is the string "true" and gold covers one minute's price. A
            // videoTime of 0 shows -1s on the first tick and ends there.
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    tvFreetime.setText(countdownSeconds + "s");
                    if (countdownSeconds > 0) {
                        countdownHandler.postDelayed(this, 1000);
                    } else {
                        if (linkPrice != null) {
                            if (TextUtils.equals(autoPayGoCardVideoCall, "true") && PelvobexUserModel.getGold() >= linkPrice.price) {
                                sendFreeLink();
                            }
                        }
                        activity.findViewById(R.id.parent_time_down).setVisibility(View.GONE);
                    }
                }
            }, 1000);


            // With no products the bar hides and the countdown just scheduled is cancelled too, so
            // no free time is counted down.
            List<LiveProductItem> items = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheck();
            if (items == null || items.size() == 0) {
                activity.findViewById(R.id.parent_time_down).setVisibility(View.GONE);
                countdownHandler.removeCallbacksAndMessages(null);
                return;
            }
            // Default pick: the first item, or the second if the first is the showType 1 offer
            // and a second item exists.
            LiveProductItem clickItem = items.get(0);
            if (clickItem.showType == 1 && items.size() > 1) {
                clickItem = items.get(1);
            }
            // An unpaid user gets the last showType 1 item in list order; a paid user gets the
            // cheapest showType 0 item below the default pick, by running minimum. For prices 4.99
            // (type 1), 9.99, 1.99, 2.99 the default is 9.99; paid users end on 1.99 and unpaid
            // users on the 4.99 offer.
            if (!PelvobexUserModel.hadPay()) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).showType == 1) {
                        clickItem = items.get(i);

                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (clickItem.getPrice() > items.get(i).getPrice() && items.get(i).showType == 0) {
                        clickItem = items.get(i);
                    }
                }
            }


            TextView tvGoldNum = activity.findViewById(R.id.tv_content_gold_num);
            tvGoldNum.setText(String.valueOf(clickItem.getItemCount()));
            TextView tvCardNum = activity.findViewById(R.id.tv_content_card_num);
            ImageView card = activity.findViewById(R.id.iv_free_call_card);
            // desc is parsed as JSON bonus data; the link and mix card counts are summed and shown
            // as "+N" with the card icon, so 1 and 2 give "+3". An empty desc, a zero sum or a
            // parse failure hides both.
            if (!TextUtils.isEmpty(clickItem.desc)) {
                Gson gson = new Gson();
                try {
                    VipBonusItem vipBonusItem = gson.fromJson(clickItem.desc, VipBonusItem.class);
                    int cardNume = vipBonusItem.linkCardNum + vipBonusItem.mixCardNum;
                    if (cardNume > 0) {
                        tvCardNum.setText("+" + cardNume);
                        tvCardNum.setVisibility(View.VISIBLE);
                        card.setVisibility(View.VISIBLE);
                    } else {
                        tvCardNum.setVisibility(View.GONE);
                        card.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvCardNum.setVisibility(View.GONE);
                    card.setVisibility(View.GONE);
                }

            } else {
                tvCardNum.setVisibility(View.GONE);
                card.setVisibility(View.GONE);
            }

            TextView tvPriceUnnormal = activity.findViewById(R.id.tv_gold_price_unnormal);
            // The struck-through price is the title's first character followed by twice the item
            // price as a double, so a price of 5 renders as that character plus 10.0; it and the
            // 50-off badge show only for showType 1.
            tvPriceUnnormal.setText(clickItem.getTitle().substring(0, 1) + String.valueOf(clickItem.getPrice() * 2.0));
            TextView tvPriceNormal = activity.findViewById(R.id.tv_gold_price_normal);
            tvPriceNormal.setText(ServiceLocator.get(IPayService.class).getPriceById(clickItem));
            if (clickItem.showType == 1) {
                tvPriceUnnormal.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.iv_free_50off).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.iv_free_50off).setVisibility(View.GONE);
                tvPriceUnnormal.setVisibility(View.GONE);
            }
            // The chosen item is captured in a final local for the click listener, which opens the
            // pay dialog for it on whichever activity is on top.
            LiveProductItem finalClickItem = clickItem;
            activity.findViewById(R.id.parent_time_down).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceLocator.get(IPayService.class).showPayDialog(AppManager.getAppManager().getTopActivity(),finalClickItem, 11, "", "", null,0);
                }
            });
            // Slides the bar up from two of its own heights below its resting place over 300 ms at
            // constant speed.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(300);
            activity.findViewById(R.id.parent_time_down).startAnimation(animation);

        }

    }


    /**
     * Renders the same offer as the countdown branch of showFreeCallTimer, without a countdown or
     * animation. Its paid-user loop has no showType filter, so it takes the cheapest item overall,
     * a showType 1 offer included.
     */
    public void showProductPrice() {
        List<LiveProductItem> items = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheck();
        if (items == null || items.size() == 0) {
            activity.findViewById(R.id.parent_time_down).setVisibility(View.GONE);
            return;
        }
        LiveProductItem clickItem = items.get(0);
        if (clickItem.showType == 1 && items.size() > 1) {
            clickItem = items.get(1);
        }

        if (!PelvobexUserModel.hadPay()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).showType == 1) {
                    clickItem = items.get(i);

                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (clickItem.getPrice() > items.get(i).getPrice()) {
                    clickItem = items.get(i);
                }
            }
        }


        TextView tvGoldNum = activity.findViewById(R.id.tv_content_gold_num);
        tvGoldNum.setText(String.valueOf(clickItem.getItemCount()));
        TextView tvCardNum = activity.findViewById(R.id.tv_content_card_num);
        ImageView card = activity.findViewById(R.id.iv_free_call_card);
        if (!TextUtils.isEmpty(clickItem.desc)) {
            Gson gson = new Gson();
            try {
                VipBonusItem vipBonusItem = gson.fromJson(clickItem.desc, VipBonusItem.class);
                int cardNume = vipBonusItem.linkCardNum + vipBonusItem.mixCardNum;
                if (cardNume > 0) {
                    tvCardNum.setText("+" + cardNume);
                    tvCardNum.setVisibility(View.VISIBLE);
                    card.setVisibility(View.VISIBLE);
                } else {
                    tvCardNum.setVisibility(View.GONE);
                    card.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvCardNum.setVisibility(View.GONE);
                card.setVisibility(View.GONE);
            }

        } else {
            tvCardNum.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
        }

        TextView tvPriceUnnormal = activity.findViewById(R.id.tv_gold_price_unnormal);
        tvPriceUnnormal.setText(clickItem.getTitle().substring(0, 1) + String.valueOf(clickItem.getPrice() * 2.0));
        TextView tvPriceNormal = activity.findViewById(R.id.tv_gold_price_normal);
        tvPriceNormal.setText(ServiceLocator.get(IPayService.class).getPriceById(clickItem));
        if (clickItem.showType == 1) {
            tvPriceUnnormal.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.iv_free_50off).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.iv_free_50off).setVisibility(View.GONE);
            tvPriceUnnormal.setVisibility(View.GONE);
        }
        LiveProductItem finalClickItem = clickItem;
        activity.findViewById(R.id.parent_time_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ServiceLocator.get(IPayService.class).showPayDialog(AppManager.getAppManager().getTopActivity(),finalClickItem, 11, "", "", null,0);
            }
        });

    }

    //点击美颜
    private void showBeautyPopup() {
        //显示PopupWindow
        new BeautyPopupWindow(activity).showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    //显示通话按钮
    public void showBottomCallUI() {
        // Returns early for matched or intent-joined screens, whose controls are set elsewhere.
        // The price row is HTML with an img tag before the price and the per-minute suffix;
        // EasyImageGetter is given the diamond drawable as placeholder, a 14dp size and
        // synchronous loading. Outgoing sources (FromMySelfCall, FromCpRoomCall) show only the
        // centred hang-up; all others show accept and decline with their labels.
        if (fromMatchData || intentMessage != null) {
            return;
        }
        if (linkPrice != null) {
            String priceLabel = activity.getString(R.string.str_call_price_s);
            long priceNum = linkPrice.price;
            String strPriceSpace = activity.getString(R.string.str_min);
            String myPriceStr = priceLabel + "<img src='hhh''>" + priceNum + strPriceSpace;
            int imageSize = ScreenUtil.dpToPx(14);
            EasyImageGetter
                    .Companion
                    .create()
                    .setPlaceHolder(R.drawable.iv_diamond_12_new)
                    .setAsyncLoad(false)
                    .setSize(imageSize)
                    .loadHtml(myPriceStr, myPriceText);
            myPriceLayout.setVisibility(View.VISIBLE);
        }
        if (fromSource.equals("FromMySelfCall") || fromSource.equals("FromCpRoomCall")) {
            acceptLinkView.setVisibility(View.GONE);
            cutView.setVisibility(View.GONE);
            acceptTextView.setVisibility(View.GONE);
            cutTextView.setVisibility(View.GONE);
            liveCutCenterView.setVisibility(View.VISIBLE);
            cutCenterTextView.setVisibility(View.VISIBLE);

        } else {
            acceptLinkView.setVisibility(View.VISIBLE);
            cutView.setVisibility(View.VISIBLE);
            liveCutCenterView.setVisibility(View.GONE);
            acceptTextView.setVisibility(View.VISIBLE);
            cutTextView.setVisibility(View.VISIBLE);
            cutCenterTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The label text is the state: if it reads str_open it flips to closed and hides the preview
     * container and its first child, otherwise the reverse. getChildAt(0) requires a surface to
     * have been added through addLocalSurface or addRemoteSurface.
     */
    private void toggleVideoState() {
        if (videoStateText.getText().equals(AppContextHolder.getContext().getString(R.string.str_open))) {
            videoStateText.setText(AppContextHolder.getContext().getString(R.string.str_close));
            videoStateView.setImageResource(R.mipmap.iv_vedio_statue_close);
            robotPreviewParent.getChildAt(0).setVisibility(View.GONE);
            robotPreviewParent.setVisibility(View.GONE);
        } else {
            videoStateText.setText(AppContextHolder.getContext().getString(R.string.str_open));
            videoStateView.setImageResource(R.mipmap.iv_vedio_statue_open);
            robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
            robotPreviewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no peer info it finishes and records a no-data event. In PK mode it only reports the
     * hang-up; otherwise it inserts a sent cancel message, calls TrackingHelper.track() when this
     * screen sent a request and was not joined from a room (peers with role "4" excluded), and
     * cancels the link request on the server. Every path finishes the activity.
     */
    private void handleCutCenter() {
        if (userInfo == null) {
            activity.finish();
            HashMap<String, String> map = new HashMap<>();
            map.put("from", fromSource);
            map.put("otherVsId", otherVisId);
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivity_clickCutCenterBecauseNoData", map);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("from", fromSource);
        map.put("otherVsId", otherVisId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivity_clickCutCenter", map);
        if (isPk) {
            reportHangup();

        } else {
            ServiceLocator.get(IRongIMService.class).insertLinkMessage(true, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_cancel));
            if (!TextUtils.equals(userInfo.role, "4")) {
                if (!activity.fromRoom && linkRequested) {
                    TrackingHelper.track();
                }
            }

            LinkNetWorkHelper.cancelLinkRequest(userInfo.userId, userInfo.appId);
        }
        activity.finish();
    }

    /**
     * Opens the purchase screen for the peer; nothing happens without peer info.
     */
    private void startPurchase() {
        if (userInfo != null) {
            ServiceLocator.get(PelvobexService.class).startPurchaseActivity(activity, userInfo.userId, 11);
        }
    }

    /**
     * Robot and random-finish declines notify the release, insert a non-sent rejected message,
     * report the decline and mark the robot message read when msgId and the peer's userId are
     * known.
     */
    private void handleCutRight() {
        if (userInfo == null) {
            activity.finish();
            return;
        }
        if (fromSource.equals("FromRobotCall") || fromSource.equals("FromRandomFinishActivity")) {
            notifyLinkRelease();
            sendLinkMessage(false, AppContextHolder.getContext().getString(R.string.pelvobex_rejected));
            HashMap<String, String> map = new HashMap<>();
            map.put("anchorid", otherVisId);
            if (userInfo != null) {
                map.put("anchorname", userInfo.nickname);
            }
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_robot_videocall_decline_click", map);
            if (msgId != null && userInfo != null && userInfo.userId != null) {
                ServiceLocator.get(IRongIMService.class).userReadAngleMessage(msgId, userInfo.userId);//拒接
            }
            // The stored date string, formatted yyyy-MM-dd in the device's default locale and time
            // zone, decides: the first random-finish decline of a day stores today and posts the
            // goIMList event without finishing here, while later declines that day finish.
            if (fromSource.equals("FromRandomFinishActivity")) {
                String value = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.everyDayGoIMList, "");
                Date date = new Date();
                String puchTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (!TextUtils.equals(value, puchTime)) {
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.everyDayGoIMList, puchTime);
                    EventBusBaseData mapData = new EventBusBaseData();
                    mapData.KEY = EventBusBaseData.goIMList;
                    EventBus.getDefault().post(mapData);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }

        } else if (fromSource.equals("FromLianMai") || fromSource.equals("FromPelvobexStyle")) {
            // Link-request and match declines refuse on the server with reason "click" and insert
            // a non-sent rejected message; match declines also report a skip event. For any other
            // source a decline tap does nothing.
            LinkNetWorkHelper.refuseLinkRequest(userInfo.userId, userInfo.appId, "click");
            ServiceLocator.get(IRongIMService.class).insertLinkMessage(false, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_rejected));
            if (TextUtils.equals(fromSource, "FromPelvobexStyle")) {
                HashMap<String, String> map = new HashMap<>();
                if (userInfo != null) {
                    map.put("anchorid", otherVisId);
                    map.put("anchorname", userInfo.nickname);
                }
                map.put("LiveFrom", DataHandler.goLiveActivityFrom);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_matched_skip_click", map);
                Logger.d("RoomListFragment", "clickCutRight           1");
            }
            // A non-VIP declining a match that came from FromPelvobexStyleMatchUIHelper is handed
            // to the random-finish flow with the stored robot map; the map is cleared and the
            // activity finished only when that flow calls finishDone.
            if (!PelvobexUserModel.isVip() && fromSource.equals("FromPelvobexStyle") && TextUtils.equals(DataHandler.goLiveActivityFrom, "FromPelvobexStyleMatchUIHelper")) {
                ServiceLocator.get(PelvobexService.class).startGoRandomFinishActivity(userInfo.userId, userInfo.appId, activity, DataHandler.matchRobotHashMap, false, new FinishDoneCallback() {
                    @Override
                    public void finishDone() {
                        DataHandler.matchRobotHashMap = null;
                        activity.finish();
                    }
                });
            } else {
                activity.finish();
            }




        }
    }

    /**
     * Every control first requires peer info, otherwise the activity finishes, and must pass the
     * fast-click guard, so a quick second tap is dropped.
     */
    @Override
    public void onClick(View v) {

        if (userInfo == null) {
            activity.finish();
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.equals(liveCutCenterView) || v.equals(liveCutCenterBottomView)) {
            handleCutCenter();
        } else if (v.equals(cutView)) {
            handleCutRight();
        } else if (v.equals(acceptLinkView)) {

            // Robot call with a video message: the clip plays with sound as if connected. Controls
            // and wait cover hide, the gift and balance bar appear, and a countdown of the clip
            // length starts once playback begins. When the clip ends the listener shows the
            // diamond dialog instead of replaying. This path returns before acceptClicked is set.
            if (TextUtils.equals(fromSource, "FromRobotCall") && RobotMessageInfo.isVideoMessage() && !TextUtils.isEmpty(RobotMessageInfo.videoMessage.message)) {
                hideRobotWait();

                reportCallSuccess();

                showRobotGiftUI();
                myPriceLayout.setVisibility(View.GONE);
                contentText1.setVisibility(View.GONE);
                acceptLinkView.setVisibility(View.GONE);
                cutView.setVisibility(View.GONE);
                liveCutCenterView.setVisibility(View.GONE);
                videoStateText.setVisibility(View.GONE);
                cutCenterTextView.setVisibility(View.GONE);
                TextView tv_robot_free_time = activity.findViewById(R.id.tv_robot_free_time);
                playRobotVideo(RobotMessageInfo.videoMessage.message, true, new LiveActivityUIHelper.RobotVideoListener() {
                    @Override
                    public void start() {

                        activity.findViewById(R.id.parent_free_robot).setVisibility(View.VISIBLE);
                        // Counts down from videoPlayer.getTime() in one-second ticks, showing
                        // remaining milliseconds divided by 1000; the timer is kept in
                        // countDownTimer so cancelTimers can stop it.
                        countDownTimer = new CountDownTimer(videoPlayer.getTime(), 1000) {
                            public void onTick(long millisUntilFinished) {
                                tv_robot_free_time.setText(AppContextHolder.getContext().getString(R.string.str_time_s, millisUntilFinished / 1000 + ""));
                            }

                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }

                    @Override
                    public void onInsufficientGold() {
                        ServiceLocator.get(PelvobexService.class).getDiamondDialog(activity, null).show();
                    }
                });
                activity.onRobotCallStarted();
                return;
            }


            // Robot callback calls: a price at or below the free-card link price grants a free
            // card first, and hadFreeChat is re-read so the grant counts. A VIP with gold of price
            // × getRealCallMinimumTimes, or anyone with a free card, switches to hang-up-only
            // controls and requests the link on the first accept only; others get the connecting
            // text and the pay dialog with button type 7.
            if (isRobotAHuiCall) {
                if (linkPrice.price <= ServiceLocator.get(PelvobexService.class).getFreecardlinkPrice()) {
                    ServiceLocator.get(PelvobexService.class).setUserFreeCard("RobtAHuiCall");
                }

                hadFreeChat = DataHandler.userFreeCard();
                if ((linkPrice != null && PelvobexUserModel.isVip() && PelvobexUserModel.getGold() >= linkPrice.price * AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes()) || hadFreeChat) {

                    if (userInfo != null) {
                        myPriceLayout.setVisibility(View.GONE);
                        contentText1.setVisibility(View.GONE);
                        acceptLinkView.setVisibility(View.GONE);
                        cutView.setVisibility(View.GONE);
                        liveCutCenterView.setVisibility(View.VISIBLE);
                        videoStateText.setVisibility(View.GONE);
                        cutCenterTextView.setVisibility(View.VISIBLE);
                        if (!acceptClicked) {
                            requestLinkSession();
                        }
                    }

                } else {
                    int str_agora_connecting = R.string.str_agora_connecting;
                    showStatusText(str_agora_connecting, str_agora_connecting, View.VISIBLE, 7);
                }

            } else {
                onAcceptClick();
            }
            // Set after both remaining branches, so later taps in the callback-call path do not
            // send a second link request.
            acceptClicked = true;

        } else if (v.equals(reportView)) {
            //举报
            reportView.setVisibility(View.GONE);
            // Reporting is local only: the button and its label hide and a toast confirms, with no
            // request made here.
            activity.findViewById(R.id.tv_report_word).setVisibility(View.GONE);
            ToastUtils.show(R.string.live_onetoone_has_been_report);
        } else if (v.equals(videoStateView)) {
            toggleVideoState();
        }

    }

    /**
     * Fills the peer header first. The private video plays, muted, only for sources outside the
     * listed ones and for non-robot calls; the others show the blurred private photo, or the
     * blurred avatar when no photo exists, on both the preview and the wait background. The
     * blurred background stays hidden once the first remote frame is decoded.
     */
    private void showRemotePreview(UserInfoBean result, String privateVedioUrl, String privatePhotoUrl) {


        showZInfo();
        if (fromSource.equals("FromMySelfCall") || fromSource.equals("FromPelvobexStyle") || isRobotCall || fromSource.equals("FromRandomFinishActivity") || fromSource.equals("FromLianMai")) {
            privateVedioUrl = "";
        }

        if (isRobotCall) {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(robotVideoUrl)) {
                map.put("videoUrl", robotVideoUrl);
            } else {
                map.put("videoUrl", "video url null");
            }
            map.put("robotId", String.valueOf(userInfo.id));
            map.put("robotName", userInfo.nickname);
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GetRobotZ", map);
        }

        if (!TextUtils.isEmpty(privateVedioUrl)) {
            playVideo(privateVedioUrl, false);
        } else if (!TextUtils.isEmpty(privatePhotoUrl)) {
            CamdyImageView camdyImageView = activity.findViewById(R.id.iv_z_bg);
            if (firstVideoDecoded) {
                camdyImageView.setVisibility(View.GONE);
            } else {
                camdyImageView.setVisibility(View.VISIBLE);
                LogUtil.logMethodLastLvel("VoiceEngineEventHandler iv_z_bg visible ");
            }
            ImageUtils.onBlurCover(privatePhotoUrl, camdyImageView, 3, 10);
            CamdyImageView waitBgImageView = activity.findViewById(R.id.iv_live_wait_bg);
            ImageUtils.onBlurCover(privatePhotoUrl, waitBgImageView, 3, 10);
        } else {
            CamdyImageView camdyImageView = activity.findViewById(R.id.iv_z_bg);
            if (firstVideoDecoded) {
                camdyImageView.setVisibility(View.GONE);
            } else {
                LogUtil.logMethodLastLvel("VoiceEngineEventHandler", "VoiceEngineEventHandler iv_z_bg visible ");
                camdyImageView.setVisibility(View.VISIBLE);
            }
            ImageUtils.onBlurCover(result.headImg, camdyImageView, 3, 10);

            CamdyImageView waitBgImageView = activity.findViewById(R.id.iv_live_wait_bg);
            ImageUtils.onBlurCover(userInfo.headImg, waitBgImageView, 3, 10);
        }
        // Per-source setup follows: outgoing calls run checkCanCall, which returns early only when
        // the local info is missing; robot and random-finish previews prepare the status line;
        // link requests run showLianMaiUI; random matches tag CallTrackInfo with
        // Form_MatchPreview. Anchors never see the verified badge.
        if (fromSource.equals("FromMySelfCall") || fromSource.equals("FromCpRoomCall")) {
            if (checkCanCall()) {
                return;

            }
        } else if (fromSource.equals("FromRobotCall") || fromSource.equals("FromRandomFinishActivity")) {
            prepareRobotPreview();
        } else if (fromSource.equals("FromLianMai")) {
            showLianMaiUI();
        } else if (fromSource.equals("FromRandomMatch")) {
            CallTrackInfo.liveFrom = "Form_MatchPreview";
            CallTrackInfo.anchorId = String.valueOf(userInfo.id);
            CallTrackInfo.anchorName = userInfo.nickname;

        }
        if (mySelfUserInfo != null && mySelfUserInfo.isAnchor()) {
            verifiedView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both users and a known price; the VIP or diamond check runs with first argument false
     * and the given button type, and either outcome hides the status line.
     */
    private void showCallPayDialog(int freeCallBtnType) {

        if (mySelfUserInfo == null || userInfo == null) {
            return;
        }
        if (linkPrice != null) {

            VipCallChecker.showVipOrDiamondDialog(false, linkPrice.price, activity, otherVisId, freeCallBtnType,
                    new VipCallChecker.VipCheckListener() {
                        @Override
                        public void onPass() {
                            if (userInfo != null) {
                                contentText1.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail() {
                            contentText1.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * Accept for calls outside the callback-call path. Robot and random-finish previews report
     * several accept events and get the connecting text with the delayed pay dialog, type 7; no
     * link is requested for them here.
     */
    private void onAcceptClick() {
        acceptViewed = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("from", fromSource);
        map.put("otherVsId", otherVisId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_LiveActivity_AcceptClickView", map);
        if (fromSource.equals("FromRobotCall") || fromSource.equals("FromRandomFinishActivity")) {
            HashMap<String, String> robotMap = new HashMap<>();
            robotMap.put("videoUrl", "url is null");
            robotMap.put("robotId", String.valueOf(userInfo.id));
            robotMap.put("robotName", userInfo.nickname);
            robotMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_ClickAcceptRobotZ", robotMap);
            reportRobotVideoAccept();
            reportRobotAccept();
            int str_agora_connecting = R.string.str_agora_connecting;
            showStatusText(str_agora_connecting, str_agora_connecting, View.VISIBLE, 7);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_LiveActivity_AcceptClickFromRobot", null);
        } else if (fromSource.equals("FromLianMai")) {//接听，连麦
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_LiveActivity_AcceptClickFromLianMai", null);
            LogUtil.loge("mySelfUserInfo", "mySelfUserInfo   " + new Gson().toJson(mySelfUserInfo));
            // showDialog stays false for anchors and free-chat holders; a VIP needs gold of price
            // × getRealCallMinimumTimes, 600 for price 300 and a multiplier of 2, and non-VIPs
            // always get the dialog. Without a dialog the UI switches to hang-up-only and accepts
            // on the server, joining through postJoinLiveEvent unless the activity is already
            // finishing.
            boolean showDialog = false;
            if (!mySelfUserInfo.isAnchor()) {
                if (hadFreeChat) {
                    showDialog = false;
                } else if (mySelfUserInfo.isVip()) {
                    if (linkPrice == null || mySelfUserInfo.gold < linkPrice.price * AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes()) {
                        showDialog = true;
                    } else {
                        showDialog = false;
                    }
                } else {
                    showDialog = true;
                }
            }
            if (!showDialog) {
                contentText1.setVisibility(View.GONE);
                acceptLinkView.setVisibility(View.GONE);
                cutView.setVisibility(View.GONE);
                liveCutCenterView.setVisibility(View.VISIBLE);
                videoStateText.setVisibility(View.GONE);
                cutCenterTextView.setVisibility(View.VISIBLE);
                if (userInfo != null) {
                    LinkNetWorkHelper.acceptLinkRequest(userInfo.userId, userInfo.appId, new LinkTokenCallback() {
                        @Override
                        public void onToken(String token, String channel, String vsId) {
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }
                            postJoinLiveEvent(token, channel, vsId);
                        }
                    });
                }
            } else {
                int str_agora_connecting = R.string.str_agora_connecting;
                int freeCallBtnType = 6;
                showStatusText(str_agora_connecting, str_agora_connecting, View.VISIBLE, freeCallBtnType);
            }
        } else if (fromSource.equals("FromPelvobexStyle")) {
            // Match accepts set the connecting text invisible, schedule the pay dialog with type
            // 15 and report the accept; no link is accepted in this branch.
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_LiveActivity_AcceptClickFromMatch", null);
            int str_agora_connecting = R.string.str_agora_connecting;
            showStatusText(str_agora_connecting, str_agora_connecting, View.INVISIBLE, 15);
            HashMap<String, String> matchMap = new HashMap<>();
            matchMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            if (userInfo != null) {
                matchMap.put("anchorid", otherVisId);
                matchMap.put("anchorname", userInfo.nickname);
            }

            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_matched_accept_click", matchMap);

        }

    }

    /**
     * The listener must be set before playVideo, because it switches the player's finish behaviour
     * from replay to onInsufficientGold and receives the start callback.
     */
    public void playRobotVideo(String videoUrl, boolean needVoice, RobotVideoListener listener) {
        vedioListener = listener;
        playVideo(videoUrl, needVoice);
    }

    /**
     * start fires when playback begins; onInsufficientGold fires when the clip finishes.
     */
    public interface RobotVideoListener {
        void onInsufficientGold();

        void start();
    }

    /**
     * When the local user is an anchor the event is tagged from "user" with the local id;
     * otherwise from "anchor" with the peer's id when known.
     */
    public void reportDelay() {
        HashMap<String, String> map = new HashMap<>();
        if (mySelfUserInfo != null && mySelfUserInfo.isAnchor()) {
            map.put("from", "user");
            map.put("anchorid", String.valueOf(mySelfUserInfo.id));
        } else {
            if (userInfo != null) {
                map.put("from", "anchor");
                map.put("anchorid", String.valueOf(userInfo.id));
            }

        }
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_videocall_delay", map);
    }

    /**
     * Hides the blurred background and both status lines and stops the call session before the
     * robot clip plays.
     */
    public void hideRobotWait() {
        LogUtil.logMethodLastLvel("VoiceEngineEventHandler", "VoiceEngineEventHandler iv_z_bg gone ");
        activity.findViewById(R.id.iv_z_bg).setVisibility(View.GONE);
        CallSessionManager.get().stop();
        contentText.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
    }

    /**
     * Shows the preview container, hides the centred hang-up, and shows the animated gift button
     * and the balance bar. Minutes shown are gold divided by price as in refreshGoldUI, falling
     * back to 0 for a null or zero price. The balance bar opens the diamond dialog only when a top
     * activity exists and is neither finishing nor destroyed.
     */
    public void showRobotGiftUI() {


        robotPreviewParent.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tv_onetoone_lianmai_cut_center).setVisibility(View.GONE);
        activity.findViewById(R.id.live_onetoone_lianmai_cut_center).setVisibility(View.GONE);

        SVGAImageView giftView = activity.findViewById(R.id.iv_gift);
        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "ivgift.svga", giftView);
        giftView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.gropMyHadJionBottom).setVisibility(View.VISIBLE);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGift(userInfo);
            }
        });


        TextView tvDiamonds = activity.findViewById(R.id.tv_diamonds_num);
        long gold = PelvobexUserModel.getGold();
        tvDiamonds.setText(String.valueOf(gold));
        TextView tvCanCallTime = activity.findViewById(R.id.tv_can_call_time);
        try {
            tvCanCallTime.setText("" + (int) (gold / linkPrice.price));
        } catch (Exception e) {
            tvCanCallTime.setText("0");
        }


        activity.findViewById(R.id.parent_bottom_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppManager.getAppManager().getTopActivity() == null || AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
                    return;
                }
                ServiceLocator.get(PelvobexService.class).getDiamondDialog(AppManager.getAppManager().getTopActivity(), null)
                        .show();
            }
        });
    }

    /**
     * Reports the click and opens the gift panel for the peer in the current channel; any
     * exception, including one from a null peer, is swallowed.
     */
    private void showGift(UserInfoBean userInfo) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_videocall_gift_click", map);
            ServiceLocator.get(IGiftService.class).showGiftView(userInfo.nickname, userInfo.userId, userInfo.appId, String.valueOf(userInfo.id), "videocall", activity.channelName);
        } catch (Exception e) {
        }

    }

    /**
     * Acts only for FromPelvobexStyle: fills the match header with the heart animation, both
     * avatars (the peer's only when non-empty) and two lines formatted with the peer's name, hides
     * the status texts, reports the matched view and hides the video toggle.
     */
    private void setupPelvobexStyle() {
        if (fromSource.equals("FromPelvobexStyle")) {
            CallTrackInfo.liveFrom = DataHandler.goLiveActivityFrom;
            CallTrackInfo.anchorId = String.valueOf(userInfo.id);
            CallTrackInfo.anchorName = userInfo.nickname;
            SimpleDraweeView anchorHead = activity.findViewById(R.id.simpleView);
            WebpUtils.loadLocalResImage(R.mipmap.match_heart, anchorHead);
            ImageView iv_left = activity.findViewById(R.id.iv_left);
            if (!TextUtils.isEmpty(userInfo.headImg)) {
                ImageUtils.loadImg(iv_left, userInfo.headImg);
            }
            ImageView iv_right = activity.findViewById(R.id.iv_right);
            ImageUtils.loadImg(iv_right, mySelfUserInfo.headImg);
            TextView tv_match_content = activity.findViewById(R.id.tv_match_content);
            tv_match_content.setText(AppContextHolder.getContext().getString(R.string.str_match_content, userInfo.nickname));
            TextView textViewBottom = activity.findViewById(R.id.tv_match_content_bottom);
            textViewBottom.setText(AppContextHolder.getContext().getString(R.string.str_match_content_bottom, userInfo.nickname));
            contentText1.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            reportMatchedView();
            videoStateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the video toggle and its label. With isUserCalling false the event reads "user to
     * anchor" with the local id, otherwise "anchor to user" with the peer's id; within this class
     * only showLianMaiUI assigns isUserCalling.
     */
    public void reportCallSuccess() {
        videoStateText.setVisibility(View.GONE);
        videoStateView.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        if (!isUserCalling) {
            map.put("from", "user to anchor");
            map.put("anchorid", String.valueOf(mySelfUserInfo.id));
        } else {
            map.put("from", "anchor to user");
            map.put("anchorid", String.valueOf(userInfo.id));
        }
        map.put("fromwhichtab", DataHandler.goLiveActivityFrom);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_videocall_success", map);
    }

    /**
     * Finishes the activity if the price is still unknown. A non-anchor who is not VIP or lacks
     * price × getRealCallMinimumTimes gold sees the calling text, switched to the connecting text
     * after 2 seconds. After 3 seconds, unless the activity is finishing, the VIP or diamond
     * dialog opens with first argument true and type 6; passing inserts a sent cancel message,
     * failing hides the text.
     */
    public void startCallingTimer(final String vsId) {
        if (userInfo == null) {
            return;
        }
        LinkRequestAo ao = new LinkRequestAo();
        ao.appId = userInfo.appId;
        ao.userId = userInfo.userId;
        if (linkPrice == null) {
            activity.finish();
            return;
        }
        if (!mySelfUserInfo.isAnchor() && (!mySelfUserInfo.isVip() || mySelfUserInfo.gold < linkPrice.price * AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(AppContextHolder.getContext().getString(R.string.str_calling));
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentText.setText(AppContextHolder.getContext().getString(R.string.str_agora_connecting));
                }
            }, 2000);
        }
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                VipCallChecker.showVipOrDiamondDialog(true, linkPrice.price, activity, vsId, 6,
                        new VipCallChecker.VipCheckListener() {
                            @Override
                            public void onPass() {
                                if (userInfo != null) {
                                    ServiceLocator.get(IRongIMService.class).insertLinkMessage(true, otherVisId, AppContextHolder.getContext().getString(R.string.pelvobex_cancel));
                                }
                            }

                            @Override
                            public void onFail() {
                                contentText.setVisibility(View.GONE);
                            }
                        });
            }
        }, 3000);
    }

    /**
     * Asks for the anchor level (1) or the user level (0) by the peer's role; the reply sets the
     * charm level for anchors, or the user level plus fans badge for users. userInfo must be
     * non-null, which showZInfo ensures.
     */
    public void queryUserLevel() {
        QueryLevelAo ao = new QueryLevelAo();
        if (userInfo.isAnchor()) {
            ao.AnchorOrUser = 1;
        } else {
            ao.AnchorOrUser = 0;
        }
        ao.targetUserId = userInfo.userId;
        ao.targetAppId = userInfo.appId;
        LinkApiClient.queryAnchorOrUserLevel(ao, new RetrofitCallback<QueryLevelBean>() {
            @Override
            public void onSuccess(QueryLevelBean levelBean) {
                UserLevelView userLevelView = activity.findViewById(R.id.iv_user_level);
                FansBadgeView fansBadgeView = activity.findViewById(R.id.fans_bag_view);
                if (userInfo.isAnchor()) {
                    userLevelView.setCharmLevel(levelBean.charmLevel);
                } else {
                    userLevelView.setUserLevel(levelBean.level);
                    fansBadgeView.setFansLevel(levelBean.fansLevel, levelBean.fansTitle);
                }
            }

        });
    }

    /**
     * Adds the local camera surface to the preview container; for callback calls the video toggle
     * and its label are hidden.
     */
    public void addLocalSurface(SurfaceView surface, RelativeLayout.LayoutParams layoutParams) {
        robotPreviewParent.setVisibility(View.VISIBLE);
        robotPreviewParent.addView(surface, layoutParams);
        if (isRobotAHuiCall) {
            videoStateView.setVisibility(View.GONE);
            videoStateText.setVisibility(View.GONE);

        }
    }

    /**
     * Adds the remote surface to the same preview container that toggleVideoState shows and hides.
     */
    public void addRemoteSurface(SurfaceView surface, RelativeLayout.LayoutParams layoutParams) {
        robotPreviewParent.setVisibility(View.VISIBLE);
        robotPreviewParent.addView(surface, layoutParams);
    }

}
