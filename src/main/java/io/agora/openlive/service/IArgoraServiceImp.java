/*
 * Wraps one Agora RtcEngine together with its engine settings and stats switch, and routes every
 * kind of call start (own call, incoming link request, robot call, recommended anchor) to
 * LiveActivity, RobotCallActivity or an EventBus event. init must run first: it creates the engine
 * with the shared event dispatcher and then loads saved preferences, and rtcEngine(),
 * creatSurfaceView and leaveChannel all work on that engine. For an own call, the chain runs
 * through a server pre-check, a user id lookup that may be answered from a local cache, and two
 * block checks. Only then does goLiveActivity open the call screen.
 */
package io.agora.openlive.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserCacheHelper;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.DeviceHelper;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.agora.openlive.R;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.RtcEventDispatcher;
import io.agora.openlive.rtc.RtcEventListener;
import io.agora.openlive.stats.StatsManager;
import io.agora.openlive.utils.PrefsHelper;

import app.link.api.LinkApiClient;

import app.core.callback.user.UserIdCallback;
import app.core.callback.user.UserInfoCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.activities.RobotCallActivity;
import io.agora.openlive.data.AnchorShowItem;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.LinkPriceResult;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.helper.LinkNetWorkHelper;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the service interface that callers reach through ServiceLocator, which goLiveActivity
 * itself also uses to resolve user ids.
 */
public class IArgoraServiceImp implements IArgoraService, Serializable {
    /**
     * Shared engine settings, filled from preferences by initConfig and handed out by
     * engineConfig().
     */
    private EngineConfig mGlobalConfig = new EngineConfig();
    /**
     * Passed to RtcEngine.create in init, so the listeners added through registerEventHandler
     * receive the engine's callbacks through this one object.
     */
    private RtcEventDispatcher mHandler = new RtcEventDispatcher();
    /**
     * Stays null until init succeeds; if RtcEngine.create throws, the exception is caught and this
     * remains null.
     */
    private RtcEngine mRtcEngine;
    private StatsManager mStatsManager = new StatsManager();

    /**
     * Loads saved settings after the engine exists. The profile index defaults to 2 when never
     * saved. The single stats flag is written to both the config and the stats manager, so the two
     * always agree after init.
     */
    private void initConfig(Context context) {
        SharedPreferences pref = PrefsHelper.getPreferences(context.getApplicationContext());
        EngineConfig config = mGlobalConfig;

        config.setProfileIndex(pref.getInt("pref_profile_index", 2));

        boolean enableStat = pref.getBoolean("pref_enable_stats", false);
        mGlobalConfig.setEnableStats(enableStat);
        mStatsManager.setEnabled(enableStat);
    }

    @Override
    public void CheckBeforeLianMai(Activity activity, String vsId, String from, DialogInterface.OnDismissListener listener) {

        // Asks the server whether a call to vsId may start now; every branch of the outcome is
        // decided in the callbacks below.
        LinkApiClient.checkAnchorLianMai(vsId, new RetrofitCallback<CheckBeforeLianMaiResult>() {
            @Override
            public void onSuccess(CheckBeforeLianMaiResult checkBeforeLianMaiResult) {
                // The request is asynchronous, so the calling screen may have closed meanwhile;
                // the result is then dropped.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                // A positive check goes straight to the normal call path with the same vsId and
                // source.
                if (checkBeforeLianMaiResult.checkResult) {
                    goLiveActivity(activity, vsId, from);
                    return;
                }
                // A refused call first clears the stored call data before any fallback UI is
                // shown.
                DataHandler.resetCallData();
                if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isVip()) {
                    List<AnchorShowItem> list = checkBeforeLianMaiResult.angleList;
                    if (list != null && list.size() > 0) {
                        List<String[]> data = new ArrayList<>();
                        for (AnchorShowItem item : checkBeforeLianMaiResult.angleList) {
                            // Each anchor is flattened into six strings in a fixed order: vsid,
                            // appId, head image, nickname, age, price. Numbers become text by
                            // concatenation, so age 23 becomes "23".
                            String[] anchorInfo = {item.getVsid(), item.getAppId(), item.getHeadImg(), item.getNickName(), item.getAge() + "", item.getPrice() + ""};
                            data.add(anchorInfo);
                        }
                        // Even with anchors available, the guide view is shown only when the pay
                        // switch is on; otherwise the user just gets the busy toast.
                        if (!ServiceLocator.get(IPayService.class).isPaySwitch()) {
                            ToastUtils.show("Anchors are busy now, please wait.");
                        } else {
                            ServiceLocator.get(PelvobexService.class).startOfflineGuideView(data, listener);
                        }
                    } else {
                        // A null or empty anchor list ends in the busy toast.
                        ToastUtils.show("Anchors are busy now, please wait.");
                    }
                } else if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isVip()) {
                    if (AppManager.getAppManager().getTopActivity() == null || AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
                        return;
                    }
                    ServiceLocator.get(PelvobexService.class).getDiamondDialog(AppManager.getAppManager().getTopActivity(), listener).show();
                } else {
                    // The dialog is attached to the current top activity, not to the passed one,
                    // so that activity is checked for being alive first.
                    if (AppManager.getAppManager().getTopActivity() == null || AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
                        return;
                    }
                    // Shows the VIP dialog on the top activity; the caller's dismiss listener is
                    // passed through.
                    ServiceLocator.get(PelvobexService.class).getVipDialog(AppManager.getAppManager().getTopActivity(), 11, listener).show();
                }
            }


            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A failed check does not block the user: the call proceeds exactly as if the
                // check had passed.
                goLiveActivity(activity, vsId, from);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                // With no network, nothing is opened; only a toast is shown.
                ToastUtils.show("Please check your network status!");
            }
        });

    }

    @Override
    public SurfaceView creatSurfaceView() {
        // Needs init to have run, since rtcEngine() is null before that. The local user is set up
        // as broadcaster with mirror mode 0 before the renderer is bound.
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine().setLocalVideoMirrorMode(0);
        SurfaceView localSurfaceView = RtcEngine.CreateRendererView(AppContextHolder.getContext());
        // Hidden render mode fills the view and crops overflow; uid 0 denotes the local user.
        VideoCanvas videoCanvas = new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        rtcEngine().setupLocalVideo(videoCanvas);
        // Both z-order flags place this preview surface above other surfaces in the window.
        localSurfaceView.setZOrderOnTop(true);
        localSurfaceView.setZOrderMediaOverlay(true);
        // Preview starts only after the canvas is bound, so frames have a view to draw into.
        rtcEngine().startPreview();
        return localSurfaceView;
    }

    @Override
    public void destroy() {
        // Releases the SDK engine through the static call.
        RtcEngine.destroy();
    }

    public EngineConfig engineConfig() {
        return mGlobalConfig;
    }

    /**
     * 获取联麦价格
     */
    @Override
    public void getLinkPrice(String appId, String userId, UserIdCallback iUserListener) {
        // Returns the link price through a UserIdCallback: the price, turned into text, goes in
        // the first argument and null in the second. Only onSuccess is overridden, so
        // iUserListener hears nothing when the request fails.
        LinkRequestAo requestAo = new LinkRequestAo();
        requestAo.appId = appId;
        requestAo.userId = userId;
        LinkApiClient.getLinkPrice2(requestAo, new RetrofitCallback<LinkPriceResult>() {
            @Override
            public void onSuccess(LinkPriceResult linkPriceResult) {
                iUserListener.getUserId(linkPriceResult.price + "",null);
            }
        });
    }

    @Override
    public void getUserId(String vsId, UserIdCallback iUserListener) {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = vsId;
        // A cache hit answers synchronously on the calling thread; a miss goes to the network and
        // answers later in onSuccess.
        if (UserCacheHelper.containUser(vsId)) {
            UserInfoBean user = UserCacheHelper.getUserInfo(vsId);
            iUserListener.getUserId(user.userId, user.appId);
            return;
        }
        LinkApiClient.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // The result is cached under its id field, so later calls whose vsId equals that
                // id are served from the cache.
                UserCacheHelper.putUsrInfo(String.valueOf(userInfoBean.id), userInfoBean);
                iUserListener.getUserId(userInfoBean.userId, userInfoBean.appId);
            }
        });
    }


    /**
     * 根据vsid获取用户信息
     */
    @Override
    public void getUserInfo(String vsId, UserInfoCallback iUserListener) {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = vsId;
        // Same cache-then-network pattern as getUserId, but it delivers nickname, userId, appId,
        // id as text, and head image, in that order.
        if (UserCacheHelper.containUser(vsId)) {
            UserInfoBean user = UserCacheHelper.getUserInfo(vsId);
            iUserListener.getUserInfo(user.nickname, user.userId, user.appId,String.valueOf(user.id), user.headImg);
            return;
        }
        LinkApiClient.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                UserCacheHelper.putUsrInfo(String.valueOf(userInfoBean.id), userInfoBean);
                iUserListener.getUserInfo(userInfoBean.nickname, userInfoBean.userId, userInfoBean.appId, String.valueOf(userInfoBean.id), userInfoBean.headImg);
            }
        });
    }


    /**
     * 页间跳转
     */
    @Override
    public void goLiveActivity(Activity activity, String vsId, String from) {


        // Only "FromMySelfCall" runs the user lookup and both block checks; every other source
        // opens the call directly.
        if (TextUtils.equals(from, "FromMySelfCall")) {
            // Resolves vsId to the other user's userId and appId, from cache or network, before
            // any block check can run.
            ServiceLocator.get(IArgoraService.class).getUserId(vsId, (otherUserId, otherAppId) -> {
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity == null || topActivity.isDestroyed() || topActivity.isFinishing()) {
                    return;
                }

                //根据userId  判断自己和对方之间的屏蔽关系
                //是否被对方加入黑名单
                ServiceLocator.get(RoomService.class).isBlockUser(otherAppId, otherUserId, AppInfo.getAppId(), PelvobexUserModel.getUserId(), new RetrofitCallback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        if (AppManager.getAppManager().topActivityIsNotOk()) {
                            return;
                        }
                        // The server answers with a map whose "isBlock" entry is unboxed directly
                        // to a boolean.
                        boolean mutual = (boolean) map.get("isBlock");
                        if (mutual) {
                            ToastUtils.show(R.string.str_you_had_been_blocked);
                            return;
                        } else {
                            //获取自己是否添加对方到黑名单
                            ServiceLocator.get(RoomService.class).isBlockUser(AppInfo.getAppId(), PelvobexUserModel.getUserId(), otherAppId, otherUserId, new RetrofitCallback<Map>() {
                                @Override
                                public void onSuccess(Map map) {
                                    if (AppManager.getAppManager().topActivityIsNotOk()) {
                                        return;
                                    }
                                    boolean mutual = (boolean) map.get("isBlock");
                                    if (mutual) {
                                        ToastUtils.show(R.string.str_had_add_black_list);
                                    } else {
                                        //是否在直播间
                                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                            return;
                                        }
                                        // topActivity was captured when the id lookup returned. If
                                        // it is the live room screen, the call goes to that screen
                                        // as an EventBus event instead of opening LiveActivity on
                                        // top of it.
                                        if (topActivity.getClass().getName()
                                                .equals(
                                                        "com.obnotro.app.room.room.main.LiveRoomActivity"
                                                )
                                        ) {
                                            EventBusBaseData startCallData = new EventBusBaseData();
                                            startCallData.KEY = EventBusBaseData.callInRoom;
                                            HashMap<String, String> callMap = new HashMap<>();
                                            callMap.put("from", from);
                                            callMap.put("ohterVsId", vsId);
                                            startCallData.map = callMap;
                                            EventBus.getDefault().post(startCallData);
                                        } else {
                                            // Started for a result with request code 100, so the
                                            // launching activity can react when the call screen
                                            // closes.
                                            Intent intent = new Intent(activity, LiveActivity.class);
                                            intent.putExtra("from", from);
                                            intent.putExtra("ohterVsId", vsId);
                                            activity.startActivityForResult(intent, 100);
                                        }
                                        // The video pager and robot call screens are finished once
                                        // the call starts.
                                        if (activity.getClass().getName().equals("com.obnotro.freecall.home.home.VideoViewPagerActivity") || activity.getClass().getName().equals(RobotCallActivity.class.getName())) {
                                            activity.finish();
                                        }

                                    }
                                }
                            });
                        }
                    }
                });

            });

        } else {
            // This branch skips the block checks and tests the passed activity, not the top
            // activity, for being the live room screen.
            if (activity.getClass().getName().equals("com.obnotro.app.room.room.main.LiveRoomActivity")) {
                EventBusBaseData startCallData = new EventBusBaseData();
                startCallData.KEY = EventBusBaseData.callInRoom;
                HashMap<String, String> callMap = new HashMap<>();
                callMap.put("from", from);
                callMap.put("ohterVsId", vsId);
                startCallData.map = callMap;
                EventBus.getDefault().post(startCallData);
            } else {
                Intent intent = new Intent(activity, LiveActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("ohterVsId", vsId);
                activity.startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * 房间内页间跳转
     */
    @Override
    public void goLiveActivityInRoom(Activity activity, String vsid, String from, EventBusBaseData getMessage2008) {
        // Variant used inside a room: it always opens LiveActivity, marks isRoom true and forwards
        // the room message under "getMessage2008".
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isRoom", true);
        intent.putExtra("ohterVsId", vsid);
        intent.putExtra("getMessage2008", getMessage2008);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public synchronized void init(Context context, String appID) {
        try {
            LogUtil.loge("IArgoraServiceImp", "iargora  " + appID);
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), appID, mHandler);
            // Live broadcasting profile, which allows setClientRole(broadcaster) in
            // creatSurfaceView to take effect.
            mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when engine creation failed, so preferences are always loaded.
        initConfig(context);
    }


    @Override
    public void leaveChannel() {
        // Calling this before init, or after a failed init, does nothing.
        if (null != rtcEngine()) {
            rtcEngine().leaveChannel();
        }
    }


    /**
     * 拒绝连麦
     */
    @Override
    public void refuseLink(String userId, String appId) {
        // Sends the refusal through LinkNetWorkHelper with a fixed third argument.
        LinkNetWorkHelper.refuseLinkRequest(userId, appId, "daima");
    }


    /**
     * Listeners added here receive engine callbacks through the dispatcher given to
     * RtcEngine.create.
     */
    public void registerEventHandler(RtcEventListener handler) {
        mHandler.add(handler);
    }

    public void removeEventHandler(RtcEventListener handler) {
        mHandler.remove(handler);
    }

    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    /**
     * 来自连麦
     */
    @Override
    public void startLiveFromLianMai(Context context, String otherVsId, String lianmaiType, String requestForLianM, String from, String cname, String liveId) {
        // Lights the screen and unlocks the device before any call UI is shown for the incoming
        // link request.
        DeviceHelper.lightScreen(AppContextHolder.getContext());
        DeviceHelper.unlock(AppContextHolder.getContext());
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        // If the live room screen is on top and alive, the answer goes to that screen as a
        // callAnswerInRoom event, with requestForLianM under "userInfoBean"; lianmaiType is not
        // sent on this path.
        if (topActivity != null && !topActivity.isDestroyed() && !topActivity.isFinishing() && topActivity.getClass().getName().equals(
                "com.obnotro.app.room.room.main.LiveRoomActivity"
        )) {
            EventBusBaseData callAnswerData = new EventBusBaseData();
            callAnswerData.KEY = EventBusBaseData.callAnswerInRoom;
            HashMap<String, String> map = new HashMap<>();
            callAnswerData.map = map;
            map.put("from", "FromLianMai");
            map.put("ohterVsId", otherVsId);
            map.put("userInfoBean", requestForLianM);
            EventBus.getDefault().post(callAnswerData);
        } else {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("from", "FromLianMai");
            intent.putExtra("ohterVsId", otherVsId);
            intent.putExtra("lianmaiType", lianmaiType);
            // FLAG_ACTIVITY_NEW_TASK is required because context need not be an Activity here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Records the channel name and this entry point in DataHandler statics, then logs an
        // analytics event. The from argument reaches only that event; the screen always gets
        // "FromLianMai".
        DataHandler.cNameFrom2007 = cname;
        HashMap<String, String> values = new HashMap<>();
        values.put("ohterVsId", otherVsId);
        values.put("lianmaiType", lianmaiType);
        values.put("cname", cname);
        values.put("liveId", liveId);
        values.put("from", from);
        DataHandler.goLiveActivityFrom = "startLiveFromLianMai";
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GoLiveActivity_FromLianMain", values);
    }

    /**
     * 房间内页间跳转
     */
    @Override
    public void startLiveFromLianMaiInRoom(Context context, String otherVsId, EventBusBaseData getMessage2008, String from, String lianmaiType) {
        // In-room variant: it always opens LiveActivity with isRoom true, the room message under
        // "getMessage2008" and a new-task flag.
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("from", "FromLianMai");
        intent.putExtra("isRoom", true);
        intent.putExtra("lianmaiType", lianmaiType);
        intent.putExtra("ohterVsId", otherVsId);
        intent.putExtra("getMessage2008", getMessage2008);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 来自机器人
     */
    @Override
    public void startLiveFromRobot(Context context, String otherVsId, String vedioUrl, String privateImageUrl, boolean rejectNotify, String msgId, String angleUserId, String robotStyleAbVersion, boolean isRobotAhuiCall
            , String targetUid, String targetAppId, String targetUserId) {
        // A robotStyle of 1 opens RobotCallActivity with the video, image and target ids; any
        // other value opens LiveActivity marked "FromRobotCall". msgId, rejectNotify and the A/B
        // fields are sent only on the LiveActivity path.
        if (PelvobexAppConfigHelper.getRobotRecommendCalling().robotStyle == 1) {
            Intent intent = new Intent(context, RobotCallActivity.class);
            intent.putExtra("videoUrl", vedioUrl);
            intent.putExtra("privateImageUrl", privateImageUrl);
            intent.putExtra("uid", targetUid);
            intent.putExtra("targetAppId", targetAppId);
            intent.putExtra("targetUserId", targetUserId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("from", "FromRobotCall");
            intent.putExtra("ohterVsId", otherVsId);
            intent.putExtra("vedioUrl", vedioUrl);
            intent.putExtra("rejectNotify", rejectNotify);
            intent.putExtra("privateImageUrl", privateImageUrl);
            intent.putExtra("msgId", msgId);
            intent.putExtra("robotStyleAbVersion", robotStyleAbVersion);
            intent.putExtra("isRobotAHuiCall", isRobotAhuiCall);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The analytics event and the DataHandler entry point are recorded only for the
            // LiveActivity path, not for robot style 1.
            HashMap<String, String> values = new HashMap<>();
            values.put("from", "startLiveFromRobot");
            values.put("ohterVsId", otherVsId);
            DataHandler.goLiveActivityFrom = "startLiveFromRobot";
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GoLiveActivityFromRobot", values);
        }
    }

    @Override
    public void startRecommendAnchor(Context context, String videoUrl, String privateImageUrl, String targetAppId, String targetUserId) {
        // Reuses RobotCallActivity, marked "recommend", with the anchor's video, image and target
        // ids but no uid extra.
        Intent intent = new Intent(context, RobotCallActivity.class);
        intent.putExtra("from", "recommend");
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("privateImageUrl", privateImageUrl);
        intent.putExtra("targetAppId", targetAppId);
        intent.putExtra("targetUserId", targetUserId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The enabled flag of this stats manager is set by initConfig from the saved preference.
     */
    public StatsManager statsManager() {
        return mStatsManager;
    }



}
