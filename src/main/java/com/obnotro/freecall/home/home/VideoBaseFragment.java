/*
 * Plays one anchor's list of short clips in a row inside a page of a larger list of pages, and
 * shows a segmented progress bar, profile details, online status and call, follow and room
 * actions. showUI binds the profile and listeners and calls requestRemain, which refreshes the
 * status and room presence from two network calls. createVideoViewThenAdd prepares a clip, and the
 * player's onStart callback starts the 100 ms startListener loop, which draws progress, detects
 * stalls and fires a one-shot call request once past 66% of the clip. playerPosition is the shared
 * cursor into goddessDetail's secrets list; taps and onFinish move it, and past either end they
 * post videoPlayerSetCurrentItem on EventBus with a target page index. Watched anchor and clip ids
 * persist as JSON arrays in KeyValueStore, and status and room caches live in static DataHandler
 * maps.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;
import app.fileutil.NetworkUtils;
import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoAo;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TagUtilShow;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.AnchorTagDialog;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.tracking.event.report.TrackingHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nothing in this class inflates the layout or assigns rootView, videoParent, llParent, viewList,
 * viewWidth, goddessDetail, myPosition or allSize. They must be set before showUI,
 * createVideoViewThenAdd or startListener run, because those methods read them directly; only
 * videoParent, rootView and goddessDetail are null-checked on entry.
 */
public abstract class VideoBaseFragment extends BaseFragment {

    public View rootView;
    public ViewGroup videoParent;
    /**
     * Placeholder shown by showAnimationProgressBar when playback stalls; showUI finds it and
     * loads a local animated image into it.
     */
    public SimpleDraweeView simpleDraweeView_video_stop;
    public SVGAImageView iv_like_anim;
    public SVGAImageView svga_head_bg;
    public ImageView iv_like;
    public LinearLayout llParent;
    /**
     * Set to true only when followAnchor succeeds; nothing here resets it.
     */
    public boolean isLike;
    /**
     * Cover image of the current clip. It stays visible until onStart hides it, and clickLeft and
     * clickRight ignore taps while it is visible, so a clip that is still loading can't be
     * skipped.
     */
    public ImageView iv_big_image;
    public PelvobexGoddessDetail goddessDetail;
    /**
     * Index of this page among allSize pages; compared with 0 and allSize - 1 to pick the page
     * index posted when clips run out.
     */
    public int myPosition;
    /**
     * Read by recordHadSeeVideo2 with the same playerPosition index that selects the clip in
     * goddessDetail's secrets list.
     */
    public List<PelvobexSecretPicBean> secretPicBeanList;
    /**
     * Gates the automatic advance in onFinish; this class reads it but never assigns it.
     */
    public boolean isVisible;
    /**
     * Last position read by the progress loop; showAnimationProgressBar compares each new reading
     * with it to count unchanged ticks.
     */
    public long lastCurentPosition;
    /**
     * Count of consecutive unchanged position readings. At 9 or more the stall placeholder is
     * shown.
     */
    public int stopNum;
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread. It also drives
     * the 100 ms progress loop, which removeCallbacksAndMessages(null) stops.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the current clip in goddessDetail's secrets list. clickLeft can leave it at -1 or
     * lower, and clickRight can leave it at size or above, after a page change has been requested.
     */
    public int playerPosition = 0;
    public VideoPlayer mVideoPlayer;
    /**
     * One progress segment per clip, each holding a constraintLayout_line whose first child is
     * resized to show progress; it is indexed by playerPosition.
     */
    public List<View> viewList = new ArrayList<>();
    /**
     * Full width in pixels of a progress segment; a segment's fill width is this scaled by the
     * playback fraction.
     */
    public int viewWidth;
    public String Tag = "VideoBaseFragment";
    /**
     * Wall-clock millis when the current clip started playing; onFinish reports the elapsed
     * seconds as allTime.
     */
    public long startTime;
    /**
     * Number of pages; 1 means there is no other page to move to, so navigation either stops or
     * loops the clips.
     */
    public int allSize = 1;
    /**
     * Lets goLiveActivityafter3s fire once per clip start; onStart sets it back to true.
     */
    public boolean isFirst66 = true;
    /**
     * Wall-clock millis when prepare was called; onStart and onFinish report the whole seconds
     * since then as prepareTime.
     */
    public long prepareTime;
    public String playUrl = "";

    /**
     * Steps back one clip, or asks for the previous page when already on clip 0. Example:
     * playerPosition 0 and myPosition 2 becomes -1 and posts pos "1"; playerPosition 2 becomes 1
     * and that clip is prepared.
     */
    private void clickLeft() {
        // Ignores the tap while the cover is still shown, that is, before onStart of the previous
        // prepare has hidden it.
        if (rootView.findViewById(R.id.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        // First clip of the first page: there is nothing before it, so playerPosition is left
        // unchanged.
        if (playerPosition == 0 && myPosition == 0) {
            return;
        }
        playerPosition--;
        // Below -1 means a page change was already requested by an earlier tap; no second request
        // is posted.
        if (playerPosition < -1) {
            return;
        } else if (playerPosition <= -1) {
            if (myPosition == 0) {
                return;
            }
            if (allSize == 1) {
                return;
            }
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
            eventBusBaseData.map = new HashMap<>();
            // Target page index is sent as a string under the key "pos".
            eventBusBaseData.map.put("pos", String.valueOf(myPosition - 1));
            EventBus.getDefault()
                    .post(eventBusBaseData);
        } else if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets()
                .size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets()
                        .get(playerPosition).url, R.drawable.item_discover_default_bg);
            }
            createVideoViewThenAdd(goddessDetail.getSecrets()
                    .get(playerPosition).videoAddress);
        }
    }

    /**
     * Steps forward one clip, or past the last clip asks for the next page, wrapping to page 0
     * from the last page. Example: 3 clips, playerPosition 2 becomes 3 equal to size; with
     * myPosition 4 of allSize 5 it posts pos "0", and with myPosition 1 it posts pos "2".
     */
    private void clickRight() {
        // Same loading guard as clickLeft: taps are ignored until the current clip's cover has
        // been hidden by onStart.
        if (rootView.findViewById(R.id.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        playerPosition++;
        /*到达最后一个*/
        if (goddessDetail != null && goddessDetail.getSecrets() != null) {
            if (playerPosition >= goddessDetail.getSecrets()
                    .size()) {
                // Beyond size means the page change was already requested by a previous tap; no
                // duplicate event.
                if (playerPosition > goddessDetail.getSecrets()
                        .size()) {
                    return;
                }
                if (myPosition == allSize - 1) {
                    // A single page has nowhere to go, so the tap ends here with the clips
                    // finished.
                    if (allSize == 1) {
                        return;
                    }
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                    eventBusBaseData.map = new HashMap<>();
                    eventBusBaseData.map.put("pos", "0");
                    EventBus.getDefault()
                            .post(eventBusBaseData);
                } else {
                    if (allSize == 1) {
                        return;
                    }
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                    eventBusBaseData.map = new HashMap<>();
                    eventBusBaseData.map.put("pos", String.valueOf(myPosition + 1));
                    EventBus.getDefault()
                            .post(eventBusBaseData);
                }
                // Returns after the page request so no clip is prepared for an index equal to
                // size.
                return;
            }
            // Index is known to be below size here; the lower bound only matters if playerPosition
            // was negative before the increment.
            if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets()
                    .size()) {
                if (iv_big_image != null) {
                    iv_big_image.setVisibility(View.VISIBLE);
                    ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets()
                            .get(playerPosition).url, R.drawable.item_discover_default_bg);
                }
                createVideoViewThenAdd(goddessDetail.getSecrets()
                        .get(playerPosition).videoAddress);
            }
        }
    }

    /**
     * Registers a state listener on mVideoPlayer; it is called from createVideoViewThenAdd before
     * each prepare. Only onStart and onFinish do any work: onStart starts progress tracking, and
     * onFinish chooses the next clip or page.
     */
    private void createPlayer() {
        mVideoPlayer.registeStateListener(new PlayerStateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onLoadding() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onStart() {
                // Start of playback; onFinish measures allTime from here.
                startTime = System.currentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                // Example: prepare at 1000 ms and start at 3500 ms gives "2", because the long
                // division truncates to whole seconds.
                map.put("prepareTime", String.valueOf((System.currentTimeMillis() - prepareTime) / 1000));
                map.put("playUrl", playUrl);
                map.put("StatusFrom", DataHandler.statusFrom);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_status_play_success", map);
                // Both watched-records are written on every start, including replays of the same
                // clip; duplicates are skipped inside each method.
                recordHadSeeVideo();
                recordHadSeeVideo2(playerPosition);

                // Hiding the cover goes through the main-looper handler, so the view change
                // happens on the UI thread whatever thread the player calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iv_big_image != null) {
                            iv_big_image.setVisibility(View.GONE);
                        }
                    }
                });
                isFirst66 = true;
                // Starts the 100 ms progress loop for the new clip; onFinish clears it with
                // removeCallbacksAndMessages.
                startListener();
                LogUtil.loge(Tag, "startplayer  " + goddessDetail.getNickName() + " playerPositin " + playerPosition);
            }

            @Override
            public void onFinish() {
                // The finish event is reported before the visibility check, so it is logged even
                // for a page that is not visible.
                HashMap<String, String> map = new HashMap<>();
                map.put("prepareTime", String.valueOf((System.currentTimeMillis() - prepareTime) / 1000));
                map.put("playUrl", playUrl);
                map.put("StatusFrom", DataHandler.statusFrom);
                map.put("allTime", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_status_play_Finish", map);
                if (!isVisible) {
                    return;
                }

                // Stops the progress loop and any pending cover updates before the next clip is
                // chosen.
                handler.removeCallbacksAndMessages(null);
                if (goddessDetail.getSecrets() == null) {
                    return;
                }
                /*最后一个直接跳到下一个*/
                if (goddessDetail.getSecrets()
                        .size() == playerPosition + 1) {
                    if (myPosition == allSize - 1) {
                        if (allSize == 1) {
                            // Single page: rewinds to clip 0 and plays it again instead of posting
                            // a page change.
                            playerPosition = 0;
                            // The runnable reads playerPosition when it runs rather than when it
                            // is posted, so it loads the cover for whatever index is current at
                            // that moment.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iv_big_image != null) {
                                        iv_big_image.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImgWithDefaultImage(iv_big_image,
                                                goddessDetail.getSecrets()
                                                        .get(playerPosition).url,
                                                R.drawable.item_discover_default_bg);
                                    }
                                }
                            });
                            createVideoViewThenAdd(goddessDetail.getSecrets()
                                    .get(playerPosition).videoAddress);
                            return;
                        } else {
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                            eventBusBaseData.map = new HashMap<>();
                            eventBusBaseData.map.put("pos", "0");
                            EventBus.getDefault()
                                    .post(eventBusBaseData);
                        }
                    } else {
                        // Only reached when myPosition is not allSize - 1; a single page stops
                        // here without posting.
                        if (allSize == 1) {
                            return;
                        }
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                        eventBusBaseData.map = new HashMap<>();
                        eventBusBaseData.map.put("pos", String.valueOf(myPosition + 1));
                        EventBus.getDefault()
                                .post(eventBusBaseData);
                    }
                } else {

                    // Not the last clip: advance one, with both ends clamped to 0 so a stale
                    // out-of-range index still lands on a valid clip. Example: playerPosition -1
                    // becomes 0, and 0 of 3 becomes 1.
                    playerPosition = playerPosition + 1;
                    if (playerPosition >= goddessDetail.getSecrets()
                            .size()) {
                        playerPosition = 0;
                    } else if (playerPosition <= -1) {
                        playerPosition = 0;
                    }
                    if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets()
                            .size()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iv_big_image != null) {

                                    iv_big_image.setVisibility(View.VISIBLE);
                                    ImageUtils.loadImgWithDefaultImage(iv_big_image,
                                            goddessDetail.getSecrets()
                                                    .get(playerPosition).url,
                                            R.drawable.item_discover_default_bg);
                                }
                            }
                        });
                        createVideoViewThenAdd(goddessDetail.getSecrets()
                                .get(playerPosition).videoAddress);
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    /**
     * Starts a live call to the anchor. For the three promotional sources, when CallStrategy
     * grants a free card, the free card is recorded first, then the IM user info is registered and
     * the live activity is opened.
     */
    private void goLive() {
        String status = DataHandler.statusFrom;
        if ((TextUtils.equals(status, "AnchorTopAdapter") || TextUtils.equals(status, "AnchorPopularAdapter") || TextUtils.equals(status,
                "AnchorStarFragment")) && CallStrategy.Companion.getFreeCardByCallStrategy("Status",
                goddessDetail.getPrice(), goddessDetail.vsId)) {
            ServiceLocator.getService(PelvobexService.class).setUserFreeCard("Status");
        }
        // The origin tag joins the source with the concrete subclass name, for example source plus
        // "_" plus the subclass's simple name.
        DataHandler.goLiveActivityFrom = DataHandler.statusFrom + "_" + getClass().getSimpleName();
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(),
                goddessDetail.getCover());
        ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), goddessDetail.vsId, "FromMySelfCall");
    }

    /**
     * curent is the playback fraction from 0 to 1; the robot call request is sent the first time
     * it passes 0.66. Example: 7000 of 10000 ms gives 0.7, which sends once, and isFirst66 blocks
     * later ticks until the next onStart.
     */
    private void goLiveActivityafter3s(float curent) {
        if (curent > 0.66 && isFirst66) {
            ServiceLocator.getService(PelvobexService.class).robotACallFromStatusAndSelfCall(goddessDetail.vsId);
            isFirst66 = false;
        }
    }

    /**
     * Adds the anchor's user id to a JSON string array under hadClickVideoState, creating the
     * array when nothing is stored. Example: ["12"] with user "34" becomes ["12","34"], and a
     * second "34" writes nothing. The clickVideo event is posted every time either way.
     */
    private void recordHadSeeVideo() {
        String storedJson = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState, "");
        if (TextUtils.isEmpty(storedJson)) {
            List<String> stringList = new ArrayList<>();
            stringList.add(goddessDetail.getUserId());
            KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState, new Gson().toJson(stringList));
        } else {
            // TypeToken keeps the generic ArrayList<String> type so Gson decodes the stored array
            // as strings.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> stringList = new Gson().fromJson(storedJson, type);
            if (!stringList.contains(goddessDetail.getUserId())) {
                stringList.add(goddessDetail.getUserId());
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState, new Gson().toJson(stringList));
            }
        }

        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.clickVideo;
        EventBus.getDefault()
                .post(eventBusBaseData);
    }

    /*记录视频看没看过*/
    private void recordHadSeeVideo2(int position) {
        if (secretPicBeanList == null) {
            return;
        }
        if (position >= 0 && position < secretPicBeanList.size()) {
            String vsId = secretPicBeanList.get(position).id;
            String storedJson = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState2, "");
            if (TextUtils.isEmpty(storedJson)) {
                List<String> stringList = new ArrayList<>();
                stringList.add(vsId);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState2, new Gson().toJson(stringList));
            } else {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> stringList = new Gson().fromJson(storedJson, type);
                if (!stringList.contains(vsId)) {
                    stringList.add(vsId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState2, new Gson().toJson(stringList));
                }
            }
        }
    }

    /**
     * Refreshes the anchor's online state, then room presence. The views are looked up now and
     * captured by the callbacks, which update them when the responses arrive; the state response
     * drives the status dot, text and which call button shows.
     */
    private void requestRemain(String vsId) {
        SVGAImageView iv_call_me = rootView.findViewById(R.id.iv_call_me);
        ImageView iv_call_me_2 = rootView.findViewById(R.id.iv_call_me_2);
        TextView tv_online = rootView.findViewById(R.id.tv_online);
        ImageView iv_online = rootView.findViewById(R.id.iv_online);
        TextView tv_in_room = rootView.findViewById(R.id.tv_in_room);
        TextView tv_in_live = rootView.findViewById(R.id.tv_in_live);
        ImageView iv_in_live = rootView.findViewById(R.id.iv_in_live);
        BatchQueryRoleAndStateInfoAo ao = new BatchQueryRoleAndStateInfoAo();
        ao.ids = vsId;
        // Queries a single id, with time fixed to "0".
        ao.time = String.valueOf(0);
        ao.userId = PelvobexUserModel.getUserId();

        CommonProxy.batchQueryRoleAndStateInfo(ao, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
            @Override
            public void onSuccess(List<BatchQueryRoleAndStateInfoBean> infoBeans) {
                if (infoBeans != null && infoBeans.size() > 0) {
                    /*只有别人需要这个*/
                    if (!goddessDetail.getUserId()
                            .equals(PelvobexUserModel.getUserId())) {
                        // Only a changed state is cached in anchorStateMap and broadcast as
                        // anchorStatusUpdate; the call buttons in showUI read this cache on click.
                        if (goddessDetail.getStatus() != Integer.parseInt(infoBeans.get(0).state)) {
                            String anchorStatus = infoBeans.get(0).state;
                            DataHandler.anchorStateMap.put(goddessDetail.vsId, anchorStatus);
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", goddessDetail.vsId);
                            hashMap.put("appId", goddessDetail.appId);
                            hashMap.put("userId", goddessDetail.getUserId());
                            hashMap.put("status", anchorStatus);
                            eventBusBaseData.map = hashMap;
                            EventBus.getDefault()
                                    .post(eventBusBaseData);
                        }
                    }

                    // Integer.parseInt throws on a non-numeric vsId; the catch skips the room
                    // lookup, but the status update below still runs.
                    try {
                /*查询是否在房间里*/
                        RoomAo roomAo = new RoomAo();
                        roomAo.users = new ArrayList<>();
                        roomAo.users.add(Integer.parseInt(vsId));
                        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
                            @Override
                            public void onSuccess(List<RoomBean> roomBeans) {
                                if (roomBeans != null && roomBeans.size() > 0) {
                                    RoomBean bean = roomBeans.get(0);
                                    // A roomId that is empty or the literal string "null" counts
                                    // as not in a room.
                                    if (!TextUtils.isEmpty(bean.roomId) && !TextUtils.equals(bean.roomId, "null")) {
                                        AnchorInRoomStatus anchorInRoomStatus = new AnchorInRoomStatus();
                                        anchorInRoomStatus.needPassword = bean.needPassword + "";
                                        anchorInRoomStatus.type = bean.type + "";
                                        anchorInRoomStatus.appId = bean.appId;
                                        anchorInRoomStatus.userId = bean.userId;
                                        anchorInRoomStatus.uid = bean.uid + "";
                                        anchorInRoomStatus.roomId = bean.roomId;
                                        anchorInRoomStatus.roomMode = bean.roomMode + "";
                                        anchorInRoomStatus.ownerAppId = bean.ownerAppId + "";
                                        anchorInRoomStatus.ownerUserId = bean.ownerUserId + "";
                                        anchorInRoomStatus.mixCardDenied = bean.mixCardDenied;
                                        // Stored under the room's uid, while the branches below
                                        // remove and the head click reads by goddessDetail.vsId.
                                        DataHandler.anchorInRoomMap.put(bean.uid + "", anchorInRoomStatus);

                                        // The in-room badge takes the like button's place, so like
                                        // is made INVISIBLE rather than GONE to keep its space in
                                        // the layout.
                                        if (iv_like.getVisibility() == View.VISIBLE) {
                                            iv_like.setVisibility(View.INVISIBLE);
                                        }
                                        svga_head_bg.setVisibility(View.VISIBLE);
                                        tv_in_room.setVisibility(View.VISIBLE);

                                        // Live rooms get the live animation and label; other rooms
                                        // get the party animation and the in-room label.
                                        if (anchorInRoomStatus.isLive()) {
                                            SVGUtils.loadAssetsImage(getContext(), "in_live_bg.svga", svga_head_bg);
                                            tv_in_room.setVisibility(View.GONE);
                                            tv_in_live.setVisibility(View.VISIBLE);
                                            iv_in_live.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_in_room.setVisibility(View.VISIBLE);
                                            tv_in_live.setVisibility(View.GONE);
                                            iv_in_live.setVisibility(View.GONE);
                                            SVGUtils.loadAssetsImage(getContext(), "in_party_bg.svga", svga_head_bg);
                                        }
                                    } else {
                                        // Not in a room now: the badge is cleared only if this
                                        // anchor was cached as in a room, so a view that was never
                                        // switched is left alone.
                                        if (DataHandler.anchorInRoomMap.containsKey(vsId)) {
                                            DataHandler.anchorInRoomMap.remove(vsId);
                                            svga_head_bg.setVisibility(View.GONE);
                                            if (iv_like.getVisibility() == View.INVISIBLE) {
                                                iv_like.setVisibility(View.VISIBLE);
                                            }
                                            tv_in_room.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (DataHandler.anchorInRoomMap.containsKey(vsId)) {
                                        DataHandler.anchorInRoomMap.remove(vsId);
                                        svga_head_bg.setVisibility(View.GONE);
                                        if (iv_like.getVisibility() == View.INVISIBLE) {
                                            iv_like.setVisibility(View.VISIBLE);
                                        }
                                        tv_in_room.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The fetched state becomes the model's status before the activity check, so
                    // the model is updated even if the views are no longer shown.
                    goddessDetail.setStatus(Integer.parseInt(infoBeans.get(0).state));
                    // The activity may have gone while the request was running; its drawables are
                    // needed below, so the views are left untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // 0 is online and shows the active call button; 1 busy and 2 offline show the
                    // alternate button, whose click explains the state. Other values change
                    // nothing.
                    switch (goddessDetail.getStatus()) {
                        case 0:
                            tv_online.setText(AppContextHolder.getContext()
                                    .getResources()
                                    .getString(R.string.str_online));
                            iv_online.setBackground(getActivity().getDrawable(R.drawable.live_dateu_online_dot));
                            iv_call_me.setVisibility(View.VISIBLE);
                            iv_call_me_2.setVisibility(View.GONE);
                            break;
                        case 1:
                            iv_online.setBackground(getActivity().getDrawable(R.drawable.live_dateu_online_dot_busy));
                            tv_online.setText(AppContextHolder.getContext()
                                    .getResources()
                                    .getString(R.string.str_busy));
                            iv_call_me.setVisibility(View.INVISIBLE);
                            iv_call_me_2.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            tv_online.setText(AppContextHolder.getContext()
                                    .getResources()
                                    .getString(R.string.str_offline));
                            iv_online.setBackground(getActivity().getDrawable(R.drawable.live_dateu_online_dot_offline));
                            iv_call_me.setVisibility(View.INVISIBLE);
                            iv_call_me_2.setVisibility(View.VISIBLE);

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Paints every segment before the current clip as fully watched and clears every segment after
     * it; the current segment is left for the progress loop. Example: Size 4 and playerPosition 1
     * fills segment 0 and clears segments 2 and 3. Size at or below playerPosition does nothing.
     */
    private void setBeforeDone(int Size) {
        if (Size <= playerPosition) {

        } else {
            for (int i = 0; i < playerPosition; i++) {
                View view = viewList.get(i)
                        .findViewById(R.id.constraintLayout_line);
                if (view instanceof ConstraintLayout) {
                    View view_progress = ((ConstraintLayout) view).getChildAt(0);
                    float curent = 1.0f;
                    // curent is fixed at 1.0, so every earlier segment gets the full viewWidth.
                    int viewWidth1 = (int) (viewWidth * curent);
                    // A zero width means the segment width has not been measured yet, so the
                    // layout is left as it is.
                    if (viewWidth1 == 0) {

                    } else {
                        view_progress.setLayoutParams(new ConstraintLayout.LayoutParams(viewWidth1, ScreenUtil.dp2px(
                                AppContextHolder.getContext(), 2)));
                        view_progress.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                    }
                }
            }
            for (int i = playerPosition + 1; i < Size; i++) {
                View view = viewList.get(i)
                        .findViewById(R.id.constraintLayout_line);
                if (view instanceof ConstraintLayout) {
                    View view_progress = ((ConstraintLayout) view).getChildAt(0);
                    float curent = 1.0f;
                    int viewWidth1 = (int) (viewWidth * curent);
                    if (viewWidth1 == 0) {

                    } else {
                        view_progress.setLayoutParams(new ConstraintLayout.LayoutParams(viewWidth1, ScreenUtil.dp2px(
                                AppContextHolder.getContext(), 2)));
                        // Later segments keep full width but take a transparent colour, so they
                        // read as not yet played.
                        view_progress.setBackgroundResource(R.color.color_00000000);
                    }
                }
            }
        }
    }

    /*观察进度条走的 防止黑屏*/
    private void showAnimationProgressBar(long curentPosition) {
        if (curentPosition == lastCurentPosition) {
            stopNum = stopNum + 1;
        } else {
            stopNum = 0;
        }
        if (stopNum >= 9) {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.VISIBLE);
            }
            llParent.setVisibility(View.INVISIBLE);

        } else {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.GONE);
            }
            llParent.setVisibility(View.VISIBLE);
        }
        // Stored after the comparison so the next tick compares against this reading.
        lastCurentPosition = curentPosition;

    }

    /**
     * Prepares playerUrl in the shared player. The player is created once on demand; a listener is
     * registered; the render view is moved into videoParent; the previous clip is stopped; then
     * prepare starts loading. Returns early when videoParent is null, so nothing plays before the
     * layout is attached.
     */
    public void createVideoViewThenAdd(String playerUrl) {
        if (videoParent == null) {
            return;
        }
        if (mVideoPlayer == null) {
            mVideoPlayer = (VideoPlayer) ServiceLocator.getService(PelvobexService.class).getIjkPlayer();
        }
        // A listener is registered on every call, so each prepared clip goes through onStart and
        // onFinish.
        createPlayer();

        View playerView = mVideoPlayer.getRenderView(getContext());
        // An Android view can only have one parent, so the render view is detached from wherever
        // it was shown before addView re-attaches it here.
        ViewParent viewParent = playerView.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(playerView);
        }

        // Index 0 draws the video beneath the other children of videoParent, such as the cover
        // image.
        videoParent.addView(playerView, 0);

        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        // Timing and URL are captured before prepare so the onStart event reports this clip's load
        // time and address.
        prepareTime = System.currentTimeMillis();
        playUrl = playerUrl;
        mVideoPlayer.prepare(playerUrl);
        LogUtil.loge(Tag, "playerUrl  " + playerUrl + " 名字 " + goddessDetail.getNickName());
        LogUtil.loge(Tag, "createVideoViewThenAdd position  " + playerPosition + "  ");

    }

    /**
     * Delivered on the main thread: showCallClickGuide shows the call guide, and ReprotEvent
     * closes the hosting activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData eventBusBaseData) {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.showCallClickGuide)) {
            showGuideView();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.ReprotEvent)) {
            getActivity().finish();
        }
    }

    /**
     * True while the call guide overlay is visible.
     */
    public boolean isGuideShowing() {
        return rootView.findViewById(R.id.cl_guide)
                .getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration pairs with the unregister in onDestroy; EventBus refuses a second register
        // of the same object.
        super.onCreate(savedInstanceState);
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the progress loop and any pending cover updates so they don't run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the screen pauses playback and sets the visibility hint to false; onResume
        // reverses both.
        setUserVisibleHint(false);
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the shared player if one was created; createVideoViewThenAdd is the only place
        // that creates it.
        setUserVisibleHint(true);
        if (mVideoPlayer != null) {

        mVideoPlayer.resume();
        }
    }

    /*显示引导界面*/
    public void showGuideView() {
        rootView.findViewById(R.id.iv_call_me)
                .setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.cl_guide)
                .setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cl_guide)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootView.findViewById(R.id.iv_call_me)
                                .setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.cl_guide)
                                .setVisibility(View.GONE);

                    }
                });
        // If loading the animation runs out of memory, the overlay stays up without it, and the
        // overlay's own click can still dismiss it.
        try {

            SVGAImageView svgaImageView = (SVGAImageView) rootView.findViewById(R.id.iv_cal_click_guide);
            // Right-to-left layouts use a mirrored animation asset.
            if (RTLUtil.isRTL(getActivity())) {
                SVGUtils.loadAssetsImage(getActivity(), "discover_click_bg_ar.svga", svgaImageView);
            } else {
                SVGUtils.loadAssetsImage(getActivity(), "video_call_click_guide.svga", svgaImageView);
            }
            svgaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    svgaImageView.setImageDrawable(null);
                    svgaImageView.clearAnimation();
                    rootView.findViewById(R.id.iv_call_me)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cl_guide)
                            .setVisibility(View.GONE);
                }
            });
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Binds goddessDetail to the page: the cover for the current clip, the profile fields, the
     * status, the call button animation and every click listener. It also starts requestRemain.
     * Needs rootView and goddessDetail, and returns quietly without either.
     */
    public void showUI() {
        if (rootView == null) {
            return;
        }
        if (goddessDetail == null) {
            return;
        }
        rootView.findViewById(R.id.iv_big_image)
                .setVisibility(View.VISIBLE);
        iv_big_image = rootView.findViewById(R.id.iv_big_image);
        if (goddessDetail != null && goddessDetail.getSecrets() != null) {
            // The cover only loads when playerPosition is a valid clip index.
            if (goddessDetail.getSecrets()
                    .size() > playerPosition && playerPosition >= 0) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets()
                        .get(playerPosition).url, R.drawable.item_discover_default_bg);

            }
        }

        iv_like = rootView.findViewById(R.id.iv_like);
        iv_like_anim = rootView.findViewById(R.id.iv_like_anim);
        svga_head_bg = rootView.findViewById(R.id.svga_head_bg);
        ImageUtils.loadImg(rootView.findViewById(R.id.iv_head), goddessDetail.getCover());
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_age = rootView.findViewById(R.id.tv_age);
        ImageView iv_description = rootView.findViewById(R.id.iv_description);
        TextView tv_description = rootView.findViewById(R.id.tv_description);
        ImageView iv_tag = rootView.findViewById(R.id.iv_tag);
        View view_between_city = rootView.findViewById(R.id.view_between_city);
        ImageView iv_country = rootView.findViewById(R.id.iv_country);
        TextView tv_country = rootView.findViewById(R.id.tv_country);
        TextView tv_city = rootView.findViewById(R.id.tv_city);
        TextView tv_online = rootView.findViewById(R.id.tv_online);
        ImageView iv_online = rootView.findViewById(R.id.iv_online);
        SVGAImageView iv_call_me = rootView.findViewById(R.id.iv_call_me);
        ImageView iv_call_me_2 = rootView.findViewById(R.id.iv_call_me_2);

        // On the first repeat the like animation is restarted and then hidden, so the follow
        // animation shows for about one loop.
        iv_like_anim.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                iv_like_anim.startAnimation();
                if (iv_like_anim.getVisibility() == View.VISIBLE) {
                    iv_like_anim.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        if (!TextUtils.isEmpty(goddessDetail.getDescription())) {
            iv_description.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(goddessDetail.getDescription());
        } else {
            iv_description.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);

        }
        // The tag is shown only when the pay switch is on.
        if (ServiceLocator.getService(IPayService.class)
                .isPaySwitch()) {

            TagUtilShow.showTagUI(goddessDetail.tag, iv_tag);

        } else {
            iv_tag.setVisibility(View.GONE);
        }

        requestRemain(goddessDetail.vsId);

        // The separator shows only between a region and a city. With exactly one of them it
        // becomes INVISIBLE, keeping its space, and with neither it is GONE.
        if (!TextUtils.isEmpty(goddessDetail.regionName) && !TextUtils.isEmpty(
                goddessDetail.city)) {
            view_between_city.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(goddessDetail.regionName) && TextUtils.isEmpty(goddessDetail.city)) {
            view_between_city.setVisibility(View.GONE);
        } else {
            /*占位用的*/
            view_between_city.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(goddessDetail.regionName)) {
            iv_country.setVisibility(View.GONE);
            tv_country.setVisibility(View.GONE);
        } else {
            // The country row needs a flag URL: without one the flag is hidden and the country
            // text is left in whatever state it had.
            if (!TextUtils.isEmpty(goddessDetail.flagUrl)) {
                iv_country.setVisibility(View.VISIBLE);
                tv_country.setVisibility(View.VISIBLE);
                tv_country.setText(goddessDetail.getRegionName());
                ImageUtils.loadImgThumb(iv_country, goddessDetail.flagUrl);
            } else {
                iv_country.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(goddessDetail.city)) {
            tv_city.setVisibility(View.GONE);
        } else {
            tv_city.setVisibility(View.VISIBLE);
            tv_city.setText(goddessDetail.city);
        }
        tv_name.setText(goddessDetail.getNickName());
        tv_age.setText(", " + goddessDetail.getAge());
        ((TextView)rootView.findViewById(R.id.tv_price)).setText(AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(goddessDetail.getPrice())));
        // Stall placeholder used by showAnimationProgressBar; loaded once here.
        simpleDraweeView_video_stop = rootView.findViewById(R.id.simpleView_video_stop);
        WebpUtils.loadLocalResImage(R.drawable.iv_video_load, simpleDraweeView_video_stop);
        // Initial status from the model; requestRemain can overwrite these views later with
        // fresher data.
        switch (goddessDetail.getStatus()) {
            case 0:
                tv_online.setText(AppContextHolder.getContext()
                        .getResources()
                        .getString(R.string.str_online));
                iv_online.setBackground(getContext().getDrawable(R.drawable.live_dateu_online_dot));
                iv_call_me.setVisibility(View.VISIBLE);
                iv_call_me_2.setVisibility(View.GONE);
                break;
            case 1:
                iv_online.setBackground(getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                tv_online.setText(AppContextHolder.getContext()
                        .getResources()
                        .getString(R.string.str_busy));
                iv_call_me.setVisibility(View.INVISIBLE);
                iv_call_me_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_online.setText(AppContextHolder.getContext()
                        .getResources()
                        .getString(R.string.str_offline));
                iv_online.setBackground(getContext().getDrawable(R.drawable.live_dateu_online_dot_offline));
                iv_call_me.setVisibility(View.INVISIBLE);
                iv_call_me_2.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
        iv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnchorTagDialog(mContext).show();
            }
        });

        /*限时免费*/

        if (TextUtils.equals(DataHandler.statusFrom, "AnchorTopAdapter") || TextUtils.equals(DataHandler.statusFrom,
                "AnchorPopularAdapter") || TextUtils.equals(DataHandler.statusFrom, "AnchorStarFragment")) {
            /*是否是限免成通话*/
            if (CallStrategy.Companion.getFreeCardByCallStrategy("Status", goddessDetail.getPrice(),
                    goddessDetail.vsId)) {
                if (RTLUtil.isRTL(getActivity())) {
                    SVGUtils.loadAssetsImage(getActivity(), "iv_discover_free_call_ar.svga", iv_call_me);
                } else {
                    SVGUtils.loadAssetsImage(getActivity(), "iv_discover_free_call.svga", iv_call_me);
                }
            } else {
                SVGUtils.loadAssetsImage(getActivity(), "iv_discover_call.svga", iv_call_me);
            }
        } else {
            SVGUtils.loadAssetsImage(getActivity(), "iv_discover_call.svga", iv_call_me);
        }

        rootView.findViewById(R.id.iv_call_me_2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alternate button stands for busy or offline. If the cached state has
                        // since become "0", the model is set to online and the buttons are swapped
                        // instead of showing a toast.
                        if (DataHandler.anchorStateMap.get(goddessDetail.vsId) != null) {
                            if (DataHandler.anchorStateMap.get(goddessDetail.vsId)
                                    .equals("0")) {
                                goddessDetail.setStatus(Integer.parseInt(DataHandler.anchorStateMap.get(
                                        goddessDetail.vsId)));
                                rootView.findViewById(R.id.iv_call_me)
                                        .setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.iv_call_me_2)
                                        .setVisibility(View.GONE);
                                return;
                            }
                        }
                        if (goddessDetail.getStatus() == 1) {
                            ToastUtils.show(R.string.str_the_girl_is_busy);
                        } else if (goddessDetail.getStatus() == 2) {
                            ToastUtils.show(R.string.str_the_girl_is_offline);
                        }
                    }
                });

        rootView.findViewById(R.id.iv_call_me)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The reverse check: a cached state other than "0" means the anchor is no
                        // longer online, so the buttons are swapped and no call starts.
                        if (DataHandler.anchorStateMap.get(goddessDetail.vsId) != null) {
                            if (!DataHandler.anchorStateMap.get(goddessDetail.vsId)
                                    .equals("0")) {
                                goddessDetail.setStatus(Integer.parseInt(DataHandler.anchorStateMap.get(
                                        goddessDetail.vsId)));
                                rootView.findViewById(R.id.iv_call_me)
                                        .setVisibility(View.INVISIBLE);
                                rootView.findViewById(R.id.iv_call_me_2)
                                        .setVisibility(View.VISIBLE);
                                return;
                            }
                        }

                        TrackingHelper.report(1005);
                        // A free call skips the level comparison and goes straight to goLive.
                        if (CallStrategy.Companion.getFreeCardByCallStrategy("Status", goddessDetail.getPrice(),
                                goddessDetail.vsId)) {
                            goLive();
                            return;
                        }
                        if (TextUtils.isEmpty(goddessDetail.vsId)) {
                            return;
                        }
                        // An anchor user does not call an anchor whose role is 3.
                        if (PelvobexUserModel.isAnchor() && goddessDetail.role == 3) {
                            return;
                        }
                        // goLive runs only through the sendSucceeded callback, that is, after the
                        // level comparison lets the call through.
                        CallStrategy.Companion.callBeforeLevelCompare(goddessDetail.getUserId(), goddessDetail.appId,
                                getActivity(), (int) goddessDetail.getPrice(), goddessDetail.getHeadImg(),
                                goddessDetail.getNickName(), new SendSucceededCallback() {
                                    @Override
                                    public void sendSucceeded() {
                                        goLive();
                                    }
                                });
                    }
                });
        rootView.findViewById(R.id.iv_report)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(PelvobexService.class).goReportActivity(goddessDetail.vsId,
                                goddessDetail.getUserId());
                    }
                });

        rootView.findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });

        rootView.findViewById(R.id.iv_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickLeft();
                    }
                });
        rootView.findViewById(R.id.iv_right)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickRight();
                    }
                });

        // The like button is replaced by the follow animation before the request. Every failure
        // path below restores it, as INVISIBLE when the room badge holds its place and VISIBLE
        // otherwise. Success leaves it hidden and sets isLike.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_like.setVisibility(View.GONE);
                iv_like_anim.setVisibility(View.VISIBLE);
                SVGUtils.loadAssetsImage(mContext, "follow_click.svga", iv_like_anim);
                iv_like_anim.startAnimation();
                QueryLikeRelationAo ao = new QueryLikeRelationAo();
                ao.userId = PelvobexUserModel.getUserId();
                ao.anchorAppId = goddessDetail.appId;
                ao.anchorUserId = goddessDetail.getUserId();
                HomeModel.followAnchor(ao, new RetrofitCallback<Object>() {
                    @Override
                    public void onError(int errorCode, String errMsg) {
                        super.onError(errorCode, errMsg);
                        Toast.makeText(AppContextHolder.getContext(), errMsg, Toast.LENGTH_SHORT)
                                .show();
                        if (svga_head_bg.getVisibility() == View.VISIBLE) {
                            iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        super.onException(throwable);

                        if (svga_head_bg.getVisibility() == View.VISIBLE) {
                            iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        Toast.makeText(AppContextHolder.getContext(), R.string.str_network_error, Toast.LENGTH_SHORT)
                                .show();
                        if (svga_head_bg.getVisibility() == View.VISIBLE) {
                            iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Object value) {
                        Toast.makeText(AppContextHolder.getContext(), R.string.live_onetoone_Like_success, Toast.LENGTH_SHORT)
                                .show();
                        isLike = true;
                    }
                });
            }
        });
        rootView.findViewById(R.id.iv_head)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without a network the tap does nothing.
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            return;
                        }

                        // A visible room badge means the anchor is in a room: the tap enters that
                        // room, with a password prompt when needPassword is "1". Otherwise it
                        // opens the personal page and closes this activity.
                        if (svga_head_bg.getVisibility() == View.VISIBLE) {
                            try {
                                AnchorInRoomStatus status = DataHandler.anchorInRoomMap.get(goddessDetail.vsId);
                                if (status != null) {
                                    // An empty room type skips entering the room.
                                    if (!TextUtils.isEmpty(status.type)) {
                                        ServiceLocator.getService(RoomService.class)
                                                .enterRoom((Activity) mContext, status.roomId, 1,
                                                        status.needPassword.equals("1") ? true : false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ActivityMgr.startPersonalPage(getActivity(), goddessDetail.getUserId(), false,
                                    goddessDetail.appId, "Status");
                            getActivity().finish();
                        }


                    }
                });
    }

    /**
     * Fills the earlier segments, then starts a loop that every 100 ms resizes the current segment
     * to the playback fraction, checks for stalls and checks the 66% trigger. Example: viewWidth
     * 300, position 4000 and duration 10000 give a 120 px fill.
     */
    public void startListener() {
        LogUtil.loge(Tag, "startListener position    " + playerPosition);
        setBeforeDone(llParent.getChildCount());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing or finishing activity ends the loop without reposting it.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (mVideoPlayer != null) {
                    // Runs only while playerPosition indexes an existing segment; otherwise the
                    // tick only reposts.
                    if (llParent.getChildCount() > playerPosition && playerPosition >= 0) {
                        View view = viewList.get(playerPosition)
                                .findViewById(R.id.constraintLayout_line);
                        if (view instanceof ConstraintLayout) {
                            View view_progress = ((ConstraintLayout) view).getChildAt(0);
                            long curentPosition = mVideoPlayer.getCurrentPosition();
                            int viewWidth1 = (int) (viewWidth * 1.0f * curentPosition / mVideoPlayer.getTime());
                            // A zero width, at the start of a clip or before measurement, leaves
                            // the segment as it is.
                            if (viewWidth1 == 0) {

                            } else {
                                view_progress.setLayoutParams(new ConstraintLayout.LayoutParams(viewWidth1,
                                        ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                                view_progress.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                            }
                            // Stall detection and the 66% trigger both use the same position
                            // reading as the bar.
                            showAnimationProgressBar(curentPosition);
                            float curent = ((float) curentPosition) * 1.0f / mVideoPlayer.getTime();
                            goLiveActivityafter3s(curent);
                        }
                    }
                }

                // Reposts itself; only removeCallbacksAndMessages(null) in onFinish or onDestroy,
                // or the activity check above, ends the loop.
                handler.postDelayed(this, 100);
            }
        }, 100);
    }

    /**
     * Copies the fan-level fields of an incoming AnchorLimitFansLevelBean onto goddessDetail. Null
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean bean) {
        if (bean != null) {
            goddessDetail.linkFansLevel = bean.linkFansLevel;
            goddessDetail.linkMinMinutes = bean.linkMinMinutes;
        }
    }
}
