/*
 * Runs one video call screen on top of an RTC engine. At creation it reads the intent's "from"
 * extra and decides whether to ring, whether to become a broadcaster, and whether to arm a
 * no-answer timeout. After that it waits for link messages posted on EventBus. A link message that
 * carries a token, channel and uid goes to joinLink, which joins the RTC channel once. Engine
 * callbacks for its own join, the peer's join, the first remote frame and the peer going offline
 * then stop the ringing, place the video surfaces and update LiveActivityUIHelper. finish() is the
 * shared teardown path, and its release steps are guarded by finishCalled.
 */
package io.agora.openlive.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.core.common.listener.FinishDoneCallback;
import app.core.membership.PayFinishEvent;
import app.gift.effect.model.GiftEffectModel;
import app.service.ServiceLocator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import app.fileutil.KeyValueStore;
import com.tracking.call.timing.CallTimingTracker;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoAo;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.DeviceHelper;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.rongim.RobotMessageInfo;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.agora.openlive.helper.LinkNetWorkHelper;
import io.agora.openlive.widget.NewFreeCallingStyleLayout;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.List;

import live.call.app.LiveConstants;
import live.call.app.R;
import live.call.app.link.FreeCallHelper;
import live.call.app.link.LinkEventReporter;
import live.call.app.link.LinkStateHelper;
import live.call.app.media.CallSoundPlayer;
import live.call.app.media.MediaPlaybackManager;
import live.call.app.stats.LocalStatsData;
import live.call.app.stats.RemoteStatsData;
import live.call.app.stats.StatsData;
import live.call.app.time.TimeFormatter;
import live.call.app.token.TokenCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The helpers built here receive this activity itself, and most call state is kept in public
 * fields instead of being passed to them. Flags such as isJoined, isLinkHandling and
 * freeCallStarted turn repeated messages into no-ops.
 */
public class LiveActivity extends RtcBaseActivity {
    private static final String TAG = LiveActivity.class.getSimpleName();
    public ViewGroup videoContainer;// 相当于fragment，控制窗口的展示
    public boolean isAbVersionTwo;
    /**
     * No-answer timeout used by all three postDelayed calls in handleFrom. Those runnables are
     * dropped by onCallConnected, cancelHandlerCallbacks or finish, whichever runs first.
     */
    private int delayMillis = 60000;// 默认60s
    /**
     * Guards the teardown half of finish so it runs only once. finish can be entered again, for
     * example from the random-match callback or from a timeout that fires after a hang-up.
     */
    private boolean finishCalled = false;
    /**
     * While true, a random-match finish opens the result screen instead of closing. The finishDone
     * callback clears this flag, so the next finish closes for real.
     */
    public boolean allowRandomReturn = true;
    /**
     * Ensures insertDurationMessage writes at most one duration message per activity.
     */
    public boolean historyInserted = false;

    public SurfaceView localView;
    public SurfaceView remoteView;
    public NewFreeCallingStyleLayout newFreeCallingLayout;
    /**
     * Bound to the thread that created the activity. It holds the timeout runnables and the
     * preview runnable, and removeCallbacksAndMessages(null) clears all of them together.
     */
    private Handler handler = new Handler();
    /**
     * These three join and view flags are only reported in the analytics maps built in
     * handleRejectedLink and finish. tryRandomMatchFinish resets the first two.
     */
    private boolean mySelfJoined = false;//自己是否加入Channel成功
    private boolean otherJoined = false;//对方是否加入Channel成功
    private boolean hadSeeOther = false;//是否看到对方
    private String liveIdFromMessage;//从2008消息中获得
    public long callStartTime;//开始链接时间
    /**
     * Set once joinLink passes its checks and never cleared in this class. A later link message
     * for any channel is therefore only logged.
     */
    public boolean isJoined;//是否正在加入channel
    private HashMap<String, String> pendingMessageMap;//随机匹配使用
    /**
     * Passed to the random-finish screen. When it is non-null, the finishDone callback also writes
     * the duration message.
     */
    public HashMap<String, String> randomMatchExtras;
    /**
     * Filled asynchronously in onUserJoined from the first query result. It stays 0 if the query
     * returns nothing or its value does not parse, and finish reports it in the summary event.
     */
    public int affinity;//好感度数值
    /**
     * Set together with freeCardTime when startFreeCall starts a countdown. freeCardTime is in
     * seconds, so a message value of "60000" stores 60.
     */
    public boolean hasFreeCard;//是否有免费卡
    public int freeCardTime;//免费卡时间
    public ValueAnimator animator;
    /**
     * otherUserId comes from the intent extra spelled "ohterVsId". channelName is set by joinLink
     * and may be filled from DataHandler fallbacks in handleExitChannel.
     */
    public String otherUserId, channelName;//对方的id（VsId） channelName
    /**
     * The uid from the link message. Together with channelName it identifies the call when the
     * hang-up is reported to the backend.
     */
    public String linkUid;
    /**
     * Entry source from the intent, compared against fixed strings such as "FromRandomMatch",
     * "FromLianMai", "FromMySelfCall" and "FromRobotCall". Several checks call from.equals
     * directly, so the extra must be present.
     */
    public String from;
    public boolean oneToOneShown;//是否展示1v1
    /**
     * Chosen in onCreate from LiveConstants using the configured index. onLocalVideoStats reports
     * these configured sizes instead of measured ones.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    /**
     * freeCallHelper is created when a free countdown starts. linkStateHelper is created only when
     * no free call is shown and the share-video flag is "true". Camera and speaking events go to
     * whichever of the two exists.
     */
    public FreeCallHelper freeCallHelper;
    public LinkStateHelper linkStateHelper;
    public LiveActivityUIHelper uiHelper;
    /**
     * Set at the top of joinLink, after the destroyed check, and never reset in this class. Only
     * the first link message that reaches that point is handled.
     */
    public boolean isLinkHandling;//是否正在处理视频链接message
    /**
     * Makes startFreeCall a no-op once a countdown has started, including the synthetic one built
     * for low balance.
     */
    public boolean freeCallStarted;//免费通话是否已经开启
    /**
     * Set when the first remote frame is placed and by the static setRemoteDecoded.
     */
    private boolean remoteDecoded = false;//是否看到对方
    public boolean isRobotAHui;
    public int callingStyle;//通话样式
    //连麦方式
    public String lianMaiType;
    /**
     * Set by back press in random match, by payFinish and by goRecommend2. When it is set,
     * tryRandomMatchFinish returns false, so finish closes directly without opening the result
     * screen.
     */
    public boolean finishRequested;//如果用户主动退出了直播间，不在去跳转推荐页
    /**
     * Static, so it is shared by every instance. It is only reported in the finish summary event.
     */
    public static int roomGuideTime = 120;
    /**
     * Once true, later rejection and exit messages stop notifying CallTimingTracker. It is also
     * reported at finish.
     */
    public boolean receivedLink2008;
    public boolean isRunning;
    public boolean fromRoom;//从房间的2008消息进入
    //通话计时：接通后每秒显示通话时长
    public CountDownTimer callTimer = new CountDownTimer(24 * 3600 * 1000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Looked up on every tick. The tick returns early until the helper exists and the view
            // is found.
            TextView timeText = findViewById(R.id.tv_content);
            if (uiHelper == null || timeText == null) return;
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(TimeFormatter.formatDuration(uiHelper.startTime));
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 接通：停止铃声和未接听超时
     */
    public void onCallConnected() {
        // Stops the ringtone. Removing every handler callback also cancels the no-answer timeout
        // from handleFrom and any startLocalPreview runnable that has not run yet.
        CallSoundPlayer.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 机器人视频开始播放：同接通
     */
    public void onRobotCallStarted() {
        // A robot call counts as answered when its video starts, so it gets the same ringtone and
        // timeout cancellation as a real peer joining.
        onCallConnected();
    }

    /**
     * 挂断逻辑
     *
     * @param imLinkMessageContent
     */
    private void handleExitChannel(EventBusBaseData imLinkMessageContent) {
        // Two-step fallback: a null channelName takes requestLinkCname. If the result is still
        // null or empty, it takes cNameFrom2007. For example, with channelName null and
        // requestLinkCname "", the value ends up as cNameFrom2007.
        if (channelName == null) {
            channelName = DataHandler.requestLinkCname;
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = DataHandler.cNameFrom2007;
        }
        String cNameFrom2005 = imLinkMessageContent.map.get("cname");
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("from", from);
        if (!TextUtils.isEmpty(channelName)) {
            kvMap.put("channel", channelName);
        }
        kvMap.put("fromMessageChannel", cNameFrom2005);
        kvMap.put("liveId", imLinkMessageContent.map.get("liveId"));
        kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
        // The event is logged before the filters below, so every exit message is recorded, even
        // ones this call then ignores.
        PelvobexUserBehaviorManager.getInstance().onKVEvent("ExitChannelMessage2005", kvMap);
        // Random-match calls never end from an exit message here.
        if (TextUtils.equals(from, "FromRandomMatch")) {
            return;
        }
        // The call ends only when the message's cname equals the resolved channel.
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(cNameFrom2005, channelName)) {
            return;
        }
        uiHelper.finishCallWithDuration();
    }

    /**
     * 处理联麦被拒绝
     *
     * @param imLinkMessageContent
     */
    private void handleRejectedLink(EventBusBaseData imLinkMessageContent) {
        // Analytics run only when a link-message time was recorded, which means get2008MessageTime
        // is nonzero. finish resets it to 0.
        if (DataHandler.get2008MessageTime != 0) {
            HashMap<String, String> kvMap = new HashMap<>();
            // Elapsed whole seconds since onCreate stored liveStartTime. For example, 95400 ms
            // becomes "95".
            kvMap.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime) / 1000));
            kvMap.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime) / 1000));
            kvMap.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
            kvMap.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
            kvMap.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
            kvMap.put("mySelfJoinSuccess", String.valueOf(mySelfJoined));
            kvMap.put("otherJoinSuccess", String.valueOf(otherJoined));
            kvMap.put("hadSeeOther", String.valueOf(hadSeeOther));
            if (!TextUtils.isEmpty(channelName)) {
                kvMap.put("channel", channelName);
            }
            kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_LiveActivityGetIMRejectedLink", kvMap);
        }
        String reason = imLinkMessageContent.map.get("reason");
        String linkUserId = imLinkMessageContent.map.get("linkUserId");//拒绝联麦的userId
        String cname = imLinkMessageContent.map.get("cname");
        String liveId = imLinkMessageContent.map.get("liveId");
        // The rejection is reported for every message, even when the rejecting user is not this
        // call's peer.
        LinkEventReporter.reportRejected(reason, cname, liveId);
        // Acts only when the rejecting user is the current peer. Reason values other than "1" and
        // "2" only show the toast.
        if (TextUtils.equals(linkUserId, uiHelper.userInfo.userId)
                || TextUtils.equals(linkUserId, uiHelper.userInfo.userId) && !uiHelper.isPk) {
            ToastUtils.show(R.string.str_call_declined);
            if (reason.equals("1")) {
                //用户不接听
                uiHelper.rejectCall();
            } else if (reason.equals("2")) {
                //用户取消并挂断
                uiHelper.cancelCallAndFinish();
            }
        }
    }

    /**
     * 对方离开时
     *
     * @param imLinkMessageContent
     */
    private void finishIfPeerLeft(EventBusBaseData imLinkMessageContent) {
        HashMap<String, String> map = imLinkMessageContent.map;
        String linkAppId = map.get("linkAppId");//应用id
        String linkUserId = map.get("linkUserId");//用户id
        // The screen closes only when the departing user is this call's peer. A missing helper or
        // missing user info makes the message a no-op.
        if (uiHelper != null && uiHelper.getUserInfo() != null && TextUtils.equals(linkUserId, uiHelper.getUserInfo().userId)) {
            finish();
        }
    }

    /**
     * 开启免费通话
     *
     * @param imLinkMessageContent
     * @param isFree
     */
    private void startFreeCall(EventBusBaseData imLinkMessageContent, boolean isFree) {
        // The first countdown wins, and later free-call messages are ignored.
        if (freeCallStarted) return;
        HashMap<String, String> map = imLinkMessageContent.map;
        String cname = map.get("cname");
        String freeTime = map.get("freeTimeMills");//免费时间（毫秒）
        String autoFailLink = map.get("autoFainLink");
        String shareVideoFlag = map.get("shareVideoFlag");
        long freeTimeMills = 0;
        // The value is converted from milliseconds to whole seconds. "90000" gives 90, and "999"
        // gives 0. A missing or non-numeric value also leaves 0, which skips both the database
        // insert and the countdown.
        try {
            freeTimeMills = Long.parseLong(freeTime);
            freeTimeMills = freeTimeMills / 1000;
        } catch (Exception e) {

        }
        // The no-limit flag from KeyValueStore registers the peer with CallStrategy no matter what
        // the message contains.
        final boolean noLimitCall = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.noLimitCall, false);
        if (noLimitCall) {
            CallStrategy.Companion.addNoLimitCallAnchor(otherUserId);
        }
        if (freeTimeMills > 0) {
            // Free-call usage is recorded whenever the time is positive, even if the message is
            // for a different channel.
            ServiceLocator.getService(DBService.class).insertFreeCallData(otherUserId, "" + PelvobexUserModel.getUId(), System.currentTimeMillis());
        }
        //判断是否需要开启免费通话倒计时
        if (TextUtils.equals(channelName, cname) && freeTimeMills > 0) {
            freeCallStarted = true;
            freeCallHelper = new FreeCallHelper(this);
            uiHelper.showFreeCallTimer((int) freeTimeMills, autoFailLink, isFree, newFreeCallingLayout, callingStyle, TextUtils.equals(shareVideoFlag, "true"), freeCallHelper);
            hasFreeCard = true;
            // Seconds are narrowed to int for the UI and the finish report.
            freeCardTime = (int) freeTimeMills;
        }
        // freeCallShown is read after showFreeCallTimer may have set it. The link-state helper is
        // only built when no free-call UI is shown and video sharing is "true".
        if (!uiHelper.freeCallShown) {
            if (TextUtils.equals(shareVideoFlag, "true")) {
                linkStateHelper = new LinkStateHelper(this);
            }
        }
    }

    /**
     * 女主开关摄像头
     */
    private void handleCameraToggle(final EventBusBaseData imLinkMessageContent) {
        // Type "0" means the camera was closed and "1" means it was opened. Each event goes to
        // freeCallHelper while the free-call UI is shown, otherwise to linkStateHelper. Other
        // values and missing helpers are ignored.
        String type = imLinkMessageContent.map.get("type");
        if (TextUtils.equals(type, "0")) {
            if (uiHelper.freeCallShown) {
                if (freeCallHelper != null) {
                    freeCallHelper.onCameraClosed();
                }
            } else {
                if (linkStateHelper != null) {
                    linkStateHelper.onCameraClosed();
                }
            }
        } else if (TextUtils.equals(type, "1")) {

            ToastUtils.show(R.string.str_the_girl_open_your_camera);
            if (uiHelper.freeCallShown) {
                if (freeCallHelper != null) {
                    freeCallHelper.onCameraOpened();
                }
            } else {
                if (linkStateHelper != null) {
                    linkStateHelper.onCameraOpened();
                }
            }
        }
    }

    private void onRemoteJoined() {
    }

    private void initVideoDimensions() {
        // The configured index must be within LiveConstants.VIDEO_DIMENSIONS, or this throws
        // during onCreate.
        videoDimensions = LiveConstants.VIDEO_DIMENSIONS[config().getVideoDimenIndex()];
    }

    /**
     * 支付完成
     *
     * @param eventPayFinish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        // Set before any finish call, so tryRandomMatchFinish will not divert to the result
        // screen.
        finishRequested = true;
        // With calling style 1 and the free-calling layout on screen, the layout is cleared and
        // the view switches to the full one-to-one layout.
        if (callingStyle == 1 && newFreeCallingLayout.getVisibility() == View.VISIBLE) {
            findViewById(R.id.iv_new_style_close).setVisibility(View.GONE);
            newFreeCallingLayout.hideAndClearViews();
            showOneToOne();
            if (uiHelper != null) {
                uiHelper.showRobotGiftUI();
            }
        }
        // Parsed as (helper present and not in PK) or helper missing, and in either case the
        // screen closes. Only a live PK call, which onUserJoined marks, stays open and shows the
        // product price.
        if (uiHelper != null && !uiHelper.isPk || uiHelper == null) {
            finish();
        } else if (uiHelper != null) {
            uiHelper.showProductPrice();
        }
    }

    /**
     * 显示Z位
     */
    public void showOneToOne() {
        // Idempotent: the Z-position layout is built once, and later calls return immediately.
        if (oneToOneShown) return;
        findViewById(R.id.iv_z_bg).setVisibility(View.GONE);
        findViewById(R.id.view_z_bg).setVisibility(View.GONE);
        findViewById(R.id.parent_isnotmatch).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(-1, -1);
        uiHelper.addRemoteSurface(localView, remoteParams);
        // The remote surface is attached only when it exists and has no parent. Adding a view that
        // already has a parent throws in Android.
        if (remoteView != null && remoteView.getParent() == null) {
            videoContainer.addView(remoteView);
        }
        oneToOneShown = true;
        findViewById(R.id.live_onetoone_lianmai_cut_center).setVisibility(View.GONE);
        findViewById(R.id.tv_onetoone_lianmai_cut_center).setVisibility(View.GONE);
    }

    /**
     * Wakes the screen, unlocks the device and lets the call show over the lock screen. The final
     * flags also keep the screen on for the whole call.
     */
    private void setupWindowFlags() {
        getWindow().addFlags(1 << 13);
        DeviceHelper.lightScreen(this);
        DeviceHelper.unlock(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before inflation. If setContentView throws either an Exception
        // or an Error, finish runs with uiHelper still null and creation stops.
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        try {
            setContentView(R.layout.activity_live_room);
        } catch (Exception e) {
            finish();
            return;
        } catch (Error e) {
            finish();
            return;
        }
        // Style 1 selects the free-calling layout in startLocalPreview, payFinish and
        // onFirstRemoteVideoDecoded.
        callingStyle = PelvobexAppConfigHelper.getRobotRecommendCalling().callingStyle;
        KeyValueStore.putBoolean(this, MMKVConfigKey.hasGGoToCall, true);
        // Registered before any bus posts below, so this activity also receives its own
        // liveActivityCreate and StartLiveActivity events, which match no branch. finish
        // unregisters it.
        EventBus.getDefault().register(this);
        otherUserId = getIntent().getStringExtra("ohterVsId");
        UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        from = getIntent().getStringExtra("from");
        String videoUrl = getIntent().getStringExtra("vedioUrl");
        String privateImageUrl = getIntent().getStringExtra("privateImageUrl");
        boolean rejectNotify = getIntent().getBooleanExtra("rejectNotify", false);
        String robotStyleABVersion = getIntent().getStringExtra("robotStyleAbVersion");
        lianMaiType = getIntent().getStringExtra("lianmaiType");
        isRobotAHui = getIntent().getBooleanExtra("isRobotAHuiCall", false);
        // The helper must exist before handleFrom and every message handler, since almost all of
        // them dereference it.
        uiHelper = new LiveActivityUIHelper(this, otherUserId, from, rejectNotify, isRobotAHui, lianMaiType);
        DataHandler.lastLiveUid = otherUserId;
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("from", DataHandler.goLiveActivityFrom);
        kvMap.put("otherVsId", otherUserId);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_LiveActivityOnCreate", kvMap);
        // Outside random match, a call whose peer id equals the user's own id is closed at once.
        if (!from.equals("FromRandomMatch")) {
            //判断ID是否相同
            if (TextUtils.equals(String.valueOf(userInfoBean.id), otherUserId)) {
                finish();
                return;
            }
        }
        // When a voice room is active, a room that is on a link is told to leave it, and the
        // current RTC channel is left so this call can join its own.
        if (ServiceLocator.getService(RoomService.class).isInTheRoom()) {
            if (ServiceLocator.getService(RoomService.class).isOnTheLink()) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.leaveRoomToLive;
                EventBus.getDefault().post(eventBusBaseData);
            }
            rtcEngine().leaveChannel();//打断语音聊天室
        }
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.liveActivityCreate;
        EventBus.getDefault().post(eventBusBaseData);
        if (ServiceLocator.getService(RoomService.class).isInTheRoom()) {
            ServiceLocator.getService(RoomService.class).startLiveLink();//告知房间要语音聊天室
        }
        // Only the exact string "2" enables version two. With it set, finish skips the switch back
        // to audience.
        isAbVersionTwo = "2".equals(robotStyleABVersion);
        String msgId = getIntent().getStringExtra("msgId");
        uiHelper.setMsgId(msgId);
        uiHelper.initCallData(videoUrl, privateImageUrl, isAbVersionTwo);
        initVideoDimensions();
        // Baseline for the "time" field in the rejection and teardown analytics.
        DataHandler.liveStartTime = System.currentTimeMillis();
        // handleFrom runs before videoContainer and newFreeCallingLayout are assigned below. The
        // preview it may start is posted to the handler, so that runnable runs only after onCreate
        // returns.
        handleFrom(from);//处理进入页面时候的流程
        EventBusBaseData startLiveEvent = new EventBusBaseData();
        startLiveEvent.KEY = EventBusBaseData.StartLiveActivity;
        EventBus.getDefault().post(startLiveEvent);
        DataHandler.liveActivityIsLive = true;
        // Camera and audio permission is requested only for outgoing link and self-call entries.
        if (from.equals("FromLianMai") || from.equals("FromMySelfCall")) {
            if (!ServiceLocator.getService(PelvobexService.class).hasCAMERA_AND_AUDIOPermission(this)) {
                ServiceLocator.getService(PelvobexService.class).handlerCAMERA_AND_AUDIOTask(this);
            }
        }
        if (TextUtils.equals(from, "FromRandomMatch")) {
            findViewById(R.id.parent_isnotmatch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.parent_isnotmatch).setVisibility(View.VISIBLE);
        }
        //点赞效果
        SVGAImageView likeButton = findViewById(R.id.iv_like_click);
        // The like animation is loaded from assets. onRepeat stops it and hides the view after one
        // loop, so each tap plays it once.
        SVGUtils.loadAssetsImage(this, "follow_live.svga", likeButton);
        likeButton.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                likeButton.stopAnimation();
                if (likeButton.getVisibility() == View.VISIBLE) {
                    likeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }
        });
        // Each tap replays the animation. The like is sent to the server only once the peer's user
        // info is known.
        findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeButton.setVisibility(View.VISIBLE);
                likeButton.startAnimation();
                //点赞上报给服务器
                if (uiHelper.userInfo != null) {
                    ServiceLocator.getService(PelvobexService.class).clickLike(uiHelper.userInfo.appId, uiHelper.userInfo.userId);
                }
            }
        });

        // Assigned last, so code that uses the container or the free-calling layout must run after
        // onCreate.
        videoContainer = findViewById(R.id.fragmentLayout);
        newFreeCallingLayout = findViewById(R.id.new_free_calling_layout);
        HashMap<String, String> map = new HashMap<>();
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GoLiveActivity_From", map);
    }

    /**
     * 点击联麦数据处理，随机匹配
     *
     * @param imLinkMessageContent
     */
    public void joinLink(EventBusBaseData imLinkMessageContent) {
        // Link messages arriving while the screen is closing are dropped before any state changes.
        if (isDestroyed() || isFinishing()) {
            //页面销毁或者浮窗不必走流程
            return;
        }
        if (isLinkHandling) {
            return;
        }
        isLinkHandling = true;
        String linkToken = imLinkMessageContent.map.get("token");//token
        String linkCname2007 = imLinkMessageContent.map.get("channel");//房间号
        String linkUid = imLinkMessageContent.map.get("uid");//用户id
        String liveId = imLinkMessageContent.map.get("liveId");
        String messageFrom = "FromMessage";
        // Missing "messagefrom" defaults to "FromMessage", which is only used in analytics.
        if (imLinkMessageContent.map.containsKey("messagefrom")) {
            messageFrom = imLinkMessageContent.map.get("messagefrom");
        }
        LinkEventReporter.reportLinkReceived(linkCname2007, liveId);
        // Token, channel and uid must all be non-empty. Otherwise the link is reported as invalid
        // and dropped, and isLinkHandling stays set.
        if (TextUtils.isEmpty(linkCname2007) || TextUtils.isEmpty(linkUid) || TextUtils.isEmpty(linkToken)) {
            LinkEventReporter.reportInvalidLink(linkToken, linkCname2007, linkUid, from);
            return;
        }
        // A pending outgoing request pins the expected channel. For example, if the request was
        // for "A" and the message names "B", the mismatch is logged and the screen closes.
        if (!TextUtils.isEmpty(DataHandler.requestLinkCname)) {
            if (!TextUtils.equals(DataHandler.requestLinkCname, linkCname2007)) {
                HashMap<String, String> kvMap = new HashMap<>();
                kvMap.put("messagefrom", messageFrom);
                kvMap.put("requestLinkCname", DataHandler.requestLinkCname);
                kvMap.put("nowCname", linkCname2007);
                kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("requestLinkCnameAnd2008NotSame", kvMap);
                finish();
                return;
            }
        }
        // A second join attempt is only logged. The first channel stays in use.
        if (isJoined) {
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put("channelNow", linkCname2007);
            kvMap.put("messagefrom", messageFrom);
            if (!TextUtils.isEmpty(channelName)) {
                kvMap.put("hadJoinChannel", channelName);
            }
            kvMap.put("liveId", liveId);
            kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_HadJoinChannel", kvMap);
            return;
        }
        isJoined = true;
        // The channel name must be in the engine config before joinChannel reads it.
        config().setChannelName(linkCname2007);//设置频道配置信息
        //已经处理过相同的token
        if (TokenCache.usedTokens.containsKey(linkToken)) {
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put("userId", linkUid);
            kvMap.put("token", linkToken);
            kvMap.put("liveId", liveId);
            kvMap.put("messagefrom", messageFrom);
            kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_LiveActivityToken_Double", kvMap);
        }
        joinChannel(linkToken, linkUid);//加入RTC话单房间
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("token", linkToken);
        kvMap.put("channel", linkCname2007);
        kvMap.put("liveId", liveId);
        kvMap.put("messagefrom", messageFrom);
        kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("JoinChannel", kvMap);
        //记录房间号，用户id，用于后续操作
        TokenCache.usedTokens.put(linkToken, linkUid);
        channelName = linkCname2007;
        this.linkUid = linkUid;
        uiHelper.recordStartTime();//开始时间
        // The stored hadOneFreeCaht flag is reset to false for every new join.
        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hadOneFreeCaht, false);
        if (TextUtils.equals(from, "FromRandomMatch")) {
            pendingMessageMap = imLinkMessageContent.map;
        }
        uiHelper.showWaitCamera();
        // The pending request is cleared once joined, so later messages are no longer compared
        // against it.
        DataHandler.requestLinkCname = null;
        DataHandler.requestLinkLiveId = null;
    }

    /**
     * Receives every EventBusBaseData posted on the bus, on the main thread, and dispatches by
     * KEY. Keys with no branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImLinkMessage(EventBusBaseData imLinkMessageContent) {
        String keyText = "imLinkMessageContent.KEY==" + imLinkMessageContent.KEY;
        if (TextUtils.equals(imLinkMessageContent.KEY, EventBusBaseData.message2019)) {
            finishIfPeerLeft(imLinkMessageContent);
        } else if (TextUtils.equals(imLinkMessageContent.KEY, EventBusBaseData.message2020)) {
            startFreeCall(imLinkMessageContent, true);
        } else if (TextUtils.equals(imLinkMessageContent.KEY, EventBusBaseData.message2022)) {
            handleCameraToggle(imLinkMessageContent);
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.LINKEVENT2008)) {
            //2008连麦通知
            if (!receivedLink2008) {
                CallTimingTracker.onLinkMessage();
            }
            joinLink(imLinkMessageContent);
            receivedLink2008 = true;
            // Kept only for the finish summary event.
            liveIdFromMessage = imLinkMessageContent.map.get("liveId");
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.RejectedForLianM2006)) {
            if (!receivedLink2008) {
                CallTimingTracker.onRejectMessage();
            }
            handleRejectedLink(imLinkMessageContent);
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.AccountBalanceInsufficient)) {
            //余额不足
            imLinkMessageContent.map = new HashMap<>();
            // Low balance is turned into a synthetic 60000 ms free-call message for the current
            // channel with isFree false. It goes through the same freeCallStarted guard, so it is
            // ignored once any countdown has started.
            imLinkMessageContent.map.put("freeTimeMills", "60000");
            imLinkMessageContent.map.put("cname", channelName);
            imLinkMessageContent.map.put("autoFainLink", "false");
            startFreeCall(imLinkMessageContent, false);
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.ExitChannelMessage2005)) {
            LogUtil.loge("OkHttpResult", "appCallBackOneToOne get2005");
            if (!receivedLink2008) {
                CallTimingTracker.onExitMessage();
            }
            handleExitChannel(imLinkMessageContent);
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.AccountBalanceChanged)) {
            uiHelper.onBalanceChanged();
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.SpecialEffectGift)) {
            /**
             * 特效礼物
             */
            try {
                // Parsing errors, such as a missing or non-numeric "giftCuont", are caught here,
                // and no effect is shown.
                GiftEffectModel giftEffectModel = new GiftEffectModel();
                giftEffectModel.sendUserPic = imLinkMessageContent.map.get("sendUserPic");
                giftEffectModel.sendUserName = imLinkMessageContent.map.get("sendUserName");
                giftEffectModel.receiverNickname = imLinkMessageContent.map.get("dnickname");
                giftEffectModel.giftCount = Integer.parseInt(imLinkMessageContent.map.get("giftCuont"));
                giftEffectModel.giftId = imLinkMessageContent.map.get("giftId");
                giftEffectModel.sendUserId = imLinkMessageContent.map.get("sendUserId");
                giftEffectModel.giftName = imLinkMessageContent.map.get("giftName");
                uiHelper.showEffectGift(giftEffectModel, lianMaiType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.getBeanChange)) {
            if (uiHelper != null) {
                uiHelper.refreshGoldUI();
            }
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.goRecommend2)) {
            // Only these two entry sources close on goRecommend2. finishRequested stops random
            // match from diverting.
            if (from.equals("FromPelvobexStyle") || from.equals("FromRandomMatch")) {
                finishRequested = true;
                finish();
            }
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.showUnlikeButton)) {
            // INVISIBLE instead of GONE keeps the like controls' layout space.
            findViewById(R.id.iv_like).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_like_word).setVisibility(View.INVISIBLE);
        } else if (imLinkMessageContent.KEY.equals(EventBusBaseData.showLikeButton)) {
            findViewById(R.id.iv_like).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_like_word).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(imLinkMessageContent.KEY, EventBusBaseData.LuckBuyVipDialog2Dismiss)) {
            //购买成功之后关闭页面，这里专门给机器人做的，其他地方不做
            if (TextUtils.equals(from, "FromRobotCall")) {
                if (RobotMessageInfo.isVipBought()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for every entry except random match, where it closes without the result
        // screen.
        if (TextUtils.equals(from, "FromRandomMatch")) {
            finishRequested = true;
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        LogUtil.loge(TAG, "finish 上");
        // callStartTime is set in onUserJoined, and the duration is computed on every call to
        // finish.
        long callDuration = (System.currentTimeMillis() - callStartTime) / 1000;
        // 埋点逻辑
        if (uiHelper != null) {
            UserInfoBean info = uiHelper.getUserInfo();
            if (info != null) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.LiveActivityFinishShowDialog;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("otherUserId", info.userId);
                eventBusBaseData.map.put("otherAppId", info.appId);
                eventBusBaseData.map.put("otherId", "" + info.id);
                eventBusBaseData.map.put("getMessage2008LiveId", "" + liveIdFromMessage);
                eventBusBaseData.map.put("otherheadImg", info.headImg);
                eventBusBaseData.map.put("otherNickName", info.nickname);
                eventBusBaseData.map.put("otherAge", info.getAge());
                eventBusBaseData.map.put("startPkTime", "" + callStartTime);
                eventBusBaseData.map.put("userFreeCardTime", "" + freeCardTime);
                eventBusBaseData.map.put("userFreeCard", String.valueOf(hasFreeCard));
                eventBusBaseData.map.put("affinity", "" + affinity);
                eventBusBaseData.map.put("roomGuideTime", "" + roomGuideTime);
                eventBusBaseData.map.put("getMessage2008FromSocket", String.valueOf(receivedLink2008));
                if (uiHelper != null && uiHelper.getLinkPrice() != null) {
                    long price = uiHelper.getLinkPrice().price;
                    eventBusBaseData.map.put("price", "" + price);
                }
                eventBusBaseData.map.put("callTime", callDuration + "");
                EventBus.getDefault().post(eventBusBaseData);
            }
        }
        DataHandler.resetCallData();
        // For random match this returns early after opening the result screen. The finishDone
        // callback calls finish again with allowRandomReturn false, which reaches the teardown
        // below.
        if (tryRandomMatchFinish()) return;
        // Everything below runs once, whatever the number of finish calls.
        if (finishCalled) return;
        finishCalled = true;
        super.finish();
        LogUtil.loge(TAG, "finish 下");
        handler.removeCallbacksAndMessages(null);
        callTimer.cancel();
        statsManager().clearAllData();
        // Code 2 reports the hang-up. onJoinChannelSuccess reports the join with code 1 for the
        // same channel.
        if (channelName != null && linkUid != null) {
            LinkNetWorkHelper.reportAppCallBack(channelName, linkUid, 2);//告知后台，链接被挂断
        }
        rtcEngine().stopPreview();
        CallSoundPlayer.getInstance().stop();
        if (uiHelper != null) {
            uiHelper.cancelTimers();
        }
        if (uiHelper != null) {
            uiHelper.releasePlayer();
        }
        // The client returns to audience and its local video is removed, except in version two.
        if (!isAbVersionTwo) {
            startAsAudience();
        }
        if (DataHandler.get2008MessageTime != 0) {
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime) / 1000));
            kvMap.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime) / 1000));
            kvMap.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
            kvMap.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
            kvMap.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
            kvMap.put("mySelfJoinSuccess", String.valueOf(mySelfJoined));
            kvMap.put("otherJoinSuccess", String.valueOf(otherJoined));
            kvMap.put("hadSeeOther", String.valueOf(hadSeeOther));
            kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_get2008LiveActivityOnDestroy", kvMap);
        }
        // Reset so the next call's rejection and teardown analytics start fresh.
        DataHandler.get2008MessageTime = 0;
        Logger.d("RoomListFragment", "finish           1");
        LogUtil.loge("previewState", "LiveActivityonDestroy");
        MediaPlaybackManager.getInstance(AppContextHolder.getContext()).release();
        RobotMessageInfo.robotInfo = null;
        RobotMessageInfo.robotMessage = null;
        handler.removeCallbacksAndMessages(null);
        // Unregistered here instead of in onDestroy, so no bus message reaches a finishing screen.
        EventBus.getDefault().unregister(this);
        // A still-pending outgoing request is cancelled on the server for this peer.
        if (!TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
            if (uiHelper != null && uiHelper.getUserInfo() != null) {
                LinkNetWorkHelper.cancelLinkRequest(uiHelper.getUserInfo().userId, uiHelper.getUserInfo().appId);
            }
        }
        DataHandler.liveActivityIsLive = false;
        DataHandler.requestLinkCname = null;
        DataHandler.requestLinkLiveId = null;
        // Engine callbacks are detached before leaving the channel, so this activity gets no
        // further RTC events.
        removeEventHandler(this);
        rtcEngine().leaveChannel();
        // Tells the voice room that the live call is over.
        if (ServiceLocator.getService(RoomService.class).isInTheRoom()) {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.leaveLiveToRoom;
            EventBus.getDefault().post(eventBusBaseData);
        }
        showMissCallIfNeeded();
        if (linkStateHelper != null) {
            linkStateHelper.release();
        }
        if (freeCallHelper != null) {
            freeCallHelper.release();
        }
    }

    /**
     * 显示miss弹框 关闭直播
     */
    private void showMissCallIfNeeded() {
        // Only unanswered outgoing link calls count. The counter increments on each one and is not
        // reset here. The threshold comes from the "close_online" config and defaults to 2 when
        // missing or unparsable. For example, with no config the dialog is posted on the second
        // miss and on every miss after that.
        if (TextUtils.equals(from, "FromLianMai")) {
            if (uiHelper != null && !uiHelper.acceptViewed) {
                DataHandler.notAcceptLinkNum++;
                int closeCount = 2;
                String closeOnline = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("close_online");
                try {
                    closeCount = Integer.parseInt(closeOnline);
                } catch (Exception e) {

                }
                if (DataHandler.notAcceptLinkNum >= closeCount) {
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.showMissCallDialog;
                    EventBus.getDefault().post(eventBusBaseData);
                }
            }
        }
    }

    /**
     * 插入通话时长消息
     */
    public void insertDurationMessage() {
        // The flag is set even when the checks fail, so a call with no recorded start time never
        // writes a message later.
        if (!historyInserted) {
            if (uiHelper != null && !TextUtils.isEmpty(uiHelper.otherVisId) && uiHelper.startTime != 0) {//不为0才认为有效
                String duration = TimeFormatter.formatDuration(uiHelper.startTime);
                String tips = String.format(AppContextHolder.getContext().getString(R.string.str_duration), duration);
                ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, uiHelper.otherVisId, tips);
            }
            historyInserted = true;
        }
    }

    /**
     * 随机匹配结束回调
     *
     * @return
     */
    private boolean tryRandomMatchFinish() {
        // Returns true only for random match while a return is allowed, the user did not ask to
        // leave, and the helper exists. Trace: the first finish returns true, the callback clears
        // allowRandomReturn, and the second finish gets false and tears down.
        if (TextUtils.equals(from, "FromRandomMatch")) {
            if (!allowRandomReturn || finishRequested || uiHelper == null) {
                return false;
            }
            if (uiHelper != null) {
                if (!TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
                    if (uiHelper.getUserInfo() != null) {
                        LinkNetWorkHelper.cancelLinkRequest(uiHelper.getUserInfo().userId, uiHelper.getUserInfo().appId);
                    }
                }
                if (uiHelper.getUserInfo() != null) {
                    UserInfoBean info = uiHelper.getUserInfo();
                    ServiceLocator.getService(PelvobexService.class).startGoRandomFinishActivity(info.userId, info.appId, this, randomMatchExtras, false, new FinishDoneCallback() {
                        @Override
                        public void finishDone() {
                            allowRandomReturn = false;
                            if (randomMatchExtras != null) {
                                insertDurationMessage();
                            }
                            finish();
                        }
                    });
                }
            }
            // The channel and join flags are cleared so the summary state reflects a finished
            // match.
            channelName = null;
            mySelfJoined = otherJoined = false;
            return true;
        }
        return false;
    }

    /**
     * 用于初始化联麦数据
     *
     * @param from
     */
    private void handleFrom(final String from) {
        // The ringing sound plays for every entry except random match. Robot, random-finish and
        // Pelvobex-style calls pass true, while other entries pass false.
        if (!TextUtils.equals(from, "FromRandomMatch")) {
            if (from.equals("FromRobotCall") || from.equals("FromRandomFinishActivity") || TextUtils.equals(from, "FromPelvobexStyle")) {
                CallSoundPlayer.getInstance().play(true);
            } else {
                CallSoundPlayer.getInstance().play(false);
            }
        }
        // Random match becomes a broadcaster at once, with no ringtone and no timeout.
        if (from.equals("FromRandomMatch")) {
            startAsBroadcaster();
        }
        // When the timeout expires unanswered, a rejected-link message is sent and the screen
        // closes.
        if ("FromLianMai".equals(from) || "FromPelvobexStyle".equals(from)) {
            /**
             * 点击联麦，客户端倒计时60秒
             */
            startAsBroadcaster();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHelper.sendLinkMessage(true, AppContextHolder.getContext().getString(R.string.pelvobex_rejected));
                    finish();
                }
            }, delayMillis);
        } else if ("FromMySelfCall".equals(from)) {
            /**
             * 主动给对方打电话，客户端倒计时60秒
             */
            startAsBroadcaster();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHelper.sendLinkMessage(true, AppContextHolder.getContext().getString(R.string.pelvobex_not_answer));
                    finish();
                    if (uiHelper.getUserInfo() != null) {
                        LinkNetWorkHelper.cancelLinkRequest(uiHelper.getUserInfo().userId, uiHelper.getUserInfo().appId);
                    }
                    CallTimingTracker.onCallTimeout();
                }
            }, delayMillis);
        } else if ("FromRobotCall".equals(from) || from.equals("FromRandomFinishActivity")) {
            /**
             * 给机器人拨打电话，客户端倒计时60秒
             */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHelper.cancelCall();
                    finish();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        // Stats are written only when collection is enabled and an entry exists for this uid.
        if (!statsManager().isEnabled()) return;
        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;
        data.setAudioNetDelay(stats.networkTransportDelay);
        data.setAudioNetJitter(stats.jitterBufferDelay);
        data.setAudioQuality(statsManager().qualityToString(stats.quality));
        data.setAudioLoss(stats.audioLossRate);
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;
        RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
        if (data == null) return;
        data.setWidth(stats.width);
        data.setHeight(stats.height);
        data.setFramerate(stats.rendererOutputFrameRate);
        data.setVideoDelay(stats.delay);
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        // The local entry is stored under uid 0.
        StatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        // The sizes come from the configured encoder dimensions, not the stats callback. Only the
        // frame rate is measured.
        VideoEncoderConfiguration.VideoDimensions videoDim = videoDimensions;
        data.setWidth(videoDim.width);
        data.setHeight(videoDim.height);
        data.setFramerate(stats.sentFrameRate);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) return;

        LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
        if (data == null) return;

        data.setLastMileDelay(stats.lastmileDelay);
        data.setRecvLoss(stats.rxPacketLossRate);
        data.setSendLoss(stats.txPacketLossRate);
        data.setAudioRecvBitrate(stats.rxAudioKBitRate);
        data.setAudioSendBitrate(stats.txAudioKBitRate);
        data.setCpuApp(stats.cpuAppUsage);
        data.setCpuTotal(stats.cpuAppUsage);
        data.setVideoSendBitrate(stats.txVideoKBitRate);
        data.setVideoRecvBitrate(stats.rxVideoKBitRate);
    }

    @Override
    public void onCallDone() {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) return;
        StatsData data = statsManager().getStatsData(uid);
        if (data == null) return;
        data.setSendQuality(statsManager().qualityToString(txQuality));
        data.setRecvQuality(statsManager().qualityToString(rxQuality));
    }

    /**
     * Lets other code, such as the UI helper, drop the pending timeouts and preview without
     * finishing.
     */
    public void cancelHandlerCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The whole container is cleared, not just this uid's view.
     */
    public void removeRemoteUser(int uid) {
        LogUtil.logMethodLastLvel("VoiceEngineEventHandler", "removeRemoteUser  " + uid);
        removeRtcVideo(uid, false);
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
    }

    /**
     * Sends the same hang-up code as finish, without tearing down.
     */
    public void reportLinkHangUp() {
        if (channelName != null && linkUid != null) {
            LinkNetWorkHelper.reportAppCallBack(channelName, linkUid, 2);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // A first frame that arrives while closing only leaves the channel.
        if (isFinishing() || isDestroyed()) {
            rtcEngine().leaveChannel();
            return;
        }
        CallTimingTracker.onFirstRemoteVideo(uid);
        LinkEventReporter.reportFirstRemoteVideo(uid, elapsed, channelName, from);
        HashMap<String, String> kvMap = new HashMap<>();
        hadSeeOther = true;
        kvMap.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(LiveActivity.this, XYPermissionConstant.STRORAGE_CAMERA_AND_AUDIO)));
        kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_chatting_view", kvMap);
        // The engine delivers this callback off the UI thread, so view work is moved onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRobotAHui) {
                    startAsBroadcaster();
                }
                // Random match prepares the remote surface but does not attach it. showOneToOne
                // adds it to the container later.
                if (TextUtils.equals(from, "FromRandomMatch")) {
                    remoteDecoded = true;
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    remoteView = prepareRtcVideo(uid, false);
                } else {
                    // Outside random match, the first decoded stream that finds an empty container
                    // wins, and later ones are ignored.
                    if (videoContainer.getChildCount() > 0) {
                        return;
                    }
                    remoteDecoded = true;
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    remoteView = prepareRtcVideo(uid, false);

                    // If the user can't afford the link price but holds a free card, style 1 puts
                    // the anchor's video in the free-calling layout. For example, gold 20, price
                    // 60 and a free card give the free-calling layout. Otherwise the video goes in
                    // the normal container.
                    if (uiHelper.linkPrice != null && (PelvobexUserModel.getGold() < uiHelper.linkPrice.price) && DataHandler.userFreeCard()) {
                        if (callingStyle == 1) {
                            newFreeCallingLayout.addAnchorView(remoteView);
                        } else {
                            videoContainer.addView(remoteView);
                        }
                    } else {
                        videoContainer.addView(remoteView);
                    }
                }
                uiHelper.onFirstVideoDecoded();
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // A join that completes after closing is reported and immediately left.
        if (isFinishing() || isDestroyed()) {
            LinkEventReporter.reportJoinAfterFinish(channel, uid, elapsed, from);
            rtcEngine().leaveChannel();
            return;
        }
        DataHandler.hadGoLiving = true;
        LinkEventReporter.reportJoinSuccess(channel, uid, elapsed, from);
        mySelfJoined = true;
        // Code 1 reports the join to the backend.
        LinkNetWorkHelper.reportAppCallBack(channel, String.valueOf(uid), 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uiHelper.hideConnectingView();
                uiHelper.startCallTimer();
                uiHelper.showCallControls();
                uiHelper.showRobotGiftUI();
            }
        });
        onRemoteJoined();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (isFinishing() || isDestroyed()) {
            //页面销毁或者浮窗不必走流程
            rtcEngine().leaveChannel();
            return;
        }
        // The peer joining cancels the ringtone and the no-answer timeout. setPk(true) makes
        // payFinish and onUserOffline treat this as a live call.
        onCallConnected();
        otherJoined = true;
        uiHelper.setPk(true);
        LinkEventReporter.reportUserJoined(uid, elapsed, from, channelName);
        onRemoteJoined();
        callStartTime = System.currentTimeMillis();
        //查询好感度
        BatchQueryRoleAndStateInfoAo infoAo = new BatchQueryRoleAndStateInfoAo();
        infoAo.ids = otherUserId;
        infoAo.time = String.valueOf(0);
        infoAo.userId = PelvobexUserModel.getUserId();
        // The affinity query is asynchronous. Only a non-empty result with a parseable first entry
        // updates affinity, and every failure is swallowed.
        CommonProxy.batchQueryRoleAndStateInfo(infoAo, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
            @Override
            public void onSuccess(List<BatchQueryRoleAndStateInfoBean> data) {
                try {
                    if (data != null && data.size() > 0) {
                        affinity = Integer.parseInt(data.get(0).affinity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        if (isFinishing() || isDestroyed()) {
            //页面销毁或者浮窗不必走流程
            rtcEngine().leaveChannel();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a live call reacts. Reason 0 or 1 also closes the screen, while other
                // reasons only remove the remote video.
                if (uiHelper != null && uiHelper.isPk) {
                    removeRemoteUser(uid);
                    if (reason == 0 || reason == 1) {
                        //埋点
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        HashMap<String, String> kvMap = new HashMap<>();
                        if (!TextUtils.isEmpty(channelName)) {
                            kvMap.put("channel", channelName);
                        }
                        kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
                        PelvobexUserBehaviorManager.getInstance().onKVEvent("onUserOffline", kvMap);
                        finish();
                    }
                }
            }
        });
    }

    public void startLocalPreview() {
        // Posted instead of run inline, so a call from handleFrom in onCreate runs after
        // newFreeCallingLayout and the containers are assigned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                rtcEngine().setLocalVideoMirrorMode(0);
                localView = prepareRtcVideo(0, true);
                // Stacks the local preview above the full-screen remote surface.
                localView.setZOrderOnTop(true);
                localView.setZOrderMediaOverlay(true);
                RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(-1, -1);
                // With a free card and calling style 1, the local view goes into the free-calling
                // layout. Otherwise it goes to the helper's local slot.
                if (DataHandler.userFreeCard() && callingStyle == 1) {
                    newFreeCallingLayout.addMyView(localView, localParams);
                } else {
                    uiHelper.addLocalSurface(localView, localParams);
                }
                rtcEngine().startPreview();
            }
        });
    }

    /**
     * If setting the role throws, the screen closes. The preview itself runs later on the handler.
     */
    public void startAsBroadcaster() {
        try {
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            startLocalPreview();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Switching to audience stops publishing, and the local surface is removed.
     */
    public void startAsAudience() {
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        removeRtcVideo(0, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("LiveFrom", DataHandler.goLiveActivityFrom);
        kvMap.put("otherVsId", otherUserId);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_LiveActivityResume", kvMap);
        LogUtil.loge("LiveActivity", "LiveActivity  onResume");
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // uid 0 is treated as the local speaker. For example, speakers [(0,35),(123,80)] give 35 >
        // 10, so both helpers are notified once and the loop stops.
        SparseIntArray volumeArray = toVolumeArray(speakers);
        for (int i = 0; i < volumeArray.size(); i++) {
            int key = volumeArray.keyAt(i);
            int value = volumeArray.valueAt(i);
            if (key == 0 && value > 10) {
                if (linkStateHelper != null) {
                    linkStateHelper.onLocalSpeaking();
                }
                if (freeCallHelper != null) {
                    freeCallHelper.onLocalSpeaking();
                }
                break;
            }
        }
    }


    /**
     * A null array gives an empty result. A repeated uid keeps its last volume, because append
     * replaces an existing key.
     */
    public SparseIntArray toVolumeArray(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        SparseIntArray volumeList = new SparseIntArray();
        if (speakers != null) {
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                volumeList.append(speaker.uid, speaker.volume);
            }
        }
        return volumeList;
    }

    @Override
    public void onDestroy() {
        // isRunning is cleared here, after teardown has already happened in finish.
        super.onDestroy();
        isRunning = false;
    }

    /**
     * Static setter that returns the value it was given, so it can be used inside an expression.
     */
    public static boolean setRemoteDecoded(LiveActivity activity, boolean decoded) {
        activity.remoteDecoded = decoded;
        return decoded;
    }
}
