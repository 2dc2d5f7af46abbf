/*
 * Drives a private-chat screen built on the IM kit's conversation fragment: it reads the
 * conversation type, peer id and title from the launch Uri, fills the header, then loads the
 * peer's profile, call threshold, room presence, block state and messaging permit through network
 * callbacks that write instance fields and shared DataHandler statics. Text and voice sending are
 * gated by those values: the permit flag, the isFamily flag, VIP status and the block flag decide
 * whether content goes through the base class, is stored locally as failed with an upsell dialog,
 * or is handled inside the system conversation. Peer messages are held behind a typing label for
 * five seconds before showMsg places them in the adapter by send time. Main-thread EventBus
 * handlers refresh the room banner, state label, threshold and block flag, with registration
 * paired between onCreateView and onDestroy.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.context.AppContextHolder;
import app.core.config.SendSucceededCallback;
import app.core.common.listener.FinishDoneCallback;
import app.service.ServiceLocator;
import core.module.service.state.GiftStateHolder;
import app.core.callback.user.UserIdCallback;
import app.core.callback.user.UserInfoCallback;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import lib.tracking.event.report.TrackingHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserInfoData;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.DateUDialog;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.db.DBService;
import com.obnotro.service.gift.IGiftService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.rongim.RobotMessageInfo;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.common.RLog;
import io.rong.imkit.IMConstant;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.NotifyAo;
import io.rong.imkit.bean.OfflineMsgNotify;
import io.rong.imkit.bean.QueryFansPermitBean;
import io.rong.imkit.bean.QueryFansPermitsAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.RoomAo;
import io.rong.imkit.bean.RoomBean;
import io.rong.imkit.bean.VsUserAo;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.datanotify.RecallBean;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.dialog.SendGiftPermitDialog;
import io.rong.imkit.helper.MessageHelper;
import io.rong.imkit.helper.SaveHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.util.LogUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views used by initUI and showInpartUI are bound in onCreateView, so initFragment must run after
 * it for those lookups to find the widgets.
 */
public class MyConversationFragment extends CustomConversationFragment {
    /**
     * Peer id from the Uri's targetId parameter; the message filter, room query, permit lookup and
     * every analytics map read it, and showInpartUI parses it as an integer.
     */
    public String mTargetId;
    public String mNickName;

    private Conversation.ConversationType mConversationType;
    /**
     * Set after the first initFragment with a Uri, so later calls skip re-parsing the Uri and
     * re-sending the profile and permit queries.
     */
    private boolean hadInit = false;
    private AutoRefreshListView mList;
    private View rootView;
    private ConstraintLayout inRoomLayout;
    /**
     * Filled by getPermit's user lookup and handed to SendGiftPermitDialog when it is first built;
     * they stay null until that callback runs.
     */
    private String receiverNickName;
    private String receiverUserId;
    private String receiverHeadImg;
    private String receiverAppId;
    private String receiverShortId;

    public MyMessageListAdapter mListAdapter;
    private ImageView mLiveToggle;
    private View mMsgListView;
    private TextView mTvNickName;
    private ImageView mViewBack;
    private ImageView mIvMore;
    private ImageView mIvCloseTip;
    private RelativeLayout mCloseTipParent;
    private ImageView mIvUserHead;
    private TextView mTvDesc;
    private ImageView mIvGift;
    /**
     * Peer profile from queryUserInfo; null until that request succeeds, so the non-host call path
     * and the block re-check return early before then, while goLive reads its head image and
     * nickname.
     */
    private UserInfoBean anchorUserInfoBean;
    /**
     * Call threshold from queryAnchorFansLimit; goLive does nothing while it is null, and
     * updateAnchorInfo patches its level and minimum minutes in place.
     */
    private AnchorLimitFansLevelBean anchorLimitFansLevelBeans;
    private LinearLayout llInLive;
    private ConstraintLayout clInRoom;
    private TextView mTvOnline;
    private View ivState;
    private List<View> dotList;
    /**
     * Result of the latest isBlockUser query; when true, text sending and the voice press stop
     * with a toast.
     */
    private boolean mIsBlock;
    /**
     * Single-use guard for the greedy button; onResume clears it, so each visit allows one tap.
     */
    public boolean hadClick;
    /**
     * Set when the fetched profile reports isFamily; it lets text sending skip both the permit
     * dialog and the non-VIP failed-copy branch.
     */
    private boolean isFamily = false;

    /**
     * Wall-clock time taken in onCreateView, used by onDestroy to report how many whole seconds
     * the page was open.
     */
    public long crateTime = 0;

    /**
     * Final step of a call: records the peer in GiftStateHolder, sends two call reports, then asks
     * the call service for a pre-check when the user is VIP or opens the live screen directly
     * otherwise.
     */
    private void go() {
        GiftStateHolder.targetId = mTargetId;
        GiftStateHolder.source = "FromIMActivity_SendGift";
        GiftStateHolder.nickName = mNickName;
        sendMetU_im_videocall_click();
        sendEventPrivateChatPageCall();
        if (PelvobexUserModel.isVip()) {
            ServiceLocator.get(IArgoraService.class).CheckBeforeLianMai(getActivity(), getTargetId(), "FromMySelfCall", null);
        } else {
            ServiceLocator.get(IArgoraService.class).goLiveActivity(getActivity(), getTargetId(), "FromMySelfCall");
        }
        Map map = new HashMap<>();
        map.put("from", "fromIMActivity");
        map.put("ohterVsId", getTargetId());

        // Marks this chat page as the entry point for the live screen just opened.
        DataHandler.goLiveActivityFrom = "fromIMActivity";
    }

    /**
     * Chains up to two optional prompts before go(). If showCallKeepDialog returns false, the
     * notify pop is tried at once on the top activity; otherwise it is tried from the keep
     * dialog's finish callback. In both places a false return from showCallNotifyPop calls go()
     * directly, and a true return leaves go() to that pop's own callback.
     */
    private void goLive() {
        if (anchorLimitFansLevelBeans == null) return;
        // Minimum call minutes from the loaded threshold, passed to the notify pop.
        int time = anchorLimitFansLevelBeans.linkMinMinutes;

        if (!ServiceLocator.get(RoomService.class).showCallKeepDialog(getActivity(), new FinishDoneCallback() {

            @Override
            public void finishDone() {
                if (!ServiceLocator.get(PelvobexService.class).showCallNotifyPop(getActivity(), 0, time, anchorUserInfoBean.headImg, anchorUserInfoBean.nickname, new FinishDoneCallback() {
                    @Override
                    public void finishDone() {
                        go();
                    }
                })) {
                    go();
                }
            }
        })) {
            if (!ServiceLocator.get(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), 0, time, anchorUserInfoBean.headImg,
                    anchorUserInfoBean.nickname, new FinishDoneCallback() {
                        @Override
                        public void finishDone() {
                            go();
                        }
                    })) {
                go();
            }
        }

    }

    /**
     * 系统会话时延迟插入一条客服回复
     */
    private void ifIsSystem() {
        // Only the system conversation gets this delayed reply; the 1000 ms delay runs on the base
        // fragment's handler.
        if (IRongIMService.systemId.equals(mTargetId)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.get(IRongIMService.class).insertTextMessage(false, IRongIMService.systemId, AppContextHolder.getContext().getString(R.string.str_team_response));
                }
            }, 1000);
        }
    }


    /**
     * Binds the header and toolbar listeners; it runs from onCreateView after the lookups, so
     * every view it dereferences must exist in the layout.
     */
    private void initClick() {
        mLiveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving too soon after a previous one are dropped, so the call flow is not
                // started twice.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                TrackingHelper.report(1011);
                // Hosts go through goLive and its prompts; other users need the peer profile first
                // and pass the stored 1v1 minimum price to the level comparison, which calls go()
                // on success.
                if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isAnchor()) {
                    goLive();
                } else {
                    if (anchorUserInfoBean == null) return;
                    CallStrategy.Companion.callBeforeLevelCompare(anchorUserInfoBean.userId, anchorUserInfoBean.appId, AppManager.getAppManager().getTopActivity(), DataHandler.linkMinPrice1v1, anchorUserInfoBean.headImg, anchorUserInfoBean.nickname, new SendSucceededCallback() {
                        @Override
                        public void sendSucceeded() {
                            go();
                        }
                    });
                }
            }
        });
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resolves the peer's short id and app id before the report popup; the popup is
                // anchored to the tapped view and skipped if the top activity is gone when the
                // callback fires.
                ServiceLocator.get(IArgoraService.class).getUserId(getTargetId(), new UserIdCallback() {
                    @Override
                    public void getUserId(String vsId, String appId) {

                        Activity activity = AppManager.getAppManager().getTopActivity();
                        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        ServiceLocator.get(PelvobexService.class).showReportPopWindow(v, mTargetId, vsId, appId);

                    }
                });

            }
        });
        mIvCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseTipParent.setVisibility(View.GONE);
            }
        });

        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift source fields are written before the branch, so they are already set
                // whichever path runs, including the VIP screen opened from showGiftDialog.
                GiftStateHolder.targetId = mTargetId;
                GiftStateHolder.source = "FromIMActivity_SendGift";
                GiftStateHolder.nickName = mNickName;
                // Non-VIP users get the upsell dialog instead of the gift panel; VIP users are
                // rate-limited and the panel opens once the peer's ids are resolved.
                if (!PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isVip()) {
                    showGiftDialog();
                } else {
                    if (ClickGuard.isRapidClick()) {
                        return;
                    }
                    ServiceLocator.get(IArgoraService.class).getUserInfo(getTargetId(), new UserInfoCallback() {
                        @Override
                        public void getUserInfo(String nickname, String userId, String appId, String vsId, String headImg) {
                            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_chatpage_gift_click", null);

                            ServiceLocator.get(IGiftService.class).showGiftView(nickname, userId, appId, vsId, "chatpage", "");
                        }
                    });

                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // showInpartUI reads mTargetId, so initUI must run after initFragment has read the Uri.
        showInpartUI();

        // The title is applied only when the Uri supplied one; for the system conversation the
        // service's system name replaces it.
        if (!TextUtils.isEmpty(mNickName)) {
            mTvNickName.setText(mNickName);
            if (IRongIMService.systemId.equals(getTargetId())) {
                //系统
                mTvNickName.setText(ServiceLocator.get(IRongIMService.class).getSysName());
            } else {
                mTvNickName.setText(mNickName);
            }
        }

        // The returned value is not kept here; showInpartUI and the event handlers look the peer
        // up again when they need the portrait.
        RongUserInfoManager.getInstance().getUserInfo(getTargetId());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("anchorid", mTargetId);
        paramMap.put("anchorname", mNickName);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_robot_im_message_click", paramMap);
        // Hides the call button and top tip when the peer is the system account.
        isSystem();
    }

    private void isSystem() {
        if (IRongIMService.systemId.equals(mTargetId)) {
            mLiveToggle.setVisibility(View.GONE);
            mCloseTipParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void initFragment(Uri uri) {
        super.initFragment(uri);
        // A null Uri leaves the fragment uninitialised, and since hadInit stays false a later call
        // with a Uri can still initialise it.
        if (uri == null) {
            return;
        }
        if (hadInit) {
            return;
        }
        // The last path segment names the conversation type; upper-casing with Locale.US maps a
        // segment such as "private" to PRIVATE on any device locale, and a segment that names no
        // constant makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        mNickName = uri.getQueryParameter("title");

        initUI();
        SaveHelper.recordClickItem(getTargetId());
        // hadInit is set before the network queries start, so a re-entry while they are pending is
        // ignored.
        hadInit = true;
        getPermit();


        queryUserInfo();
    }

    /**
     * 查询对方资料、连麦门槛及拉黑状态
     */
    private void queryUserInfo() {
        // On success the profile fans out: the peer's name and head image are registered with the
        // IM user-info provider, ids go into DataHandler's 1v1 statics read by the call flow, the
        // threshold query starts, isFamily peers show the agency badge, and finally the block
        // state is queried.
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = mTargetId;
        IMKitNetworkProxy.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean == null) {
                    return;
                }
                anchorUserInfoBean = userInfoBean;
                ServiceLocator.get(IRongIMService.class).setUserInfoProvider(String.valueOf(userInfoBean.id), userInfoBean.nickname, userInfoBean.headImg);
                DataHandler.anchorUserId1V1 = userInfoBean.userId;
                DataHandler.anchorAppId1V1 = userInfoBean.appId;
                DataHandler.anchorHeadImg1V1 = userInfoBean.headImg;
                DataHandler.anchorNickName1V1 = userInfoBean.nickname;
                queryAnchorFansLimit(userInfoBean);
                if (userInfoBean.isFamily()) {
                    MyConversationFragment.this.isFamily = true;
                    rootView.findViewById(R.id.iv_agency).setVisibility(View.VISIBLE);
                }
                ServiceLocator.get(RoomService.class).isBlockUser(AppInfo.getAppId(), PelvobexUserModel.getUserId(),
                        userInfoBean.appId, userInfoBean.userId, new RetrofitCallback<Map>() {
                            @Override
                            public void onSuccess(Map map) {
                                // The block flag is written only while the top activity is usable;
                                // otherwise the result is dropped and mIsBlock keeps its previous
                                // value.
                                if (AppManager.getAppManager().topActivityIsNotOk()) {
                                    return;
                                }
                                mIsBlock = (boolean) map.get("isBlock");
                            }
                        });
            }
        });
    }

    /**
     * Asks for the link threshold between the current user and this peer; a non-null answer is
     * kept for goLive and mirrored into DataHandler's 1v1 price, minutes and level statics.
     */
    private void queryAnchorFansLimit(UserInfoBean userInfoBean) {
        AnchorLimitFansLevelAo anchorLimitFansLevelAo = new AnchorLimitFansLevelAo();
        anchorLimitFansLevelAo.userId = PelvobexUserModel.getUserId();
        anchorLimitFansLevelAo.anchorUserId = userInfoBean.userId;
        anchorLimitFansLevelAo.anchorAppId = userInfoBean.appId;
        CommonProxy.queryAnchorLinkThreshold(anchorLimitFansLevelAo, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean data) {
                if (data == null) {
                    return;
                }
                anchorLimitFansLevelBeans = data;
                DataHandler.linkMinPrice1v1 = data.linkPrice;
                DataHandler.linkMinMinutes1v1 = data.linkMinMinutes;
                DataHandler.linkFansLevel1v1 = data.linkFansLevel;
            }
        });
    }

    /**
     * 查询对方是否在房间中并展示入口
     */
    private void showInpartUI() {
        // The banner click enters the room stored for this peer in DataHandler.anchorInRoomMap,
        // with needPassword "1" asking for a password; any exception from the lookup or enterRoom
        // is caught and only printed, so a null needPassword does not crash the click.
        rootView.findViewById(R.id.parent_inVoiceRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(getTargetId());
                    if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.type)) {
                        ServiceLocator.get(RoomService.class).enterRoom(getActivity(), anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RoomAo roomAo = new RoomAo();
        roomAo.users = new ArrayList<>();
        // Precondition: mTargetId must be a decimal integer, or parseInt throws
        // NumberFormatException before the request is sent.
        roomAo.users.add(Integer.parseInt(mTargetId));
        SimpleDraweeView iv_in_party = rootView.findViewById(R.id.iv_in_party);
        ImageView iv_head_room = rootView.findViewById(R.id.iv_head_room);
        IMKitNetworkProxy.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> roomBeans) {
                // The reply may arrive after the screen closes; a missing, destroyed or finishing
                // activity stops all view updates.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                // Only the first room is used. A roomId that is empty or the literal text "null"
                // counts as no room and leaves the banner as the layout set it.
                if (roomBeans != null && roomBeans.size() > 0) {
                    RoomBean roomBean = roomBeans.get(0);
                    if (!TextUtils.isEmpty(roomBean.roomId) && !TextUtils.equals(roomBean.roomId, "null")) {
                        rootView.findViewById(R.id.parent_inVoiceRoom).setVisibility(View.VISIBLE);
                        AnchorInRoomStatus anchorInRoomStatus = new AnchorInRoomStatus();
                        // Numeric fields become strings by concatenation, so a type of 3 is stored
                        // as "3", the form the room-status event handler compares against.
                        anchorInRoomStatus.needPassword = "" + roomBean.needPassword;
                        anchorInRoomStatus.type = "" + roomBean.type;
                        anchorInRoomStatus.appId = roomBean.appId;
                        anchorInRoomStatus.userId = roomBean.userId;
                        anchorInRoomStatus.uid = "" + roomBean.uid;
                        anchorInRoomStatus.roomId = roomBean.roomId;
                        anchorInRoomStatus.roomMode = "" + roomBean.roomMode;
                        anchorInRoomStatus.ownerAppId = "" + roomBean.ownerAppId;
                        anchorInRoomStatus.ownerUserId = "" + roomBean.ownerUserId;
                        anchorInRoomStatus.mixCardDenied = roomBean.mixCardDenied;
                        // Keyed by the room's uid, while the click handler looks entries up by
                        // getTargetId(), so the click finds it only when uid equals the peer id.
                        DataHandler.anchorInRoomMap.put("" + roomBean.uid, anchorInRoomStatus);
                        // Live rooms get the live row, pink background and join-live text; any
                        // other room gets the voice-room row, purple background and join-voice
                        // text.
                        if (anchorInRoomStatus.isLive()) {
                            clInRoom.setVisibility(View.GONE);
                            llInLive.setVisibility(View.VISIBLE);
                            inRoomLayout.setBackgroundResource(R.drawable.shape_12r_ff609c_ff3280);
                            mTvDesc.setText(getActivity().getString(R.string.str_im_list_join_live_room));
                        } else {
                            clInRoom.setVisibility(View.VISIBLE);
                            llInLive.setVisibility(View.GONE);
                            mTvDesc.setText(getActivity().getString(R.string.str_im_list_join_voice_room));
                            inRoomLayout.setBackgroundResource(R.drawable.shape_12r_e339ff_c240ff);
                        }
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_dating, iv_in_party);

                        // Head image order: the system picture for the system peer, otherwise the
                        // cached portrait, and the local database record only when the cache
                        // returns nothing.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
                        if (userInfo != null) {
                            if (IRongIMService.systemId.equals(getTargetId())) {
                                ImageUtils.loadCirceImage(iv_head_room, ServiceLocator.get(IRongIMService.class).getSysPic());
                            } else {
                                ImageUtils.loadCirceImage(iv_head_room, userInfo.getPortraitUri());
                            }
                        } else {
                            app.common.service.db.UserInfo record = ServiceLocator.get(DBService.class).queryUserInfo(getTargetId());
                            if (record != null) {
                                ImageUtils.loadCirceImage(iv_head_room, record.headImg);
                            }
                        }
                        roomBean.roomId = roomBean.roomId + roomBean.needPassword;
                    }
                } else if (DataHandler.anchorInRoomMap.containsKey(mTargetId)) {
                    DataHandler.anchorInRoomMap.remove(mTargetId);
                }
            }
        });
    }


    /**
     * Main-thread EventBus handler that dispatches on KEY: robot link messages for this peer are
     * appended locally, state updates refresh the label, room updates show or restyle the banner,
     * and a block event re-queries the block flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiveMessage(EventBusBaseData eventBusBaseData) {
        if (EventBusBaseData.RobotLinkInsertMessage.equals(eventBusBaseData.KEY)) {
            if (eventBusBaseData.map.containsKey("content")) {
                String targetId = eventBusBaseData.map.get("targetId");
                String isSelf = eventBusBaseData.map.get("isSelf");
                // Events for other conversations are ignored; targetId must be present whenever
                // content is, or equals throws.
                if (!targetId.equals(getTargetId())) {
                    return;
                }
                LiveMessage messageContent;
                messageContent = new LiveMessage();
                messageContent.setContent(eventBusBaseData.map.get("content"));
                // Pending @-mention info from the mention manager, if any, is attached to the
                // content.
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    messageContent.setMentionedInfo(mentionedInfo);
                }
                Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, messageContent);
                // An isSelf value of "true" in any letter case marks the message as sent by the
                // current user with their own profile; any other value, including a missing one,
                // marks it as received from the peer.
                if (Boolean.parseBoolean(eventBusBaseData.map.get("isSelf"))) {
                    long userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id;
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(String.valueOf(userId));
                    if (userInfo != null) {
                        messageContent.setUserInfo(userInfo);
                    }
                    message.setSentStatus(Message.SentStatus.SENT);
                    message.setMessageDirection(Message.MessageDirection.SEND);
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
                    if (userInfo != null) messageContent.setUserInfo(userInfo);
                    message.setSentStatus(Message.SentStatus.RECEIVED);
                    message.setMessageDirection(Message.MessageDirection.RECEIVE);
                }
                // The message is added only to the adapter here, with a fixed id of 1 and the
                // current time, after which the list jumps to the last row.
                message.setMessageId(1);
                message.setSentTime(System.currentTimeMillis());
                UIMessage uiMessage = UIMessage.obtain(message);

                mListAdapter.add(uiMessage);
                mListAdapter.notifyDataSetChanged();
                mList.setSelection(mListAdapter.getCount() - 1);
            }
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            String userId = eventBusBaseData.map.get("userId");
            String status = eventBusBaseData.map.get("status");
            // The event's id field is compared with the peer; the refresh is skipped while the
            // label text equals "Typing".
            if (TextUtils.equals(eventBusBaseData.map.get("id"), mTargetId)) {
                if (!TextUtils.equals("Typing", mTvOnline.getText().toString())) {
                    setAnchorState();
                }
            }
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            String uid = eventBusBaseData.map.get("uid");
            String type = eventBusBaseData.map.get("type");
            if (TextUtils.equals(uid, mTargetId)) {
                // An empty type hides the banner; any other value shows it and restyles it from
                // the stored room status.
                if (TextUtils.isEmpty(type)) {
                    rootView.findViewById(R.id.parent_inVoiceRoom).setVisibility(View.GONE);
                } else {
                    SimpleDraweeView iv_in_party = rootView.findViewById(R.id.iv_in_party);
                    ImageView iv_head_room = rootView.findViewById(R.id.iv_head_room);
                    inRoomLayout.setVisibility(View.VISIBLE);
                    AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(uid);
                    // The live style needs a stored status with type "3" that also reports isLive;
                    // anything else, including no stored status, gets the voice-room style.
                    if (anchorInRoomStatus != null && TextUtils.equals(anchorInRoomStatus.type, "3") && anchorInRoomStatus.isLive()) {
                        clInRoom.setVisibility(View.GONE);
                        llInLive.setVisibility(View.VISIBLE);
                        inRoomLayout.setBackgroundResource(R.drawable.shape_12r_ff609c_ff3280);
                        mTvDesc.setText(getActivity().getString(R.string.str_im_list_join_live_room));
                    } else {
                        clInRoom.setVisibility(View.VISIBLE);
                        llInLive.setVisibility(View.GONE);
                        mTvDesc.setText(getActivity().getString(R.string.str_im_list_join_voice_room));
                        inRoomLayout.setBackgroundResource(R.drawable.shape_12r_e339ff_c240ff);
                    }
                    WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_dating, iv_in_party);

                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
                    if (userInfo != null) {
                        if (IRongIMService.systemId.equals(getTargetId())) {
                            ImageUtils.loadCirceImage(iv_head_room, ServiceLocator.get(IRongIMService.class).getSysPic());
                        } else {
                            ImageUtils.loadCirceImage(iv_head_room, userInfo.getPortraitUri());
                        }
                    } else {
                        app.common.service.db.UserInfo record = ServiceLocator.get(DBService.class).queryUserInfo(getTargetId());
                        if (record != null) {
                            ImageUtils.loadCirceImage(iv_head_room, record.headImg);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.BlockUserEvent)) {
            // Nothing can be re-checked until queryUserInfo has loaded the peer's app id and user
            // id.
            if (anchorUserInfoBean == null) return;
            ServiceLocator.get(RoomService.class).isBlockUser(AppInfo.getAppId(), PelvobexUserModel.getUserId(),
                    anchorUserInfoBean.appId, anchorUserInfoBean.userId, new RetrofitCallback<Map>() {
                        @Override
                        public void onSuccess(Map map) {
                            // Same top-activity guard as the first block query.
                            if (AppManager.getAppManager().topActivityIsNotOk()) {
                                return;
                            }
                            mIsBlock = (boolean) map.get("isBlock");
                        }
                    });

        }
    }

    /**
     * 正在输入
     */
    private void setTyping() {
        mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_Typing));
    }

    /**
     * Maps the peer's code in DataHandler.anchorStateMap to the state label and dot: "0" online,
     * "1" busy, "2" offline, "4" the live label with the busy dot. Any other value, including no
     * entry, falls back to the online look, so an unlisted code such as "3" shows online.
     */
    private void setAnchorState() {
        if (TextUtils.equals(DataHandler.anchorStateMap.get(getTargetId()), "0")) {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_online));
            ivState.setBackgroundResource(R.drawable.shape_msg_online);
        } else if (TextUtils.equals(DataHandler.anchorStateMap.get(getTargetId()), "1")) {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_busy));
            ivState.setBackgroundResource(R.drawable.shape_msg_busy);
        } else if (TextUtils.equals(DataHandler.anchorStateMap.get(getTargetId()), "2")) {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_offline));
            ivState.setBackgroundResource(R.drawable.shape_msg_offline);
        } else if (TextUtils.equals(DataHandler.anchorStateMap.get(getTargetId()), "4")) {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_live));
            ivState.setBackgroundResource(R.drawable.shape_msg_busy);
        } else {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_online));
            ivState.setBackgroundResource(R.drawable.shape_msg_online);
        }
    }

    /**
     * 停止
     */
    private void stopTyping() {
        // Clears every pending runnable on typingHandler, including the initial scroll from
        // onCreateView if it has not run yet; runnables posted on the base handler are not
        // affected.
        typingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The adapter is created here together with the recall listener registration; onDestroy
        // removes that listener, so the two stay paired.
        mListAdapter = new MyMessageListAdapter(context);
        RecallBeanService.addListener(mRecallBean);
        return mListAdapter;
    }

    /**
     * 插入一条发送失败的本地消息并弹出VIP提示
     */
    private void sendRobotText(String content, View view) {
        // The stored copy appears in the list as failed with the given text; the local Message
        // only takes the stored id in the success callback, errors are ignored, and the dialog
        // opens without waiting for the insert.
        MessageContent messageContent;
        messageContent = TextMessage.obtain(content);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            messageContent.setMentionedInfo(mentionedInfo);
        }
        final Message message = Message.obtain(mTargetId, mConversationType, messageContent);
        RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.FAILED, messageContent, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message insertMessage) {
                message.setMessageId(insertMessage.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        showVipDialog(view);
    }

    private void showVipDialog(final View view) {
        // The dialog is shown only when the fragment has an activity that is not finishing.
        if (getActivity() != null && (!(getActivity() instanceof Activity) || !getActivity().isFinishing())) {
            DateUDialog dateUDialog = new DateUDialog(getActivity());
            dateUDialog.setDes(AppContextHolder.getContext().getString(R.string.metu_immediately));
            dateUDialog.setBtnStartText(AppContextHolder.getContext().getString(R.string.metu_yes));
            dateUDialog.setBtnEndText(AppContextHolder.getContext().getString(R.string.metu_no));
            dateUDialog.show();
            // Confirm opens the VIP screen and records this chat as the message-send source in
            // GiftStateHolder, with the peer's id and title.
            dateUDialog.setOnPositiveClickListener(R.string.rc_yes, new DateUDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    dateUDialog.dismiss();
                    ServiceLocator.get(PelvobexService.class).startVipActivity();
                    GiftStateHolder.source = "FromIMActivity_SendMessage";
                    GiftStateHolder.nickName = mNickName;
                    GiftStateHolder.targetId = getTargetId();
                }
            });
        }
    }

    private void showGiftDialog() {
        // Uses the top activity rather than the fragment's and returns if it is missing, destroyed
        // or finishing; "get" opens the VIP screen with the gift source recorded, and "later" only
        // dismisses.
        if (AppManager.getAppManager().getTopActivity() == null
                || AppManager.getAppManager().getTopActivity().isDestroyed()
                || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        DateUDialog dateUDialog = new DateUDialog(AppManager.getAppManager().getTopActivity());
        dateUDialog.setDes(AppContextHolder.getContext().getResources().getString(R.string.str_can_not_gift));
        dateUDialog.setOnPositiveClickListener(R.string.str_get, new DateUDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                ServiceLocator.get(PelvobexService.class).startVipActivity();
                GiftStateHolder.source = "FromIMActivity_SendGift";
                GiftStateHolder.targetId = getTargetId();
                GiftStateHolder.nickName = mNickName;
            }
        });
        dateUDialog.setOnNegativeClickListener(R.string.str_later, new DateUDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
            }
        });
        dateUDialog.show();
    }

    /**
     * 处理发送按钮点击
     */
    @Override
    public void onSendToggleClick(View v, final String text) {
        // Every digit is replaced by "*" before sending to a normal peer. For example, "call
        // 5551234" becomes "call *******". The system conversation gets the raw text instead.
        String content = Pattern.compile("[\\d]").matcher(text).replaceAll("*");
        LogUtils.loge(text);
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        // Without a logged-in user or profile the send is dropped with no feedback.
        if (registerBean == null) return;

        UserInfoBean userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) return;
        // Sending needs the server permit loaded by getPermit unless the peer is isFamily;
        // otherwise the permit dialog opens and nothing is sent.
        if (!DataHandler.permit && !isFamily) {
            onPermitDialog();
            return;
        }
        // The system conversation is not sent through the base class: both sides are inserted
        // locally and the raw text goes to the server via sendSystemToService. The first send,
        // tracked by a stored flag that defaults to true, gets a fixed first reply; later sends
        // get a feedback message instead.
        if (IRongIMService.systemId.equals(mTargetId)) {
            if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.sendSendSystemMessage, true)) {
                ServiceLocator.get(IRongIMService.class).insertTextMessage(true, IRongIMService.systemId, text);
                ServiceLocator.get(IRongIMService.class).insertTextMessage(false, IRongIMService.systemId, AppContextHolder.getContext().getString(R.string.str_reponse_first));
                // The flag is cleared only after the first reply is inserted, so every later
                // system send takes the feedback branch.
                KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.sendSendSystemMessage, false);
            } else {
                ServiceLocator.get(IRongIMService.class).insertTextMessage(true, IRongIMService.systemId, text);
                ServiceLocator.get(IRongIMService.class).insertFeedBackMessage(IRongIMService.systemId);
            }
            sendSystemToService(text);
            return;
        } else if ((!userInfoBean.isVip() && !userInfoBean.isAnchor()) && !mTargetId.equals("999999999") && ServiceLocator.get(IPayService.class).isPaySwitch() && !isFamily) {
            sendRobotText(content, v);
            HashMap<String, String> switchMap = new HashMap<>();
            switchMap.put("isPaySwitch", String.valueOf(ServiceLocator.get(IPayService.class).isPaySwitch()));
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Reply_IM_SendRobot_Success", switchMap);
        } else {
            HashMap<String, String> switchMap = new HashMap<>();
            switchMap.put("isPaySwitch", String.valueOf(ServiceLocator.get(IPayService.class).isPaySwitch()));
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Reply_IM_Success", switchMap);

            // From here sending needs a target id and PelvobexUserModel.isVip(); a user failing
            // that returns after the success event, before the send and the analytics at the end.
            if (mTargetId == null || !PelvobexUserModel.isVip()) return;
            // A missing state or state "2" triggers a server notification to the peer carrying the
            // masked text as msgType 0; it is requested before the block check, so it goes out
            // even when the send below is refused.
            if (TextUtils.isEmpty(DataHandler.anchorStateMap.get(mTargetId)) || DataHandler.anchorStateMap.get(mTargetId).equals("2")) {
                // 主播离线时通知主播
                ServiceLocator.get(IArgoraService.class).getUserInfo(getTargetId(), new UserInfoCallback() {
                    @Override
                    public void getUserInfo(String nickname, String userId, String appId, String vsId, String headImg) {
                        NotifyAo notifyAo = new NotifyAo();
                        notifyAo.type = 0;
                        notifyAo.targetUserId = userId;
                        notifyAo.targetAppId = appId;
                        OfflineMsgNotify offlineMsgNotify = new OfflineMsgNotify();
                        offlineMsgNotify.content = content;
                        offlineMsgNotify.msgType = 0;
                        notifyAo.content = new Gson().toJson(offlineMsgNotify);
                        IMKitNetworkProxy.notifyAnchor(notifyAo, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {

                            }
                        });

                    }
                });

            }
            // A blocked peer stops the send with a toast, and the early return also skips the
            // trailing analytics.
            if (mIsBlock) {
                ToastUtils.showToast(AppContextHolder.getContext().getString(R.string.str_had_add_black_list));
                return;
            }

            // The base class sends the masked content, not the raw text; afterwards a
            // fromIMRobotRequest event naming this peer goes to EventBus subscribers.
            super.onSendToggleClick(v, content);
            //通知
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.fromIMRobotRequest;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("targetId", getTargetId());
            EventBus.getDefault().post(eventBusBaseData);


        }
        // Reached after the failed-copy branch or a completed send; the system branch and each
        // early return above skip these reports.
        sendEventC();

        sendMetU_im_reply_click();
        sendReplyRobotEvent();
    }

    /**
     * 发送请求
     */
    private void sendSystemToService(String content) {
        // Posts the raw text with the current user's numeric id; the response is ignored.
        IMMessageAddAo imMessageAddAo = new IMMessageAddAo();
        imMessageAddAo.content = content;
        imMessageAddAo.uid = String.valueOf(PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id);
        IMKitNetworkProxy.imMessageAdd(imMessageAddAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });

    }

    /**
     * 上报用户回复机器人事件
     */
    private void sendEventC() {
        // The extra JSON holds the current user's own appId as robotAppId and the peer id as
        // robotUid; a logged-in user is required, or reading registerBean.userInfo throws.
        LogUtil.logMethodLastLvel("sendEventC");
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        AppEventInformAo appEventInformAo = new AppEventInformAo();
        appEventInformAo.appId = userInfoBean.appId;
        appEventInformAo.userId = registerBean.userInfo.userId;
        appEventInformAo.event = "user_reply_robot";
        Map<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        appEventInformAo.extra = new Gson().toJson(map);
        IMKitNetworkProxy.appEventInform(appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    /**
     * Same payload shape as sendEventC with event name private_chat_page_call, sent from go() on
     * each call attempt.
     */
    private void sendEventPrivateChatPageCall() {
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        AppEventInformAo appEventInformAo = new AppEventInformAo();
        appEventInformAo.appId = userInfoBean.appId;
        appEventInformAo.userId = registerBean.userInfo.userId;
        appEventInformAo.event = "private_chat_page_call";
        Map<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        appEventInformAo.extra = new Gson().toJson(map);
        IMKitNetworkProxy.appEventInform(appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });


    }


    /**
     * Two steps: resolve the peer's ids through the call service and keep them for the permit
     * dialog, then ask whether the current user may message this peer. Only a non-null answer
     * writes DataHandler.permit, a shared static, so a failed or empty reply leaves whatever value
     * it already held.
     */
    private void getPermit() {
        UserInfoBean userInfoBean = PelvobexUserModel.getUserInfo();
        if (userInfoBean == null) return;
        ServiceLocator.get(IArgoraService.class).getUserInfo(mTargetId, new UserInfoCallback() {
            @Override
            public void getUserInfo(String nickname, String userId, String appId, String vsId, String headImg) {
                MyConversationFragment.this.receiverNickName = nickname;
                MyConversationFragment.this.receiverUserId = userId;
                MyConversationFragment.this.receiverAppId = appId;
                MyConversationFragment.this.receiverHeadImg = headImg;
                MyConversationFragment.this.receiverShortId = vsId;
                LogUtil.loge("OkHttpResult", "userId=" + userId + ",nickname=" + nickname + ", receiverShortId=" + receiverShortId);
                QueryFansPermitsAo queryFansPermitsAo = new QueryFansPermitsAo();
                queryFansPermitsAo.appId = appId;
                queryFansPermitsAo.userId = userId;
                queryFansPermitsAo.fansAppId = userInfoBean.appId;
                queryFansPermitsAo.fansUserId = userInfoBean.userId;
                IMKitNetworkProxy.queryFansPermits(queryFansPermitsAo, new RetrofitCallback<QueryFansPermitBean>() {

                    @Override
                    public void onSuccess(QueryFansPermitBean data) {
                        if (data == null) {
                            return;
                        }
                        // imAble becomes the shared permit flag that both text and voice sending
                        // check.
                        DataHandler.permit = data.imAble;
                    }
                });


            }
        });


    }

    private void onPermitDialog() {
        // The dialog is built once with the receiver fields as they are at first use; if getPermit
        // has not answered yet, those fields are null inside it.
        if (permitDialog == null) {
            permitDialog = new SendGiftPermitDialog(AppManager.getAppManager().getTopActivity(), receiverNickName, receiverHeadImg, receiverAppId, receiverUserId, receiverShortId);
        }
        if (permitDialog != null && !permitDialog.isShowing()) {
            permitDialog.show();
        }

    }


    /**
     * Reports the reply tap with the peer's id and the title from the Uri.
     */
    private void sendReplyRobotEvent() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("anchorid", mTargetId);
        paramMap.put("anchorname", mNickName);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_robot_im_reply_click", paramMap);

    }

    /**
     * Reports the call click only when the latest peer message carries robot data with both
     * robotType and extendType; messageid joins the numeric type code and extendType, so code 2
     * with extendType "5" gives "25", and anchorname is added only when the message has user info.
     */
    private void sendMetU_im_videocall_click() {
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }
        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("anchorid", getTargetId());
        if (robotMessageBean != null && !TextUtils.isEmpty(robotMessageBean.robotType) && !TextUtils.isEmpty(robotMessageBean.extendType)) {
            int type = RobotMessageInfo.getTypeCode(robotMessageBean.robotType);
            paramMap.put("messageid", type + robotMessageBean.extendType);
            if (uiMessage.getUserInfo() == null) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_videocall_click", paramMap);
            } else {
                paramMap.put("anchorname", uiMessage.getUserInfo().getName());
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_videocall_click", paramMap);
            }
        }

    }

    private void sendMetU_im_reply_click() {
        // An empty list has no peer message to report.
        if (mListAdapter.getCount() == 0) {
            return;
        }

        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }

        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        if (robotMessageBean == null) {
            return;
        }
        // Both parts of the message id must be present, or nothing is reported.
        if (TextUtils.isEmpty(robotMessageBean.robotType) || TextUtils.isEmpty(robotMessageBean.extendType)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        int type = RobotMessageInfo.getTypeCode(robotMessageBean.robotType);
        paramMap.put("messageid", type + robotMessageBean.extendType);
        // messageType is derived from the same robotType as the numeric code.
        paramMap.put("messageType", RobotMessageInfo.getMessageType(robotMessageBean.robotType));
        paramMap.put("anchorid", getTargetId());
        if (uiMessage.getUserInfo() == null) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_reply_click", paramMap);
        } else {
            paramMap.put("anchorname", uiMessage.getUserInfo().getName());
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_reply_click", paramMap);
        }

    }

    public Handler mARobotHandler = new Handler(Looper.getMainLooper());
    /**
     * The swap is posted to the fragment's handler so the adapter is changed on its looper. The
     * row at postion is removed and a recall notice built from the notification content is
     * inserted at the same index, so the list length is unchanged.
     */
    public RecallBean mRecallBean = new RecallBean() {
        @Override
        public void notifyDataChange(final int postion, final Message recallMessage, final RecallNotificationMessage recallNotificationMessage) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.loge("RecallMessage", "notifyDataChange");
                    Message message = Message.obtain(getTargetId(), Conversation.ConversationType.PRIVATE, recallNotificationMessage);
                    UIMessage uiMessage = UIMessage.obtain(message);
                    mListAdapter.remove(postion);
                    mListAdapter.notifyDataSetChanged();
                    mListAdapter.add(uiMessage, postion);
                    mListAdapter.notifyDataSetChanged();
                }
            });

        }
    };


    /**
     * 刷新或插入消息，并按需滚动到底部
     */
    public void showMsg(Message message) {
        UIMessage uiMessage;
        // A message already in the adapter, found by id, is updated in place and only its visible
        // row is rebound; a new one is inserted at the position matching its send time.
        int index = mListAdapter.findPosition(message.getMessageId());
        if (index >= 0) {
            uiMessage = mListAdapter.getItem(index);
            // Failed messages have the client's delta time subtracted from their sent time before
            // the row is rebound.
            if (message.getSentStatus().equals(Message.SentStatus.FAILED))
                message.setSentTime(message.getSentTime() - RongIMClient.getInstance().getDeltaTime());
            uiMessage.setMessage(message);
            View view = getListViewChildAt(index);
            mListAdapter.getView(index, view, mList);
        } else {
            uiMessage = UIMessage.obtain(message);
            if (message.getContent() instanceof CSPullLeaveMessage) {
                uiMessage.setCsConfig(mCustomServiceConfig);
            }
            long time = uiMessage.getSentTime();
            // By operator precedence this reads (outgoing and SENDING) or real-time-location
            // start; only those get the delta subtracted before the insert position is chosen, so
            // a sent time of 10,000 with a delta of 300 is placed as 9,700.
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND && uiMessage.getSentStatus() == Message.SentStatus.SENDING || message.getContent() instanceof RealTimeLocationStartMessage) {
                time = uiMessage.getSentTime() - RongIMClient.getInstance().getDeltaTime();
                uiMessage.setSentTime(time);
            }
            int position = mListAdapter.getPositionBySendTime(time);
            mListAdapter.add(uiMessage, position);
            mListAdapter.notifyDataSetChanged();
        }

        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        // Scrolls only when no new-message count is pending and the tag flag is 3, the last row
        // was already visible, or the user sent it; with 20 rows and 1 header, the last visible
        // position must be 18 for the at-bottom test.
        if (mNewMessageCount <= 0 && (tag != null && tag.flag() == 3 || mList.getLastVisiblePosition() == mList.getCount() - mList.getHeaderViewsCount() - 1 || isSelfSendMessage(message))) {

            // Always-scroll is on only for this pass and is switched off right after posting the
            // selection, so later list changes do not pull the view down.
            mList.setTranscriptMode(AutoRefreshListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && mList != null) {
                        mList.setSelection(mList.getCount());
                    }

                }
            });
            mList.setTranscriptMode(AutoRefreshListView.TRANSCRIPT_MODE_DISABLED);
        }

        // In customer-service chats an outgoing message outside robot mode starts the tip timer;
        // userTipTime is in minutes, so 2 becomes 120,000 ms.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE) && message.getMessageDirection() == Message.MessageDirection.SEND && !robotType) {

            if (mCustomServiceConfig != null && mCustomServiceConfig.userTipTime > 0 && !TextUtils.isEmpty(mCustomServiceConfig.userTipWord)) {
                startTimer(0, mCustomServiceConfig.userTipTime * 60 * 1000);
            }
        }
    }

    public int dotPosition = 0;


    /**
     * Walks back from the last row past messages whose sender is set and is not the peer,
     * returning the first peer message found. For rows [peer A, self B, self C] it starts at C,
     * steps to B then A, and returns A; a last row with no sender id, or a single row from the
     * user, gives null.
     */
    private UIMessage getRobotLastUiMessage() {
        int count = mListAdapter.getCount();
        if (count == 0) return null;
        count--;
        UIMessage uiMessage = null;
        //判断最后一条不是对面发的
        while (mListAdapter.getItem(count).getMessage().getSenderUserId() != null && !mListAdapter.getItem(count).getMessage().getSenderUserId().equals(mTargetId)) {
            if (count <= 0) {
                break;
            }
            uiMessage = mListAdapter.getItem(--count);
        }
        if (uiMessage == null) {
            if (mListAdapter.getItem(count).getMessage().getSenderUserId() == null) {
                return null;
            }
            if (mListAdapter.getItem(count).getMessage().getSenderUserId().equals(mTargetId)) {
                uiMessage = mListAdapter.getItem(count);
            }

        }
        if (uiMessage == null) {
            return null;
        }
        return uiMessage;
    }

    /**
     * target 持续正在输入...
     */
    public Handler typingHandler = new Handler();

    /**
     * Keeps a stored JSON map from peer id to the last message id already handled and calls
     * sendLastMessageReport when this message's id differs or the peer has no entry. A null parse
     * result, as when nothing is saved yet, starts an empty map; the content is returned unchanged
     * and callers here ignore it.
     */
    private MessageContent getMessageContentAndSendHttp(Message message) {
        MessageContent content = message.getContent();
        final String jsonLast = KeyValueStore.getString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, "");
        //缓存最后一条消息id 如果不是就上报
        Map<String, String> map = new Gson().fromJson(jsonLast, HashMap.class);
        if (map != null) {
            if (map.containsKey(getTargetId())) {
                String messageId = map.get(getTargetId());
                if (!String.valueOf(message.getMessageId()).equals(messageId)) {
                    sendLastMessageReport(map, message);
                }

            } else {
                sendLastMessageReport(map, message);
            }
        } else {
            map = new HashMap<>();
            sendLastMessageReport(map, message);
        }
        return content;
    }

    /**
     * Only robot messages with both msgId and angleUserId count: the peer's entry is overwritten
     * with this message id and the whole map is saved back.
     */
    private void sendLastMessageReport(Map<String, String> map, Message message) {
        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(message);
        if (robotMessageBean != null && !TextUtils.isEmpty(robotMessageBean.msgId) && !TextUtils.isEmpty(robotMessageBean.angleUserId)) {
            map.put(getTargetId(), String.valueOf(message.getMessageId()));
            KeyValueStore.putString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, new Gson().toJson(map));
            // Known msgIds are skipped after the map is saved, so the stored id still advances
            // while the read report goes out at most once per msgId held in DataHandler.msgIdList.
            if (DataHandler.msgIdList.contains(robotMessageBean.msgId)) {
                return;
            }
            DataHandler.msgIdList.add(robotMessageBean.msgId);
            ServiceLocator.get(IRongIMService.class).userReadAngleMessage(robotMessageBean.msgId, robotMessageBean.angleUserId);
        }
    }


    @Override
    public void onEventMainThread(final Message message) {
        RLog.d("CustomConversationFragment", "Event message : " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.getSentStatus());
        // Ignores messages for other peers or conversation types, messages with an id of 0 or
        // less, and objects named app:LiveMsg.
        if (!mTargetId.equals(message.getTargetId()) || !mConversationType.equals(message.getConversationType()) || message.getMessageId() <= 0 || message.getObjectName().equals("app:LiveMsg")) {
            return;
        }
        // The system conversation shows every message at once, with no typing delay.
        if (IRongIMService.systemId.equals(mTargetId)) {
            showMsg(message);
            return;
        }
        // A SENT message from the peer shows the typing label for 5000 ms before it appears, and
        // only this path also runs the read-report check; RECEIVED messages get the same delay
        // without it, and every other status is shown at once.
        if (message.getSentStatus() == Message.SentStatus.SENT && message.getSenderUserId().equals(getTargetId())) {
            setTyping();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTyping();
                    setAnchorState();
                    showMsg(message);
                    getMessageContentAndSendHttp(message);
                }
            }, 5000);
        } else if (message.getSentStatus() == Message.SentStatus.RECEIVED) {
            setTyping();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTyping();
                    setAnchorState();
                    showMsg(message);
                }
            }, 5000);
        } else if (message.getSentStatus() == Message.SentStatus.FAILED) {
            showMsg(message);
        } else {
            showMsg(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The IM context must exist before the base view is built, so the service is initialised
        // first when it is missing.
        if (RongContext.getInstance() == null) {
            ServiceLocator.get(IRongIMService.class).init(AppContextHolder.getContext());
        }
        // rootView is kept for later lookups in initUI, showInpartUI and the event handlers.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rootView = view;

        mMsgListView = findViewById(view, R.id.rc_layout_msg_list);
        mList = findViewById(mMsgListView, R.id.rc_list);

        // The call button sits inside the extension bar, so it is found there rather than on the
        // root view.
        mLiveToggle = findViewById(findViewById(view, R.id.rc_extension), R.id.rc_live_toggle);

        mTvNickName = findViewById(view, R.id.tv_nickname);

        mViewBack = findViewById(view, R.id.viewBack);

        mIvMore = findViewById(view, R.id.iv_im_more);

        mIvCloseTip = findViewById(view, R.id.iv_close_tip);

        mCloseTipParent = findViewById(view, R.id.rel_top_tip);

        mIvUserHead = findViewById(view, R.id.iv_user);

        mTvDesc = findViewById(view, R.id.tv_desc);

        llInLive = findViewById(view, R.id.ll_in_live);

        clInRoom = findViewById(view, R.id.cl_in_room);

        inRoomLayout = rootView.findViewById(R.id.parent_inVoiceRoom);

        mTvOnline = findViewById(view, R.id.tv_state);

        ivState = findViewById(view, R.id.iv_state);

        mIvGift = findViewById(view, R.id.iv_gift);

        dotList = new ArrayList<>();

        initClick();
        // 50 ms later the list jumps to the end and the latest peer message, if any, goes through
        // the read-report check.
        typingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.setSelection(mListAdapter.getCount());

                UIMessage uiMessage = getRobotLastUiMessage();
                if (uiMessage == null) {
                    return;
                }
                getMessageContentAndSendHttp(uiMessage.getMessage());
            }
        }, 50);
        // Both @Subscribe methods depend on this registration, which onDestroy undoes.
        EventBus.getDefault().register(this);
        crateTime = System.currentTimeMillis();

        String switchStr = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("show_greedy");
        // The greedy button is visible only when the app config value show_greedy is exactly "1".
        if (TextUtils.equals(switchStr, "1")) {
            rootView.findViewById(R.id.iv_greedy).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.iv_greedy).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.iv_greedy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap per visit: hadClick blocks repeats until onResume clears it.
                if (hadClick) return;
                ServiceLocator.get(PelvobexService.class).goRandomRoomOpenGreedy();
                hadClick = true;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the last known state from DataHandler.anchorStateMap as soon as the view exists.
        setAnchorState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
        // Live threshold changes apply only after queryAnchorFansLimit has loaded a value and only
        // when the event's vsId equals this peer; the price field is not touched here.
        if (anchorLimitFansLevelBean == null) return;
        if (anchorLimitFansLevelBeans != null && anchorLimitFansLevelBean.vsId.equals(mTargetId)) {
            anchorLimitFansLevelBeans.linkFansLevel = anchorLimitFansLevelBean.linkFansLevel;
            anchorLimitFansLevelBeans.linkMinMinutes = anchorLimitFansLevelBean.linkMinMinutes;

        }
    }

    /**
     * Built lazily by onPermitDialog and reused for later prompts.
     */
    public SendGiftPermitDialog permitDialog;

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // A logged-in user is required here, or reading userInfo throws before the action is
        // checked.
        UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        // On press, a blocked peer or a missing permit stops the event before the base class
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mIsBlock) {
                ToastUtils.showToast(AppContextHolder.getContext().getString(R.string.str_had_add_black_list));
                return;
            }

            if (!DataHandler.permit) {
                onPermitDialog();
                return;
            }


        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The reply report runs on every release or cancel, before the VIP and target checks.
            sendEventC();
            // Non-VIP users and a null target return here, so their release never reaches the base
            // handler.
            if (!PelvobexUserModel.isVip()) return;
            if (mTargetId == null) return;

            //通知
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.fromIMRobotRequest;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("targetId", getTargetId());
            EventBus.getDefault().post(eventBusBaseData);

            // Voice notifications use msgType 1 with empty content, unlike typed messages, which
            // send msgType 0 with the masked text.
            if (TextUtils.isEmpty(DataHandler.anchorStateMap.get(mTargetId)) || DataHandler.anchorStateMap.get(mTargetId).equals("2")) {
                // 主播离线时通知主播
                ServiceLocator.get(IArgoraService.class).getUserInfo(getTargetId(), new UserInfoCallback() {
                    @Override
                    public void getUserInfo(String nickname, String userId, String appId, String vsId, String headImg) {
                        NotifyAo notifyAo = new NotifyAo();
                        notifyAo.type = 0;
                        notifyAo.targetUserId = userId;
                        notifyAo.targetAppId = appId;
                        OfflineMsgNotify offlineMsgNotify = new OfflineMsgNotify();
                        offlineMsgNotify.content = "";
                        offlineMsgNotify.msgType = 1;
                        notifyAo.content = new Gson().toJson(offlineMsgNotify);
                        IMKitNetworkProxy.notifyAnchor(notifyAo, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {

                            }
                        });

                    }
                });


            }
        }
        // Moves, and presses that passed the checks, reach the base handler here; the robot reply
        // report follows it.
        super.onVoiceInputToggleTouch(v, event);
        sendReplyRobotEvent();
    }


    @Override
    public void onDestroy() {
        // Undoes what onCreateView and onResolveAdapter set up: the EventBus registration, the
        // recall listener and pending runnables on both handlers.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RecallBeanService.removeListener(mRecallBean);
        UserInfoData.isNeedSelectVip = false;
        stopTyping();
        // View time in whole seconds, truncated: 65,400 ms after creation reports "65".
        long create = System.currentTimeMillis() - crateTime;

        Map<String, String> map = new HashMap<>();
        map.put("anchor_id", getTargetId());
        map.put("time", String.valueOf(create / 1000));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_IM_chatpage_view", map);

        typingHandler.removeCallbacksAndMessages(null);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one-tap greedy button for this visit.
        hadClick = false;
        LogUtil.loge("OkHttpResult", "onResume111");
    }
}
