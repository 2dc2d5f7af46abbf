/*
 * Drives a voice room screen: afterInject binds the header, the seat grid and the chat child
 * fragment, then starts polling and queries. startAndBindRoomService starts RoomVoiceService and
 * keeps its binder as iDataService, which is used for seat refresh, re-entry and voice rejoin.
 * Most updates arrive as main-thread EventBus events (seat lists, speaking volumes, gifts,
 * entering users, room info and string commands) that redraw MicroAdapter, the header views or
 * RoomChatFragment. User actions go out through RoomPresenter (mPresenter) or through RoomModel
 * and proxy calls, and most of their callbacks check isActivityDestroy before touching views. Room
 * state is shared through the RoomManager singleton's RoomData and static DataHandler flags, and
 * finish tears down in order: room exit for non-chat rooms, unbind, EventBus unregister, handler
 * clearing, then a once-only destroy.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.event.Room_MsgMicroSpeak;
import com.obnotro.app.room.event.Room_MsgMicroUpdate;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.event.Room_UserInfoUpdateEvent;
import com.obnotro.app.room.gift.receiver.controller.RoomGiftView;
import com.obnotro.app.room.gift.wish.WishGiftHelper;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.HayaRoomExitDialog;
import com.obnotro.app.room.room.IRoomServiceProvide;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.RoomPKGuideCountDown;
import com.obnotro.app.room.room.RoomVoiceService;
import com.obnotro.app.room.room.WrapGridLayoutManager;
import com.obnotro.app.room.room.call.CallAnswerInRoomHelper;
import com.obnotro.app.room.room.call.CallInRoomHelper;
import com.obnotro.app.room.room.chat.ApplyMicroFansDialog;
import com.obnotro.app.room.room.chat.BecomeFansDialog;
import com.obnotro.app.room.room.chat.FansListDialog;
import com.obnotro.app.room.room.chat.RoomChatFragment;
import com.obnotro.app.room.room.chat.TakeMicroFansLevelLimitDialog;
import com.obnotro.app.room.room.data.Ao.GatherAO;
import com.obnotro.app.room.room.data.Ao.GhostReport;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.QueryLevelInfoAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.ApplyOnSeatInvite;
import com.obnotro.app.room.room.data.EventBusBean.MentionUserBean;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.KickOutReanBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.QueryLevelInfoBean;
import com.obnotro.app.room.room.data.RankInfo4CharmBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.InvitePopView;
import com.obnotro.app.room.room.member.MemberPopView;
import com.obnotro.app.room.room.member.OnLineMemberPopView;
import com.obnotro.app.room.room.member.RoomInfoPopView;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.app.room.room.micropop.PopMenu;
import com.obnotro.app.room.room.micropop.WakaPopupWindow;
import com.obnotro.app.room.room.rank.Online_ContributionDialogFragment;
import com.obnotro.app.room.room.rank.RoomContributionAo;
import com.obnotro.app.room.room.rank.RoomContributionBean;
import com.obnotro.app.room.room.rank.RoomRankProxy;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.app.room.syncwafa.RoomViewHelper;
import com.obnotro.app.room.widget.AppDialog;
import com.obnotro.app.room.widget.AppImageScreenDialog;
import com.obnotro.app.room.widget.CalculateResultDialog;
import com.obnotro.app.room.widget.CarScreenDialog;
import com.obnotro.app.room.widget.RoomBgContainer;
import com.obnotro.app.room.widget.SoftKeyBoardListener;
import com.obnotro.freecall.common.base.mvp.BaseMvpFragment;
import com.obnotro.freecall.common.base.mvp.BasePresenter;
import com.obnotro.freecall.common.bean.EnterRoomWithAction;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.OpenGiftPopEvent;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.StringUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.message.pojo.AnchorHonorExpChange;
import com.obnotro.freecall.message.pojo.CalLowestEvent;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.EnterRoom;
import com.obnotro.freecall.message.pojo.GiftMessage;
import com.obnotro.freecall.message.pojo.RoomInviteStart;
import com.obnotro.freecall.message.pojo.ThemePushInfo;
import com.obnotro.freecall.message.pojo.UserPoints;
import com.obnotro.freecall.message.pojo.WishGiftMsg;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.context.AppContextHolder;
import app.gift.effect.model.GiftEffectModel;
import app.service.ServiceLocator;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CommonRoomFragment extends BaseMvpFragment<RoomPresenter> implements View.OnClickListener, RoomContract.IView, IHonorView {
    /**
     * Set in afterInject; roomEnter waits for it to become non-null before drawing the entry
     * banner, and most lazy findViewById lookups go through it.
     */
    public View rootView;
    /**
     * Cached by initHonorView; getAnchorHonorExpChange patches its stage fields from pushes and
     * triggers a fresh query when it is still null or when the stage level differs.
     */
    public QueryLevelInfoBean queryLevelInfoBean;
    /**
     * Main-looper handler that carries the 30-second presence poll started by queryUsersRoomInfo;
     * finish and removeHandler clear every callback on it.
     */
    public Handler queryUserInRoomHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the leaveRoomToLive event vacates the user's seat; the next leaveLiveToRoom event
     * clears it and, only in LiveRoomActivity, asks the presenter to apply for a seat again one
     * second later.
     */
    public boolean hasLeaveMic = false;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment; it carries the roomEnter retry and the delayed seat re-application, and finish
     * clears it.
     */
    public Handler handler = new Handler();
    private WrapGridLayoutManager gridLayoutManager;
    private RecyclerView recyclerViewMicro;
    public MicroAdapter microAdapter;
    /**
     * Forwards the tapped seat's position and the adapter's full list to the presenter, which
     * decides which menu or action applies.
     */
    public BaseQuickAdapter.OnItemClickListener onMicroItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            mPresenter.onMicroItemClick(view, adapter.getData(), position);
        }
    };
    //麦的点击
    public BaseQuickAdapter.OnItemChildClickListener onMicItemchildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatches by child id: the avatar frame behaves like a whole-item tap, while either
            // name layout opens RoomCalPop, and only for a seat that holds a user.
            int id = view.getId();
            List<MicroBean> microBeans = adapter.getData();
            // Guards the get below, which would throw on an empty list.
            if (microBeans.size() <= 0) return;
            MicroBean bean = microBeans.get(position);
            if (id == R.id.fl_image) {
                mPresenter.onMicroItemClick(view, adapter.getData(), position);
            } else if (id == R.id.ll_micro_normal_layout || id == R.id.ll_micro_first_layout) {
                if (bean != null && bean.userInfo != null) {
                    RoomCalPop pop = new RoomCalPop(getActivity(), bean);
                    pop.show();
                }
            }
        }
    };
    /**
     * Built in startAndBindRoomService with the room's RoomAo as the "roomAo" extra, and used both
     * to start and to bind the service.
     */
    private Intent voiceService;
    /**
     * Refreshed each time showMemberInfoPop opens, and read later by that popup's block and report
     * callbacks.
     */
    private String loginUserId;
    private CallInRoomHelper mCallInRoomHelper;
    private CallAnswerInRoomHelper mCallAnswerInRoomHelper;
    private OnLineMemberPopView mOnLinePopView;
    private RoomInfoPopView mRoomInfoPopView;
    private MemberPopView memberPopView;
    private RoomViewHelper roomViewHelper;
    private TextView tvRoomData;
    private TextView tvRoomName;
    private TextView tvRoomMemberCount;
    private CarScreenDialog carScreenDialog;
    private LinearLayoutManager memberLayoutManager;
    private TextView tvRoomId;
    private LinearLayout tv_super_admin_block;
    /**
     * Null until RoomServiceConnection.onServiceConnected stores the binder; every caller here
     * checks for null, so seat refresh, re-entry and rejoin do nothing before binding.
     */
    private IRoomServiceProvide iDataService;
    private View memberView;
    private View cl_support_parent;
    private ImageView iv_top_support;
    private AppCustomTipsDialog closeDialog;
    private AppDialog kickDialog;
    public View errorView;
    public FrameLayout root;
    public RoomBgContainer fl_bgContainer;
    private RoomGiftView giftView;
    public ImageView ivRoomAvatar;
    private ImageView ivRoomClose;
    private View ivRoomJoin;
    private ImageView iv_join_fans;
    private View iv_report;
    private ImageView iv_room_locked;
    private ImageView iv_room_locked_bg;
    private ImageView iv_room_manager;
    private LinearLayout lin_room_target;
    private LinearLayout ll_room_rank;
    private LinearLayout room_info_group;
    private FrameLayout rl_room_member;
    public TextView tv_room_fans_tips;
    private TextView tv_room_list;
    public WishGiftHelper mWishGiftHelper;
    public RoomChatFragment roomChatFragment;
    /**
     * Makes destroy run its release steps at most once, since finish calls it and other callers
     * may too.
     */
    private boolean isDestroyed = false;

    /**
     * Time of the last entry banner in milliseconds; 0 means none has been shown yet, which forces
     * the full slide-in path.
     */
    private long lastTime = 0;

    private FansBadgeView mFansEnterRoom;
    private LinearLayout mLlEnterRoomWelcome;
    private TextView mTvEnterRoomWelcome;
    private ImageView mIvEnterRoom;
    private SVGAImageView noble_svga;
    private ViewFlipper mViewFlipper;
    private ViewFlipper view_flipper_member_rank;
    /**
     * Refers to the fragment only weakly; here it is used just to post and cancel myRunnable.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Fades the entry banner out over 600 ms and hides it when the fade ends; dealwithEnterRoom
     * posts it 2 s after showing the banner and re-arms it when entries come in quick succession.
     */
    private final Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(600);
            mLlEnterRoomWelcome.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlEnterRoomWelcome.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    };
    /**
     * Maps "roomId_uid" to the last time that uid was reported, so ghostReport reports the same
     * uid in the same room at most once per 120 s.
     */
    private HashMap<String, Long> ghostHashMap = new HashMap<>();
    private RoomServiceConnection roomServiceConnection;

    /**
     * Online count from the latest member-list event (the server total, or the list size when the
     * total is 0); passed to the ranking and online dialog.
     */
    private int totalOnlineNum;
    /**
     * Weekly contribution total taken from RoomData on the "rankListRefresh" string event and
     * passed to the ranking and online dialog.
     */
    private String totalWeek;
    /**
     * URL of the last applied theme; themeChange skips pushes that repeat it.
     */
    public String themeUrl;
    public RelativeLayout rlRootView;
    private String TAG = "RoomActivity";
    private AppImageScreenDialog appImageScreenDialog;
    /**
     * Cleared in finish and removeHandler together with the presence-poll handler.
     */
    public Handler rl_targetHandler = new Handler(Looper.getMainLooper());

    /**
     * Routes these views to onClick, which dispatches by view id; it must run after afterInject
     * has looked up every field it touches.
     */
    private void addOnClick() {
        mViewFlipper.setOnClickListener(this);
        iv_join_fans.setOnClickListener(this);
        ivRoomJoin.setOnClickListener(this);
        ivRoomClose.setOnClickListener(this);
        iv_room_manager.setOnClickListener(this);
        memberView.setOnClickListener(this);
        tv_super_admin_block.setOnClickListener(this);
        room_info_group.setOnClickListener(this);//房间信息
        cl_support_parent.setOnClickListener(this);

        iv_report.setOnClickListener(this);
    }

    /**
     * Makes the room owner greet the current user. It skips when the user owns the room, fetches
     * the owner's profile, then posts a ChatResMessage on EventBus whose sender fields are the
     * owner's and whose content mentions the current user. It runs when the room service connects.
     */
    private void SendWelcomeMsg() {
        RoomBean roomBean = RoomManager.getInstance().getRoomData().getRoomBean();
        // An owner entering their own room gets no greeting from themself.
        if (TextUtils.equals(roomBean.userId, PelvobexUserModel.getUserId())) {
            return;
        }

        PelvobexEditAo editAo = new PelvobexEditAo();
        editAo.appId = roomBean.appId;
        editAo.userId = roomBean.userId;
        editAo.consumerAppId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId;
        editAo.consumerUserId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        editAo.token = PelvobexUserModel.getUser(AppContextHolder.getContext()).token;
        // The consumer fields identify the viewer, and appId/userId identify the owner whose
        // profile is fetched.
        Room_UserProxy.getAngleInfoByUserId(editAo, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(PelvobexGoddessDetail data) {
                if (data == null) {
                    return;
                }
                if (isActivityDestroy()) {
                    return;
                }

                String roomId = RoomManager.getInstance().getRoomData().getRoomAo().roomId;
                // Sender identity, avatar, age and gender all come from the fetched owner profile;
                // the avatar falls back to the cover when headImg is empty.
                ChatResMessage chatResMessage = new ChatResMessage(1);
                chatResMessage.setMsgType(ChatResMessage.MSY_TYPE_USER);

                chatResMessage.setUserName(data.getNickName());
                chatResMessage.setSenderAppId(data.getAppId());
                chatResMessage.setSenderUserId(data.getUserId());
                chatResMessage.setUserId(data.getUserId());

                chatResMessage.setAvater(TextUtils.isEmpty(data.getHeadImg()) ? data.getCover() : data.getHeadImg());

                chatResMessage.setAge(data.getAge() + "");

                chatResMessage.setGenderFlag(data.getGender());
                // vsId is parsed into the numeric uid only when it is present; microPlayEmoj
                // matches seats by this uid.
                if (!TextUtils.isEmpty(data.vsId)) {
                    chatResMessage.setUid(Integer.parseInt(data.vsId));
                }

                // The span is joined as plain text, so for a user named "Ann" the content becomes
                // "@Ann " + " " + the welcome string, with two spaces after the name.
                SpannableString spannableString = new SpannableString("@" + PelvobexUserModel.getUserName() + " ");

                // The welcome text depends on room type, checked in order: CP, then live, then any
                // other room as a chat room.
                if (RoomManager.getInstance().getRoomData().isCPRoom()) {//CP房间
                    String welcomeText = AppContextHolder.getContext().getString(R.string.str_welcome_to_cproom);
                    chatResMessage.setContent(spannableString + " " + welcomeText);
                } else if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
                    String welcomeText = AppContextHolder.getContext().getString(R.string.str_welcome_to_liveroom);
                    chatResMessage.setContent(spannableString + " " + welcomeText);
                } else {
                    String welcomeText = AppContextHolder.getContext().getString(R.string.str_welcome_to_chatroom);
                    chatResMessage.setContent(spannableString + " " + welcomeText);
                }


                chatResMessage.setRoomId(roomId);

                // The viewer is attached as the single mentioned person, with their identification
                // taken from RoomData.
                UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
                ChatResMessage.QPeople qPeople = new ChatResMessage.QPeople();
                qPeople.setUserId(userInfoBean.userId);
                qPeople.setAppId(userInfoBean.appId);
                qPeople.setUserName(userInfoBean.nickname);
                qPeople.setAge(userInfoBean.age);
                qPeople.setAvatarUrl(userInfoBean.headImg);
                qPeople.setGenderFlag(userInfoBean.sex);
                qPeople.setUid(userInfoBean.id);
                qPeople.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());
                List<ChatResMessage.QPeople> qPeopleList = new ArrayList<>();
                qPeopleList.add(qPeople);
                chatResMessage.setOtherPeople(qPeopleList);


                chatResMessage.setStarResource(PelvobexUserModel.getUser(mContext).userInfo.getStarResource());
                EventBus.getDefault().post(chatResMessage);

            }
        });

    }

    /**
     * Requests a seat through RoomModel for non-live rooms; live rooms return at once and take
     * seats through liveRoomApplySeat instead. It is synchronized on the fragment, so concurrent
     * callers run one after another.
     */
    private synchronized void applyOnSeat() {
        if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
            return;
        }
        MicroAo microAo = new MicroAo();
        microAo.roomId = RoomManager.getInstance().getMyRoomId();
        microAo.userId = RoomManager.getMyUserId();
        RoomData data = RoomManager.getInstance().getRoomData();
        if (null != data) {
            Map<String, String> map = new HashMap<>();
            CopyOnWriteArrayList<MicroBean> microBeans = data.getMicroBeans();
            for (MicroBean microBean : microBeans) {
                if (microBean.status == 0) {
                    map.put("status", "1");
                    break;
                }
            }
            if (map.size() == 0) {
                map.put("status", "0");
            }
        }
        // On success the seat list is re-queried through the bound service so the grid redraws. On
        // error, code 103041061 opens the diamond dialog and any other code shows the server
        // message as a toast. Both paths stop if the activity is gone.
        RoomModel.applyOnSeatInfo(microAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                if (isActivityDestroy()) {
                    return;
                }
                if (errorCode == 103041061) {
                    ServiceLocator.get(PelvobexService.class).getDiamondDialog(getActivity(), null).show();
                } else {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Map map) {
                if (isActivityDestroy()) {
                    return;
                }
                queryRoomSeatInfoList();
            }
        });
    }

    /**
     * Requests the audio permission by adding an XYPermissionProxyFragment with request code 128
     * into the rel_permission container. commitNowAllowingStateLoss runs the add at once and does
     * not throw if state was already saved; the listener receives the result.
     */
    @AfterPermissionGranted(128)
    private void audioPermissionTask(XYPermissionProxyFragment.OnRationalListener mOnRationalListener) {
        PermissionDialogConfig permissionDialogConfig = new PermissionDialogConfig(XYPermissionConstant.AUDIO, 128, "speak", 1002);
        XYPermissionProxyFragment xyPermissionProxyFragment = XYPermissionProxyFragment.newInstance(permissionDialogConfig, mOnRationalListener);
        getChildFragmentManager().beginTransaction().add(R.id.rel_permission, xyPermissionProxyFragment).commitNowAllowingStateLoss();
    }


    /**
     * Shows the entry banner for a user who joined, looking up its views once. A second entry
     * within 2 s of the previous one only swaps the text and pushes the hide time back, without
     * replaying the slide-in. Otherwise the banner is made visible, gets a click handler, slides
     * and fades in over 600 ms, and is scheduled to fade out 2 s later.
     */
    private void dealwithEnterRoom(EnterRoom enterRoom) {
        if (mLlEnterRoomWelcome == null) {
            mLlEnterRoomWelcome = rootView.findViewById(R.id.ll_enter_room_welcome);
            mTvEnterRoomWelcome = rootView.findViewById(R.id.tv_enter_room_welcome);
            mIvEnterRoom = rootView.findViewById(R.id.iv_enter_room);
            mFansEnterRoom = rootView.findViewById(R.id.fans_enter_room);
        }
        String fansTitle = enterRoom.fansTitle;
        // The badge is filled here only when a fans title exists; showWelcomeEnter repeats this
        // and also sets visibility.
        if (fansTitle != null) {
            mFansEnterRoom.setFansLevel(enterRoom.fansLevel, fansTitle);
            ImageUtils.loadCirceImage(mIvEnterRoom, enterRoom.getAvaterUrl());
        }
        //防止2S内重新调用方法出现快进现象
        if (lastTime != 0 && System.currentTimeMillis() - lastTime < 2000) {
            // Example: with entries at 0 s and 1.5 s, the second takes this path, so the banner
            // stays up and the hide runnable now fires at 3.5 s instead of 2 s.
            showWelcomeEnter(enterRoom);
            lastTime = System.currentTimeMillis();
            myHandler.removeCallbacks(myRunnable);
            myHandler.postDelayed(myRunnable, 2000);
            return;
        }
        lastTime = System.currentTimeMillis();
        mLlEnterRoomWelcome.setVisibility(View.VISIBLE);
        showWelcomeEnter(enterRoom);
        // A tap loads the entering user's profile to fill gender, age, star resource and uid, then
        // opens the member popup. Kick-out actions are offered only when isSuperAdmin is true and
        // the user is neither the viewer nor the owner.
        mLlEnterRoomWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                MemberBean memberBean = new MemberBean();
                memberBean.userId = enterRoom.getUserId();
                memberBean.userName = enterRoom.getUserName();
                memberBean.avatarUrl = enterRoom.getAvaterUrl();

                Room_UserEditAo pelvobexEditAo = new Room_UserEditAo();
                pelvobexEditAo.othersUserId = enterRoom.getUserId();
                Room_UserProxy.queryUserOthers(pelvobexEditAo, new RetrofitCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isActivityDestroy()) {
                            return;
                        }

                        if (data != null) {
                            memberBean.gender = data.sex;
                            memberBean.age = data.getAge();
                            memberBean.starResource = data.getStarResource();
                            memberBean.uid = data.id;
                        }
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (isSuperAdmin() && !memberBean.isSelf(RoomManager.getMyUserId(), AppInfo.getAppId()) && !memberBean.isOwner(memberBean)) {
                            RoomPresenter roomPresenter = getPresenter();
                            // Without a presenter or model the popup still opens, just without
                            // actions.
                            if (roomPresenter != null && roomPresenter.getModel() != null) {
                                List<ActionItem> actionItems = roomPresenter.getModel().getActionItemsKickOutRoom();
                                showMemberInfoPop(actionItems, memberBean);
                                return;
                            }
                            showMemberInfoPop(null, memberBean);
                        } else {
                            showMemberInfoPop(null, memberBean);
                        }
                    }
                });

            }
        });
        AnimationSet animationSet = new AnimationSet(true);

        Animation translateAnimation;
        // The slide starts one own-width off the leading edge, from the right (+1.0) in RTL
        // layouts and from the left (-1.0) otherwise, and ends at the laid-out place.
        if (RTLUtil.isRTL(AppContextHolder.getContext())) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(600);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);

        animationSet.addAnimation(alphaAnimation);

        animationSet.addAnimation(translateAnimation);

        mLlEnterRoomWelcome.startAnimation(animationSet);

        // Hides the banner through myRunnable 2 s after the slide-in starts.
        myHandler.postDelayed(myRunnable, 2000);
    }

    private void editNotify() {
        roomViewHelper.editNotify();
    }

    /**
     * Draws the entry banner, then queues a mount animation when the entry carries a rideUrl. The
     * SVGA view and CarScreenDialog are created on first need and reused, so animations go through
     * its queue.
     */
    private void enterRoomUI(EnterRoom enterRoom) {
        dealwithEnterRoom(enterRoom);
        //坐骑动画
        if (enterRoom.rideUrl != null) {
            if (noble_svga == null) {
                noble_svga = rootView.findViewById(R.id.noble_svgaImageView);
            }
            if (carScreenDialog == null) {
                carScreenDialog = new CarScreenDialog(getActivity(), noble_svga);
            }
            carScreenDialog.add2Queue(enterRoom);
        }
    }

    /**
     * Loads the room's contribution list (listType 0) and uses only its first entry. That entry's
     * avatar is shown when it is flagged topSupporter, an empty or null list hides the badge, and
     * a first entry without the flag leaves visibility as it was.
     */
    private void getTopSupportUser() {
        RoomContributionAo roomContributionAo = new RoomContributionAo();
        roomContributionAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        roomContributionAo.userId = RoomManager.getMyUserId();
        roomContributionAo.listType = 0;
        RoomRankProxy.queryRoomContributionList(roomContributionAo, new RetrofitCallback<RoomContributionBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(RoomContributionBean data) {
                if (isActivityDestroy()) {
                    return;
                }

                if (data == null || data.rankList == null || data.rankList.size() <= 0) {
                    cl_support_parent.setVisibility(View.GONE);
                } else {
                    RoomContributionBean.ContributionBean contributionBean = data.rankList.get(0);
                    if (contributionBean.topSupporter) {
                        cl_support_parent.setVisibility(View.VISIBLE);
                        ImageUtils.loadImg(iv_top_support, contributionBean.avatar);
                    }
                }
            }
        });
    }

    /**
     * Reports uids heard in the voice channel that hold no seat in the adapter. Non-zero keys of
     * the volume map are collected, seated users' uids are removed, and each remaining uid is
     * reported unless it was reported for this room less than 120 s ago. Example: keys {0, 11, 12}
     * with uid 11 seated leave {12}; if "room_12" was stored 30 s ago nothing is sent, and at 150
     * s it is sent and the time refreshed.
     */
    private synchronized void ghostReport(SparseIntArray sparseIntArray) {
        if (sparseIntArray == null || sparseIntArray.size() <= 0) {
            return;
        }
        List<MicroBean> microBeans = microAdapter.getData();
        List<Integer> list = new ArrayList<>();
        List<Integer> uidList = new ArrayList<>();
        for (int i = 0; i < sparseIntArray.size(); i++) {
            // Key 0 is left out; microSpeak treats key 0 as the current user.
            if (sparseIntArray.keyAt(i) != 0) {
                list.add(sparseIntArray.keyAt(i));
            }
        }
        for (MicroBean microBean : microBeans) {
            // Any seat with a user counts, whatever its status.
            if (microBean != null && microBean.userInfo != null) {
                uidList.add(Integer.parseInt(microBean.userInfo.uid + ""));
            }
        }
        // removeAll matches by Integer equality, so each seated uid removes every equal entry.
        list.removeAll(uidList);

        List<Integer> ghostList = new ArrayList<>();

        String roomId = RoomManager.getInstance().getMyRoomId();

        for (Integer uid : list) {
            boolean isAdd = false;
            if (!ghostHashMap.containsKey(roomId + "_" + uid)) {
                isAdd = true;
            } else {
                Long time = ghostHashMap.get(roomId + "_" + uid);
                if (time != null && System.currentTimeMillis() - time > 120 * 1000L) {
                    isAdd = true;
                }
            }

            if (isAdd) {
                ghostList.add(uid);
                ghostHashMap.put(roomId + "_" + uid, System.currentTimeMillis());
            }
        }
        // One GhostReport carries all newly flagged uids together; nothing is sent when the list
        // is empty.
        if (ghostList.size() > 0) {
            GhostReport ghostReport = new GhostReport();
            ghostReport.userId = PelvobexUserModel.getUserId();
            ghostReport.roomId = roomId;
            ghostReport.uids = ghostList;
            RoomServiceProxy.ghostReport(ghostReport);
        }
    }

    private void gotoReportActivity(String loginUserId, String userId) {
        ActivityMgr.startReportActivity(getActivity(), loginUserId, userId);
    }

    /**
     * Checks only the AUDIO permission group; initListener and checkAudioPermission rely on it.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), XYPermissionConstant.AUDIO);
    }

    /**
     * Wires the star header, keyboard callbacks and chat member clicks, then asks for audio
     * permission if it is missing. On grant the voice engine is destroyed and initialized again
     * through PelvobexManager, and reJoin asks the bound service to rejoin voice.
     */
    private void initListener() {
        ll_room_rank.setOnClickListener(this);

        rootView.findViewById(R.id.ll_top_anchor_star_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryLevelInfoFromClick();
            }
        });

        //初始化软键盘监听器的两个监听回调
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Keyboard show and hide are forwarded to softKeyBoardShow and softKeyBoardHide, which
            // have no body in this class.
            @Override
            public void keyBoardShow(int height) {
                softKeyBoardShow();

            }

            @Override
            public void keyBoardHide(int height) {
                softKeyBoardHide();
            }
        });

        // A tap on a chat name opens the member popup, with kick-out actions for owners or admins
        // viewing someone other than themself and the owner. A long press instead posts a
        // MentionUserBean carrying "@name " and logs waka_at_people with the room id.
        if (roomChatFragment != null) {
            roomChatFragment.setOnMemberInfoClick(new RoomChatFragment.OnMemberInfoClick() {
                @Override
                public void memberInfoClick(MemberBean memberBean) {
                    if (memberBean == null) return;
                    if (mPresenter.isOwnerOrAdmin() && !memberBean.isSelf(RoomManager.getMyUserId(), AppInfo.getAppId()) && !memberBean.isOwner(memberBean)) {
                        showMemberInfoPop(mPresenter.getModel().getActionItemsKickOutRoom(), memberBean);
                        return;
                    }
                    showMemberInfoPop(null, memberBean);

                }

                @Override
                public void memberInfoLongClick(MemberBean memberBean) {
                    if (memberBean == null) return;
                    MentionUserBean beanEvent = new MentionUserBean();
                    beanEvent.nickName = memberBean.userName;
                    beanEvent.userId = memberBean.userId;
                    beanEvent.appId = memberBean.appId;
                    beanEvent.age = memberBean.age;
                    beanEvent.avatarUrl = memberBean.avatarUrl;
                    beanEvent.genderFlag = memberBean.gender;
                    beanEvent.uid = memberBean.uid;
                    beanEvent.identification = memberBean.identification;
                    beanEvent.spannableString = new SpannableString("@" + beanEvent.nickName + " ");
                    EventBus.getDefault().post(beanEvent);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("roomid", RoomManager.getInstance().getMyRoomId());
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_at_people", map);

                }
            });

        }

        // If the permission is already held nothing is requested here; the listener acts only on
        // grant, and a denial does nothing.
        if (!hasCameraPermission()) {
            checkAudioPermission(new XYPermissionProxyFragment.OnRationalListener() {
                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                }

                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    //配置音频
                    PelvobexManager.getInstance().destroyAgora();
                    PelvobexManager.getInstance().initAgora();
                    reJoin();
                }
            });
        }

    }

    /**
     * Rotates the member-rank flipper every 5000 ms with the notice in and out animations.
     */
    private void initViewFlipper() {
        view_flipper_member_rank.setInAnimation(getContext(), R.anim.notice_in);
        view_flipper_member_rank.setOutAnimation(getContext(), R.anim.notice_out);
        view_flipper_member_rank.setFlipInterval(5000);
        view_flipper_member_rank.startFlipping();
    }

    /**
     * Takes the first free seat in a live room. It scans RoomData seats in list order, skips any
     * seat with orderNo 0 or a non-zero status, and sends eventType 2001 for the first match.
     * Example: seats with orderNo 0 to 3 and statuses 0, 1, 0, 0 pick orderNo 2; with no free seat
     * nothing is sent.
     */
    private void liveRoomApplySeat() {
        MicroBean microBeanApply = null;
        CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
        for (int i = 0; i < microBeans.size(); i++) {
            if (microBeans.get(i).orderNo == 0 || microBeans.get(i).status != 0) {
                continue;
            } else if (microBeans.get(i).orderNo != 0 && microBeans.get(i).status == 0) {//找到第一個是空麥
                microBeanApply = microBeans.get(i);
                break;
            }
        }
        if (microBeanApply != null) {
            MicroAo microAo = new MicroAo();
            microAo.eventType = 2001;
            microAo.userId = PelvobexUserModel.getUserId();
            microAo.seatType = 0;
            microAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            microAo.orderNo = microBeanApply.orderNo;
            RoomModel.getInstance().updateSeatInfo(microAo, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map data) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);

                    // Error mapping: 103041129 shows the queue toast, 103041167 and 103041168 open
                    // ApplyMicroFansDialog of type 1, 103041171 and 103041172 open the fans-level
                    // limit dialog, and any other code shows the server message.
                    if (errorCode == 103041129) {
                        ToastUtils.showToast(mContext, "You are already in the queue", Toast.LENGTH_SHORT);
                    } else if (errorCode == 103041168 || errorCode == 103041167) {
                        new ApplyMicroFansDialog(mContext, 1, errorMessage).show();
                    } else if (errorCode == 103041172 || errorCode == 103041171) {
                        new TakeMicroFansLevelLimitDialog(mContext, errorMessage).show();
                    } else {
                        ToastUtils.showToast(mContext, errorMessage, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    ToastUtils.showError(R.string.str_network_error);
                }
            });
        }
    }

    /**
     * Opens the star/target dialog on tab 0 at once, then fetches level info. The result, even a
     * null one, goes into the static QueryLevelInfoBean.nowQueryLevelInfoBean, and a non-null
     * result refreshes the star header.
     */
    private void queryLevelInfoFromClick() {
        StarAndTargetFragmentDialog.newInstance(0).show(getChildFragmentManager(), "starAndTargetFragmentDialog");
        QueryLevelInfoAo levelInfoAo = new QueryLevelInfoAo();
        levelInfoAo.targetAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        levelInfoAo.targetUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        levelInfoAo.userId = PelvobexUserModel.getUserId();
        RoomModel.getInstance().queryLevelInfo(levelInfoAo, new RetrofitCallback<QueryLevelInfoBean>() {
            @Override
            public void onSuccess(QueryLevelInfoBean data) {
                if (isActivityDestroy()) {
                    return;
                }

                QueryLevelInfoBean.nowQueryLevelInfoBean = data;
                if (data == null) {
                    return;
                }
                initHonorView(data, levelInfoAo);
            }
        });
    }

    /**
     * Shows the room's weekly charm rank in the top flipper and needs the owner's appId and
     * userId. A view is inflated and added only while the flipper is empty, so later calls, such
     * as those from the 30 s poll, neither add nor update it.
     */
    private void queryRankInfo4Charm() {
        QueryLevelInfoAo levelInfoAo = new QueryLevelInfoAo();
        levelInfoAo.targetAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        levelInfoAo.targetUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        if (TextUtils.isEmpty(levelInfoAo.targetAppId) || TextUtils.isEmpty(levelInfoAo.targetUserId)) {
            return;
        }

        levelInfoAo.userId = PelvobexUserModel.getUserId();
        RoomModel.getInstance().queryRankInfo4Charm(levelInfoAo, new RetrofitCallback<RankInfo4CharmBean>() {
            @Override
            public void onSuccess(RankInfo4CharmBean data) {
                if (isActivityDestroy()) {
                    return;
                }
                if (data == null) {
                    return;
                }

                if (mViewFlipper.getChildCount() == 0) {
                    View flipView = getLayoutInflater().inflate(R.layout.include_view_flipper, null);
                    ImageView imageView1 = flipView.findViewById(R.id.iv_room_rank);
                    TextView textView = flipView.findViewById(R.id.tv_room_rank);
                    imageView1.setImageResource(R.drawable.iv_num_week);
                    // The text is the str_no string followed directly by weekRank.
                    String date = AppContextHolder.getContext().getString(R.string.str_no) + data.weekRank;
                    textView.setText(date);
                    mViewFlipper.addView(flipView);
                }
            }
        });
    }

    /**
     * Starts a self-repeating check, first run 30 s after the call, of whether the server still
     * lists the current user in a room; an empty answer re-enters the room unless
     * DataHandler.liveActivityIsLive is set.
     */
    private void queryUsersRoomInfo() {
        //每30秒查询自己是否仍在房间，不在则重新进入
        queryUserInRoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rescheduling before the request keeps the 30 s cycle going whatever the request
                // does; finish and removeHandler end it.
                queryUserInRoomHandler.postDelayed(this, 30000);
                RoomAo roomAo = new RoomAo();
                roomAo.users = new ArrayList<>();
                UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
                // The query sends only the current user's numeric id, cast to int.
                roomAo.users.add((int) userInfo.id);
                RoomModel.getInstance().queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
                    @Override
                    public void onSuccess(List<RoomBean> data) {
                        if (isActivityDestroy()) {
                            return;
                        }

                        if (data == null || data.size() <= 0) {
                            if (DataHandler.liveActivityIsLive) {
                                return;
                            }
                            // Re-entry is followed by fresh room info and a fresh online user list
                            // from the bound service, when it is bound.
                            reEnterRoom();
                            if (iDataService != null) {
                                iDataService.queryRoomInfo();//查询房间信息
                                iDataService.queryOnlineRoomUserList();//查询在线用户信息
                            }
                        }
                        // Reached on every successful poll, including when the user is still in
                        // the room.
                        queryRankInfo4Charm();
                    }
                });
            }
        }, 30000);

    }

    private void refreshRoomInvite(RoomInviteStart start) {
        // State 1 calls showInviteStartView, which has no body in this class.
        if (start.state == 1) {
            showInviteStartView();
        }
        int validTime_milliscond = start.expireTime;
        int delayTime = validTime_milliscond * 2 / 3;
    }

    /**
     * 设置星级
     */
    private void setAnchorStar(int nowlevel) {
        // Turns a level into a star count and progress, two levels per star. Level 7 gives starNum
        // 3 plus a half star, shown as "3.5"; level 6 gives "3"; level 0 gives "0", since num
        // stays 0 without a half star. The bar gets level × 10, so level 7 sets progress 70.
        int starNum = nowlevel / 2;
        boolean isHalfStar = (nowlevel % 2 != 0);
        float num = 0;
        if (isHalfStar) {
            num = starNum + 0.5f;
        }
        TextView textView = rootView.findViewById(R.id.tv_star_top);
        if (num == 0) {
            textView.setText(AppContextHolder.getContext().getString(R.string.str_star_num, String.valueOf(starNum)));
        } else {
            textView.setText(AppContextHolder.getContext().getString(R.string.str_star_num, String.valueOf(num)));
        }

        ProgressBar progressBar = rootView.findViewById(R.id.anchor_honor_progressbar_livetop);
        progressBar.setProgress(nowlevel * 10);

    }

    /**
     * Toggles the seat menu: a call while it is showing dismisses it; otherwise it opens at the
     * anchor, and each chosen action goes to the presenter with the seat before the menu closes.
     */
    private void showPopMenu(final PopMenu popMenu, View view, final MicroBean microBean) {
        if (popMenu.isShowing())
            popMenu.dismiss();
        else {
            popMenu.show(view);
            popMenu.setOnItemClickListener(new OnItemClickListener<ActionItem>() {
                @Override
                public void onItemClickListener(ActionItem data, int position) {
                    mPresenter.onMicroAction(data, microBean);
                    popMenu.dismiss();
                }
            });
        }
    }

    /**
     * Fills the banner for one entry. The fans badge and avatar appear only when fansTitle is
     * non-null and are hidden otherwise; the background comes from NobleResourceManager by noble
     * level.
     */
    private void showWelcomeEnter(EnterRoom enterRoom) {
        String fansTitle = enterRoom.fansTitle;
        if (fansTitle != null) {
            mFansEnterRoom.setFansLevel(enterRoom.fansLevel, fansTitle);
            ImageUtils.loadCirceImage(mIvEnterRoom, enterRoom.getAvaterUrl());
            mFansEnterRoom.setVisibility(View.VISIBLE);
            mIvEnterRoom.setVisibility(View.VISIBLE);
        } else {
            mFansEnterRoom.setVisibility(View.GONE);
            mIvEnterRoom.setVisibility(View.GONE);
        }

        mTvEnterRoomWelcome.setText(AppContextHolder.getContext().getString(R.string.str_enter_room_welcome, enterRoom.getUserName()));
        mLlEnterRoomWelcome.setBackgroundResource(NobleResourceManager.getEnterRoomBg(enterRoom.nobleLevel));
    }

    /**
     * Picks between the join button and the fans entry. Identification 2 (the value
     * showMemberInfoPop gives the owner) or 3 shows the fans entry with the joined icon. Otherwise
     * identification 0 shows only the join button, and any other value shows the fans entry with
     * an icon that follows roomBean.fans. Example: identification 1 with fans false shows the
     * un-joined icon.
     */
    private void upDataFansAndJoinUI(RoomBean roomBean, int identification) {
        if (identification == 2 || identification == 3) {
            ((View) iv_join_fans.getParent()).setVisibility(View.VISIBLE);
            iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans));
            ivRoomJoin.setVisibility(View.GONE);
        } else {
            if (roomBean.fans) {
                if (identification == 0) {
                    ivRoomJoin.setVisibility(View.VISIBLE);
                    ((View) iv_join_fans.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) iv_join_fans.getParent()).setVisibility(View.VISIBLE);
                    ivRoomJoin.setVisibility(View.GONE);
                    iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans));
                }
            } else {
                if (identification == 0) {
                    ivRoomJoin.setVisibility(View.VISIBLE);
                    ((View) iv_join_fans.getParent()).setVisibility(View.GONE);
                } else {
                    ivRoomJoin.setVisibility(View.GONE);
                    ((View) iv_join_fans.getParent()).setVisibility(View.VISIBLE);
                    iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_un_join_fans));
                }
            }

        }

    }

    /**
     * Drops references to the chat fragment and popups and tears down RoomViewHelper's views; it
     * runs from finish and again from onDestroy.
     */
    private void viewNul() {
        roomChatFragment = null;
        mOnLinePopView = null;
        mRoomInfoPopView = null;
        memberPopView = null;
        if (roomViewHelper != null) roomViewHelper.destroyView();
    }


    /**
     * Builds the screen once the layout is injected. It announces itself on EventBus, binds views,
     * keeps the screen on, adds the gift banner view to the activity's content frame, and sets up
     * the 5-column seat grid and the chat child fragment from the activity's extras. It then
     * registers for events and starts the presence poll, the rank and level queries, the PK guide
     * countdown and the flipper.
     */
    @Override
    public void afterInject(View view) {
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.CommonRoomFragmentAfterInject;
        EventBus.getDefault().post(eventBusBaseData);

        LogUtil.logMethodLastLvel("afterInject");
        rootView = view;
        String today = StringUtils.getTodayString();
        // The wish card is created only when the stored close date differs from today's string, so
        // closing it keeps it away for the rest of that day.
        String closeTodayTime = KeyValueStore.getString(MMKVConfigKey.CloseTodayHelper, "");//关闭今天的许愿墙功能
        if (!TextUtils.equals(closeTodayTime, today)) {
            ViewStub vs_wish_card = view.findViewById(R.id.vs_wish_card);
            mWishGiftHelper = new WishGiftHelper(getActivity(), vs_wish_card, view);
        }


        mViewFlipper = view.findViewById(R.id.view_flipper);
        view_flipper_member_rank = view.findViewById(R.id.view_flipper_member_rank);
        cl_support_parent = view.findViewById(R.id.cl_support_parent);
        iv_top_support = view.findViewById(R.id.iv_top_support);

        rlRootView = view.findViewById(R.id.rl_room_root_view);
        rlRootView.setFitsSystemWindows(true);

        // Keeps the display awake for the whole activity window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.afterInject(view);
        DataHandler.hadGoRoom = true;

        DataHandler.isKeepRoom = false;


        tv_room_fans_tips = view.findViewById(R.id.tv_room_fans_tips);
        tv_super_admin_block = view.findViewById(R.id.tv_super_admin_block);
        ivRoomAvatar = view.findViewById(R.id.iv_room_avatar);
        iv_room_locked_bg = view.findViewById(R.id.iv_room_locked_bg);
        iv_room_locked = view.findViewById(R.id.iv_room_locked);
        tvRoomName = view.findViewById(R.id.tv_room_name);
        tvRoomId = view.findViewById(R.id.tv_room_id);
        tvRoomData = view.findViewById(R.id.tv_room_data);
        ivRoomJoin = view.findViewById(R.id.tv_room_join);
        iv_join_fans = view.findViewById(R.id.iv_join_fans);
        ivRoomClose = view.findViewById(R.id.iv_room_close);


        // The parent of this entry is shown only to owners or admins.
        iv_room_manager = view.findViewById(R.id.iv_room_manager);
        ((View) iv_room_manager.getParent()).setVisibility(RoomManager.getInstance().getRoomData().isOwnerOrAdmin() ? View.VISIBLE : View.GONE);


        fl_bgContainer = view.findViewById(R.id.room_bg_container);
        room_info_group = view.findViewById(R.id.room_info_group);

        tv_room_list = view.findViewById(R.id.tv_room_list_extrance);
        ll_room_rank = view.findViewById(R.id.ll_room_list_extrance);

        tvRoomMemberCount = view.findViewById(R.id.tv_room_member_count);
        recyclerViewMicro = view.findViewById(R.id.recyclerView_micro);

        memberView = view.findViewById(R.id.ll_room_member_info);

        lin_room_target = view.findViewById(R.id.iv_room_target);
        lin_room_target.setOnClickListener(this);

        rl_room_member = view.findViewById(R.id.rl_room_member);

        iv_report = view.findViewById(R.id.iv_report);

        // Added to the activity's content frame rather than this fragment's layout, so the banner
        // spans the whole window.
        giftView = new RoomGiftView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        giftView.setLayoutParams(layoutParams);
        FrameLayout rootView1 = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView1.addView(giftView);

        // Starts empty; refreshMicroInfos fills it from seat-list events. Stable ids are turned on
        // before the adapter is attached, as RecyclerView requires.
        microAdapter = new MicroAdapter(null);
        gridLayoutManager = new WrapGridLayoutManager(mContext, 5);
        recyclerViewMicro.setLayoutManager(gridLayoutManager);
        microAdapter.setOnItemClickListener(onMicroItemClickListener);
        microAdapter.setOnItemChildClickListener(onMicItemchildClickListener);
        microAdapter.setHasStableIds(true);
        recyclerViewMicro.setAdapter(microAdapter);
        // The chat fragment is built only when the intent has extras; any exception while creating
        // or committing it finishes the activity.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            try {
                LogUtil.logMethodLastLvel("afterInject  替换里面");
                roomChatFragment = RoomChatFragment.newInstance(getActivity().getIntent().getExtras());
                roomChatFragment.setIVeiw(this);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, roomChatFragment, RoomChatFragment.class.getSimpleName());
                fragmentTransaction.commit();
            } catch (Exception e) {
                getActivity().finish();
            }
        }

        addOnClick();
        initListener();
        // Registration delivers pending sticky events (seat invites, entry banners, gift pop and
        // redirect actions) right away, so the views above must already be bound; the check avoids
        // EventBus's error on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        showSaiHiPopView();
        roomViewHelper = new RoomViewHelper((AppCompatActivity) getActivity());//初始化传入的是activity的上下文
        queryUsersRoomInfo();


        queryRankInfo4Charm();

        DataHandler.RoomActivityIsLive = true;
        showTargetDialog();

        // A room opened from a link shows the IM after-call prompt once, with the owner's avatar
        // and name, and then clears the flag.
        if (DataHandler.enterRoomFromLink) {
            ServiceLocator.get(IRongIMService.class).showAfterCallEnterRoom(RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl, RoomManager.getInstance().getRoomData().getRoomBean().userName);
            DataHandler.enterRoomFromLink = false;
        }
        queryLevelInfo();

        new RoomPKGuideCountDown(this).startCountDown();
        initViewFlipper();
        getTopSupportUser();
        // The banner view is shown only in live rooms.
        if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
            rootView.findViewById(R.id.view_banner).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.view_banner).setVisibility(View.GONE);
        }
    }

    /**
     * Sticky seat invite: 600 ms later, on the UI thread, it applies for a seat only when the
     * room's takeMicMode is 0, then removes the sticky event so later registrations don't replay
     * it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void applyOnSeatInfo(ApplyOnSeatInvite string) {
        ThreadUtils.runOnUiThread(() -> {
            if (RoomManager.getInstance().getRoomData().getRoomBean().takeMicMode == 0) {
                applyOnSeat();
            }
            EventBus.getDefault().removeStickyEvent(ApplyOnSeatInvite.class);
        }, 600L);
    }

    /**
     * Same as audioPermissionTask, but for the combined camera and audio group.
     */
    @AfterPermissionGranted(128)
    public void audioCAMERA_AND_AUDIOPermissionTask(XYPermissionProxyFragment.OnRationalListener mOnRationalListener) {
        PermissionDialogConfig permissionDialogConfig = new PermissionDialogConfig(XYPermissionConstant.CAMERA_AND_AUDIO, 128, "speak", 1002);
        XYPermissionProxyFragment xyPermissionProxyFragment = XYPermissionProxyFragment.newInstance(permissionDialogConfig, mOnRationalListener);
        getChildFragmentManager().beginTransaction().add(R.id.rel_permission, xyPermissionProxyFragment).commitNowAllowingStateLoss();
    }

    /**
     * Sets the whole activity window's alpha and dims what is behind it; showGuideView uses 0.3
     * while the guide is up and 1 on dismiss.
     */
    public void backgroundAlpha(float f) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void backRoom() {
        // Notifies local listeners with ACTION_HAYA_ROOM_BACK before closing the activity.
        Intent intent = new Intent("ACTION_HAYA_ROOM_BACK");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        getActivity().finish();
    }

    //改变自己的上麦状态
    @Override
    public void changeSelfOnSeatStatusSuccess(boolean isTakeMic) {
        // Taking a mic shows the join-room guide and leaving calls setLastTime on the chat
        // fragment; in both cases jionActivity(0) is called on it.
        LogUtil.loge("OkHttpResult", "isTakeMic=" + isTakeMic);

        if (isTakeMic) {
            roomViewHelper.showGuideJoinRoomPop();//新手指南
        }

        if (roomChatFragment != null) {
            if (!isTakeMic) {
                roomChatFragment.setLastTime();
            }
            roomChatFragment.jionActivity(0);
        }
    }

    @Override
    public void checkAudioPermission(XYPermissionProxyFragment.OnRationalListener mOnRationalListener) {
        // When the permission is already held, the listener is called at once with request code 0
        // and an empty list rather than 128.
        if (!hasCameraPermission()) {
            // 没有权限先去请求权限
            audioPermissionTask(mOnRationalListener);
        } else {
            mOnRationalListener.onPermissionsGranted(0, new ArrayList<>());
        }

    }

    @Override
    public void checkCemeraAudioPermission(XYPermissionProxyFragment.OnRationalListener mOnRationalListener) {
        // Same pattern as checkAudioPermission, for camera and audio.
        if (!hasCAMERA_AND_AUDIOPermission()) {
            // 没有权限先去请求权限
            audioCAMERA_AND_AUDIOPermissionTask(mOnRationalListener);
        } else {
            mOnRationalListener.onPermissionsGranted(0, new ArrayList<>());
        }
    }


    /**
     * Releases wish-card resources, gift data and activity-manager state once; isDestroyed stops
     * repeats.
     */
    public void destroy() {
        if (isDestroyed)
            return;
        isDestroyed = true;
        if (mWishGiftHelper != null) {
            mWishGiftHelper.destroySource();
        }
        ServiceLocator.get(RoomService.class).destoryGiftData();


        AppActivityManager.getInstance().release();
        carScreenDialog = null;
    }

    /**
     * While the stored slide-guide flag is unset, closing a live room only sets it and posts
     * showLiveListGuide, leaving the user in the room. Every later close, and any close of other
     * room types, exits through RoomManager and finishes the activity.
     */
    public void exitRoom() {

        if (RoomManager.getInstance().getRoomData().isLiveRoom() && !KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.hadShowLiveRoomSlideGuide, false)) {
            KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hadShowLiveRoomSlideGuide, true);
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.showLiveListGuide;
            EventBus.getDefault().post(eventBusBaseData);
        } else {
            RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
            RoomManager.getInstance().exitRoom(mContext, roomAo);
            getActivity().finish();
        }
    }

    /**
     * Full teardown, in order: marks the activity manager stopped, exits the room unless it is a
     * chat room, unbinds the service, and unregisters from EventBus. It then releases references
     * and adapters, clears every handler so no poll or banner runnable fires later, destroys the
     * chat fragment and mount dialog, and calls destroy.
     */
    public void finish() {
        AppActivityManager.getInstance().isStopped = true;
        DataHandler.isUserHandChangeMusic = false;
        memberPopView = null;
        LogUtil.logMethodLastLvel("NowTime  " + System.currentTimeMillis());

        RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        // Chat rooms skip the RoomManager exit here.
        if (!RoomManager.getInstance().getRoomData().isChatRoom()) {
            RoomManager.getInstance().exitRoom(mContext, roomAo);
        }

        // Unbinding throws when the connection is not bound, hence the catch; hadBindActivity is
        // cleared first so startAndBindRoomService binds again next time.
        try {
            if (roomServiceConnection != null) {
                DataHandler.hadBindActivity = false;
                getActivity().unbindService(roomServiceConnection);
            }
        } catch (Exception e) {
        }

        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().release();
        viewNul();
        if (microAdapter != null) {
            microAdapter.destroy();
        }

        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        //界面结束，销毁定时器
        queryUserInRoomHandler.removeCallbacksAndMessages(null);

        LogUtil.logMethodLastLvel("NowTime  " + System.currentTimeMillis());

        DataHandler.RoomActivityIsLive = false;
        rl_targetHandler.removeCallbacksAndMessages(null);

        if (roomChatFragment != null) {
            roomChatFragment.destroy();
        }
        if (carScreenDialog != null) {
            carScreenDialog.dismiss();
        }
        destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAnchorHonorExpChange(AnchorHonorExpChange anchorHonorExpChange) {
        // Only pushes for the current room count. Without a cached bean it fetches and stops; with
        // one, a changed stage level triggers a fresh fetch, and the pushed level, exp and limit
        // are written into the cache either way. Example: cached level 3 with a push at level 4
        // refetches and stores level 4 meanwhile.
        if (TextUtils.equals(anchorHonorExpChange.roomId, RoomManager.getInstance().getMyRoomId())) {
            if (queryLevelInfoBean == null) {
                queryLevelInfo();
                return;
            }
            if (queryLevelInfoBean.curStageLevel4Real != anchorHonorExpChange.curStageLevel4Real) {
                queryLevelInfo();
            }
            queryLevelInfoBean.curStageLevel4Real = anchorHonorExpChange.curStageLevel4Real;
            queryLevelInfoBean.curStageExp = anchorHonorExpChange.curStageExp;
            queryLevelInfoBean.curStageExpLimit = anchorHonorExpChange.expLimit;
        }
    }

    /**
     * Dispatches EventBusBaseData by KEY through two separate if-chains, so a KEY can match a
     * branch in each.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusData(EventBusBaseData eventBusBaseData) {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.topSupportChange)) {
            getTopSupportUser();
        } else if (TextUtils.equals(EventBusBaseData.showGiftPopView, eventBusBaseData.KEY)) {//显示礼物弹窗
            showGiftPopView();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.leaveLiveToRoom)) {
            IVoiceStreamService.getInstance().removeEventHandler();
            IVoiceStreamService.getInstance().addHandler();
            reEnterRoom();
            if (hasLeaveMic) {
                hasLeaveMic = false;
                if (getActivity().getClass().getSimpleName().equals("LiveRoomActivity")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPresenter != null) {
                                mPresenter.applyOnSeatInfo();
                            }
                        }
                    }, 1000);
                }
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.leaveRoomToLive)) {
            // Going to a live view stops playback, vacates the current user's seat by sending it
            // with eventType 2002, records hasLeaveMic for the return trip and drops the voice
            // event handler.
            IVoiceStreamService.getInstance().stopPlay();
            MemberBean memberBean = new MemberBean();
            UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
            memberBean.userId = userInfoBean.userId;
            memberBean.userName = userInfoBean.nickname;
            memberBean.appId = userInfoBean.appId;
            memberBean.avatarUrl = userInfoBean.headImg;
            memberBean.gender = userInfoBean.sex;
            memberBean.age = userInfoBean.getAge();
            memberBean.starResource = userInfoBean.getStarResource();
            memberBean.uid = userInfoBean.id;

            MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
            microBean.eventType = 2002;
            mPresenter.updateSeatInfo(microBean);

            hasLeaveMic = true;
            IVoiceStreamService.getInstance().removeEventHandler();
            leaveRoomToLive();
        } else if (TextUtils.equals(EventBusBaseData.ReprotEvent, eventBusBaseData.KEY)) {
            getActivity().finish();
        } else if (TextUtils.equals(EventBusBaseData.inviteTakeSeatSuccess, eventBusBaseData.KEY)) {
            changeSelfOnSeatStatusSuccess(true);
        } else if (TextUtils.equals(EventBusBaseData.roomTypeChange, eventBusBaseData.KEY)) {
            // A room-type change closes the screen only when it concerns the current room.
            String roomId = eventBusBaseData.map.get("roomId");
            if (roomId.equals(RoomManager.getInstance().getMyRoomId())) {
                RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
                RoomManager.getInstance().exitRoom(mContext, roomAo);
                getActivity().finish();
            }
        } else if (TextUtils.equals(EventBusBaseData.reEnterRoom, eventBusBaseData.KEY)) {
            reEnterRoom();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.changeSeatLimitType)) {
            updateFansUI();
        }

        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.reEnterRoom)) {
            reEnterRoom();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.changeWishGift)) {
            if (mWishGiftHelper != null) {
                // The "data" entry is JSON parsed with Gson into WishGiftMsg, and its data field
                // updates the wish card.
                String data = eventBusBaseData.map.get("data");
                WishGiftMsg wishGiftMsg = new Gson().fromJson(data, WishGiftMsg.class);
                mWishGiftHelper.updateGift(wishGiftMsg.data);
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.callAnswerInRoom)) {
            //通话
            if (mCallAnswerInRoomHelper == null) {
                // Call helpers are created lazily on first use; the answer helper attaches to
                // rlRootView and the outgoing-call helper to rootView.
                mCallAnswerInRoomHelper = new CallAnswerInRoomHelper(this, rlRootView);
            }
            mCallAnswerInRoomHelper.startCallAnswer(eventBusBaseData.map);
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.callInRoom)) {
            //通话
            if (mCallInRoomHelper == null) {
                mCallInRoomHelper = new CallInRoomHelper(this, rootView);
            }
            mCallInRoomHelper.startCall(eventBusBaseData.map);
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.firstEnterRoom)) {
            // The first entry redraws the header from RoomData.
            RoomData roomData = RoomManager.getInstance().getRoomData();
            refreshRoomInfo(roomData.getRoomBean(), roomData.getIdentification());
        }
    }

    public RoomPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_room;
    }

    /**
     * Shows a received gift twice: once as an effect tied to the receiving seat or the whole
     * screen, then as a banner in giftView. For a single receiver (send type "2"), the seat's
     * order number selects the grid position whose view anchors the effect, and an order number
     * beyond the adapter's size returns before any effect or banner. Send type "1" targets
     * everyone on a seat, and any other type plays one full-screen effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceiver(final GiftMessage giftMessage) {
        GiftEffectModel giftEffectModel = new GiftEffectModel();
        giftEffectModel.senderHeadImg = giftMessage.getSenderHeadImg();
        giftEffectModel.senderNickName = giftMessage.getSenderNickName();
        giftEffectModel.senderUserId = giftMessage.getSenderUserId();
        giftEffectModel.goodsImgUrl = giftMessage.getGoodsImgUrl();
        giftEffectModel.receiverNickName = giftMessage.getReceiverNickName();
        giftEffectModel.goodsId = giftMessage.getGoodsId();
        giftEffectModel.goodsNum = giftMessage.getGoodsNum();
        giftEffectModel.goodsType = giftMessage.getGoodsType();
        giftEffectModel.effectDuration = giftMessage.getEffectDuration();
        giftEffectModel.goodsSpeUrl = giftMessage.getGoodsSpeUrl();
        giftEffectModel.totalTime = giftMessage.totalTime;
        giftEffectModel.goodsExtra = giftMessage.goodsExtra;
        giftEffectModel.totalRebate = giftMessage.getTotalRebate();
        giftEffectModel.totalPrice = giftMessage.totalPrice;
        // Message type 2411 marks the effect as special.
        if (giftMessage.getMsgType() == 2411) {
            giftEffectModel.isSpecialGiftMsg = true;
        }
        if ("2".equals(giftMessage.getSendType())) {
            //送给单个麦上用户
            int microOrderNo = RoomManager.getInstance().getRoomData().getMicroOrderNo(giftMessage.getReceiverUserId());
            // -1 means the receiver holds no seat, so the effect plays without an anchor view.
            if (-1 != microOrderNo) {
                if (microAdapter == null || microAdapter.getData().size() <= microOrderNo) {
                    return;
                }
                if (recyclerViewMicro == null) {
                    return;
                }
                // Only laid-out holders have a view; when the holder is not on screen the work
                // goes to orderRoomShowGiftScreenDialog, which has no body in this class.
                MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(microOrderNo);
                if (microHolder != null) {
                    View convertView = microHolder.getConvertView();
                    ServiceLocator.get(RoomService.class).showGiftScreenDialg(getActivity(), rlRootView, convertView, giftEffectModel, microOrderNo);
                } else {
                    orderRoomShowGiftScreenDialog(getActivity(), rlRootView, giftEffectModel, microOrderNo);
                }
            } else {
                ServiceLocator.get(RoomService.class).showGiftScreenDialg(getActivity(), rlRootView, null, giftEffectModel, microOrderNo);
            }
        } else if ("1".equals(giftMessage.getSendType())) {
            //送给所有麦上用户
            if (!"0".equals(giftEffectModel.goodsType) && !TextUtils.isEmpty(giftEffectModel.goodsSpeUrl)) {
                // Gifts with goodsType other than "0" and a special effect URL play one
                // full-screen effect instead of one per seat.
                ServiceLocator.get(RoomService.class).showGiftScreenDialg(getActivity(), rlRootView, giftEffectModel);
            } else {
                // Collects status-1 seats whose user appears in the message's receiver list, at
                // most once per seat, then plays an effect on each visible holder; seats past the
                // adapter's size or without a laid-out holder are skipped.
                List<GiftMessage.UserOfMicListStruct> userOfMicListStruct = giftMessage.userOfMicListStruct;
                CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
                CopyOnWriteArrayList<MicroBean> receiverBeans = new CopyOnWriteArrayList<>();
                for (MicroBean microBean : microBeans) {
                    for (GiftMessage.UserOfMicListStruct struct : userOfMicListStruct) {
                        if (microBean.status == 1) {
                            MemberBean userInfo = microBean.userInfo;
                            if (userInfo != null && struct != null && TextUtils.equals(userInfo.userId, struct.userId)) {
                                receiverBeans.add(microBean);
                                break;
                            }
                        }
                    }
                }
                for (MicroBean microBean : receiverBeans) {
                    if (microBean.status == 1 && microAdapter != null) {
                        if (microAdapter.getData().size() <= microBean.orderNo) {
                            continue;
                        }
                        MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(microBean.orderNo);
                        View convertView;
                        if (microHolder != null) {
                            convertView = microHolder.getConvertView();
                        } else {
                            orderRoomShowGiftScreenDialog(getActivity(), rlRootView, giftEffectModel, microBean.orderNo);
                            convertView = null;
                        }
                        if (convertView == null) {
                            continue;
                        }
                        ServiceLocator.get(RoomService.class).showGiftScreenDialg(getActivity(), rlRootView, convertView, giftEffectModel, microBean.orderNo);
                    }
                }
            }
        } else {
            ServiceLocator.get(RoomService.class).showGiftScreenDialg(getActivity(), rlRootView, giftEffectModel);
        }
        if (giftView == null) {
            return;
        }
        // The banner names the single receiver, "all on mic" or "all in the room" according to
        // send type; a message noble level of 0 falls back to RoomManager's level for the sender.
        GiftEffectModel effectModel = new GiftEffectModel();
        effectModel.senderHeadImg = giftMessage.getSenderHeadImg();
        effectModel.senderNickName = giftMessage.getSenderNickName();
        effectModel.senderUserId = giftMessage.getSenderUserId();
        effectModel.goodsImgUrl = giftMessage.getGoodsImgUrl();
        effectModel.goodsExtra = giftMessage.goodsExtra;
        effectModel.totalRebate = giftMessage.getTotalRebate();
        effectModel.totalPrice = giftMessage.totalPrice;
        if ("2".equals(giftMessage.getSendType())) {
            effectModel.receiverNickName = giftMessage.getReceiverNickName();
        } else if ("1".equals(giftMessage.getSendType())) {
            effectModel.receiverNickName = AppContextHolder.getContext().getString(R.string.str_all_on_mic);
        } else {
            effectModel.receiverNickName = AppContextHolder.getContext().getString(R.string.str_all_in_the_room);
        }
        effectModel.goodsId = giftMessage.getGoodsId();
        effectModel.goodsNum = giftMessage.getGoodsNum();
        int nobleLevel = giftMessage.nobleLevel;
        effectModel.nobleLevel = nobleLevel == 0 ? RoomManager.getInstance().getUserNobleLevelById(effectModel.senderUserId) : nobleLevel;
        effectModel.totalTime = giftMessage.totalTime;
        giftView.showEffectGift(effectModel);
    }

    /**
     * Runs a redirect requested on entry, 500 ms later on the UI thread. Types 6 and 10 open the
     * gift view with arguments 2 and 0; types 1, 2, 3, 8 and 11 call showGreedy with codes 9, 12,
     * 10, 11 and 12; any other type is dropped. The sticky event is removed once it is handled, so
     * it isn't replayed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleAction(EnterRoomWithAction action) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ActivityBean> activityBeans = AppActivityManager.getInstance().getActivityBeans();
                new ActivityBean();
                int redirectType = action.redirectType;
                if (redirectType == 6) {
                    if (roomChatFragment != null) {
                        roomChatFragment.showGiftViewD(2);
                    }
                    EventBus.getDefault().removeStickyEvent(EnterRoomWithAction.class);
                    return;
                }
                if (redirectType == 10) {
                    if (roomChatFragment != null) {
                        roomChatFragment.showGiftViewD(0);
                    }
                    EventBus.getDefault().removeStickyEvent(EnterRoomWithAction.class);
                    return;
                }
                if (redirectType != 1 && redirectType != 2 && redirectType != 3 && redirectType != 8 && redirectType != 11) {
                    EventBus.getDefault().removeStickyEvent(EnterRoomWithAction.class);
                    return;
                }
                //还有其他页面在上层时，先关闭再重试
                if (activityBeans.size() == 2) {
                    // The check repeats every 500 ms for as long as two beans are listed, and the
                    // sticky event stays until a later pass handles it.
                    if (roomChatFragment != null) {
                        roomChatFragment.performClick1();
                    }
                    ThreadUtils.runOnUiThread(this, 500L);
                    return;
                }
                if (roomChatFragment != null) {
                    switch (action.redirectType) {
                        case 1:
                            roomChatFragment.showGreedy(null, 9);
                            break;
                        case 2:
                            roomChatFragment.showGreedy(null, 12);
                            break;
                        case 3:
                            roomChatFragment.showGreedy(null, 10);
                            break;
                        case 8:
                            roomChatFragment.showGreedy(null, 11);
                            break;
                        case 11:
                            roomChatFragment.showGreedy(null, 12);
                            break;
                        default:
                            break;
                    }
                }
                EventBus.getDefault().removeStickyEvent(EnterRoomWithAction.class);
            }
        }, 500L);
    }

    public boolean hasCAMERA_AND_AUDIOPermission() {
        return EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO);
    }

    /**
     * Has a side effect: a pending answer is refused before true is returned.
     */
    public boolean hasCall() {
        if (mCallAnswerInRoomHelper != null && mCallAnswerInRoomHelper.hasCall()) {
            mCallAnswerInRoomHelper.refuseLink();
            return true;
        }
        return false;
    }

    /**
     * Caches the level bean for getAnchorHonorExpChange and redraws the stars from curLevel4Real.
     */
    @Override
    public void initHonorView(final QueryLevelInfoBean queryLevelInfoBean, QueryLevelInfoAo infoAo) {
        this.queryLevelInfoBean = queryLevelInfoBean;
        setAnchorStar(queryLevelInfoBean.curLevel4Real);
    }

    /**
     * The presenter receives the activity's intent as its arguments.
     */
    @Override
    public BasePresenter initPresenter() {
        BasePresenter presenter = new RoomPresenter();
        presenter.setArguments(getActivity().getIntent());
        return presenter;
    }

    /**
     * Most network callbacks here check this before touching views, since responses may arrive
     * after the activity closes.
     */
    public boolean isActivityDestroy() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

    /**
     * Returns the presenter's owner-or-admin check, and false before the presenter exists.
     */
    public boolean isSuperAdmin() {
        if (mPresenter == null) {
            return false;
        }
        return mPresenter.isOwnerOrAdmin();
    }

    /**
     * Owners, admins and existing fans see the fans list; everyone else gets the dialog to join.
     */
    public void joinFans() {
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            FansListDialog fansListDialog = new FansListDialog(getActivity());
            fansListDialog.show();
        } else if (RoomManager.getInstance().getRoomData().getRoomBean().fans) {
            FansListDialog fansListDialog = new FansListDialog(getActivity());
            fansListDialog.show();
        } else {
            //加入粉丝团
            BecomeFansDialog becomeFansDialog = new BecomeFansDialog(getActivity());
            becomeFansDialog.show();
        }
    }

    /**
     * Plays an emoji on the sender's seat. Every ChatResMessage arrives here, including the
     * welcome and announcement messages this class posts. The last status-1 seat whose user uid
     * equals the message uid is chosen, and with none nothing plays. The current user's own
     * messages play only when asy is 1; others' messages always play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void microPlayEmoj(ChatResMessage chatResMessage) {
        List<MicroBean> microBeans = microAdapter.getData();
        int orderNo = -1;

        for (int i = 0; i < microBeans.size(); i++) {
            MicroBean microBean = microBeans.get(i);
            MemberBean userInfo = microBean.userInfo;
            if (userInfo == null) {
                continue;
            }

            if (chatResMessage.getUid() == userInfo.uid &&
                    microBean.status == 1) {
                orderNo = i;
            }
        }

        if (orderNo < 0) {
            return;
        }
        if (TextUtils.equals(chatResMessage.getUserId(), PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId)) {
            if (chatResMessage.asy == 1) {
                startPlay(orderNo, chatResMessage);
                MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(orderNo);
                if (microHolder != null) {
                    microHolder.startPlay(chatResMessage);
                }
            }
        } else {
            startPlay(orderNo, chatResMessage);
            MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(orderNo);
            if (microHolder != null) {
                microHolder.startPlay(chatResMessage);
            }
        }
    }

    /**
     * Handles volume reports keyed by uid, where a value above 1 counts as speaking. Key 0 is the
     * current user: on a status-1 seat that seat animates, and if their seat entry has another
     * status the service leaves the mic and a micro_speak event is logged. For other keys a
     * status-1 speaker animates, any other seat match only counts as found, and a non-zero key
     * with no match goes to muteRoomPkUserVoice with false. The same map then feeds ghostReport.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void microSpeak(Room_MsgMicroSpeak msgMicroSpeak) {
        for (int i = 0; i < msgMicroSpeak.sparseIntArray.size(); i++) {
            int key = msgMicroSpeak.sparseIntArray.keyAt(i);
            int value = msgMicroSpeak.sparseIntArray.valueAt(i);
            boolean isSpeak = false;
            List<MicroBean> microBeans = microAdapter.getData();
            for (int j = 0; j < microBeans.size(); j++) {
                MicroBean microBean = microBeans.get(j);
                MemberBean userInfo = microBean.userInfo;
                if (key == 0 && microBean.isSelf(RoomManager.getMyUserId()) && value > 1) {
                    isSpeak = true;
                    //自己说话的话 就只管麦位上的就行了
                    if (microBean.status == 1) {
                        MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(j);
                        if (microHolder != null) {
                            microHolder.setAnim1();
                        }

                        speadkPosition(j);
                    } else {
                        //不在麦上却有自己的声音，离开麦位并上报
                        if (iDataService != null) {
                            iDataService.leaveMicro();
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("roomInfo", RoomManager.getInstance().getRoomData().getRoomBean().toString());
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "micro_speak", map);
                    }
                    break;
                }
                if (userInfo != null && userInfo.uid == key && value > 1 && microBean.status == 1) {
                    isSpeak = true;
                    MicroAdapter.MicroHolder microHolder = (MicroAdapter.MicroHolder) recyclerViewMicro.findViewHolderForLayoutPosition(j);
                    if (microHolder != null) {
                        microHolder.setAnim1();
                    }
                    speadkPosition(j);
                    break;
                } else if (userInfo != null && userInfo.uid == key) {
                    isSpeak = true;
                    break;
                }
            }

            // Example: {0: 5, 33: 0, 77: 9}, with the user and uid 33 seated, animates the user's
            // seat, leaves 33 alone and passes 77 to muteRoomPkUserVoice; ghostReport then reports
            // 77.
            if (!isSpeak) {
                if (roomChatFragment != null && key != 0) {
                    roomChatFragment.muteRoomPkUserVoice((key), isSpeak);
                }
            }
        }
        ghostReport(msgMicroSpeak.sparseIntArray);
    }

    /**
     * Forwards activity results to the chat fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (roomChatFragment != null) {
            roomChatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * In a chat room a back press opens the exit dialog and reports it as handled. A failure while
     * showing it, or any other room type, returns false so the caller uses its own back handling.
     */
    public boolean onBackPressedRetrun() {
        if (RoomManager.getInstance().getRoomData().isChatRoom() && getHost() != null) {
            try {
                FragmentManager fragmentManager = getChildFragmentManager();
                HayaRoomExitDialog exitDialog = new HayaRoomExitDialog();
                exitDialog.show(fragmentManager, "HayaRoomExitDialog");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Drops taps that follow too closely on a previous one, for every id below.
        if (ClickGuard.isFastClick()) {
            return;
        }

        int id = v.getId();
        // In chat rooms the close button asks first through HayaRoomExitDialog; if showing it
        // throws, the room is exited directly.
        if (id == R.id.iv_room_close) {//关闭
            if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                HayaRoomExitDialog exitDialog = new HayaRoomExitDialog();
                try {
                    exitDialog.show(fragmentManager, "HayaRoomExitDialog");
                } catch (Exception e) {
                    exitRoom();
                }
            } else {
                exitRoom();
            }

        } else if (id == R.id.tv_room_join) {
            if (mPresenter != null) {
                mPresenter.manageJoinRoom();
            }
        } else if (id == R.id.iv_join_fans) {
            joinFans();
        } else if (id == R.id.ll_room_member_info) {
            if (mPresenter != null) {
                mPresenter.queryOnlineMember();
            }
        } else if (id == R.id.room_info_group) {
            if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                showRoomInfo(RoomManager.getInstance().getRoomData().getRoomBean().roomId);
            }
        } else if (id == R.id.tv_super_admin_block) {
            if (TextUtils.isEmpty(RoomManager.getInstance().getRoomData().getRoomBean().roomId)) {
                ToastUtils.showToastRes(mContext, R.string.str_try_again, Toast.LENGTH_SHORT);
                return;
            }
            BlockDetailView recorder = new BlockDetailView(mContext, RoomManager.getInstance().getRoomData().getRoomBean().roomId);
            recorder.show();
        } else if (id == R.id.ll_room_list_extrance) {
            // The rank entry and the top-supporter badge open the same dialog on tab 1, while
            // showOnlineMember opens it on tab 0; a tapped member closes it and opens the member
            // popup without actions.
            int selectTab = 1;
            Online_ContributionDialogFragment roomRankAndOnLinePop = new Online_ContributionDialogFragment(selectTab, totalOnlineNum, totalWeek);
            roomRankAndOnLinePop.show(getActivity().getSupportFragmentManager(), "RoomRankAndOnLinePop");
            roomRankAndOnLinePop.setOnItemClickListener(new OnItemClickListener<MemberBean>() {
                @Override
                public void onItemClickListener(MemberBean data, int position) {
                    if (data == null) return;
                    roomRankAndOnLinePop.dismiss();
                    showMemberInfoPop(null, data);
                }
            });
        } else if (id == R.id.iv_room_manager) {
            roomViewHelper.showRoomManager(iv_room_manager);
        } else if (id == R.id.iv_room_target) {
            StarAndTargetFragmentDialog.newInstance(1).show(getChildFragmentManager(), "starAndTargetFragmentDialog");
        } else if (id == R.id.view_flipper) {
            ActivityMgr.startClickRank(1, getActivity());
        } else if (id == R.id.iv_report) {
            // Opens the report menu anchored to the tapped view, for the current room and its
            // owner.
            ReportHelper.showReportPopWindow(v, RoomManager.getInstance().getMyRoomId(), RoomManager.getInstance().getRoomData().getRoomBean().userId);
        } else if (id == R.id.cl_support_parent) {
            int selectTab = 1;
            Online_ContributionDialogFragment roomRankAndOnLinePop = new Online_ContributionDialogFragment(selectTab, totalOnlineNum, totalWeek);
            roomRankAndOnLinePop.show(getActivity().getSupportFragmentManager(), "RoomRankAndOnLinePop");
            roomRankAndOnLinePop.setOnItemClickListener(new OnItemClickListener<MemberBean>() {
                @Override
                public void onItemClickListener(MemberBean data, int position) {
                    if (data == null) return;
                    roomRankAndOnLinePop.dismiss();
                    showMemberInfoPop(null, data);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears references again and marks the room activity as gone, so destruction without
        // finish still resets the flag.
        viewNul();
        DataHandler.RoomActivityIsLive = false;

        LogUtil.loge("VoiceEngineEventHandler", "roomActivity Destroy");
    }

    @Override
    public void onPause() {
        // Dialogs held in fields are dismissed when the fragment pauses.
        if (closeDialog != null) {
            closeDialog.dismiss();
        }
        if (kickDialog != null) {
            kickDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the handler before adding it keeps a single voice event handler registered
        // after repeated resumes.
        IVoiceStreamService.getInstance().removeEventHandler();
        IVoiceStreamService.getInstance().addHandler();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEventArrive(String eventStr) {
        // Handles string commands posted on EventBus; refreshFans also receives every String
        // event.
        if (null == eventStr) {
            return;
        }
        if (TextUtils.equals(eventStr, "applyOnSeat")) {
            // In OrderRoomActivity a seat needs either a pick card or enough gold for the CP gift
            // price. The price defaults to 50 when there is no gift bean or its price fails to
            // parse. Example: price "80", gold 60 and pickCardCount 0 open the diamond dialog and
            // stop.
            if (getActivity().getClass().getSimpleName().equals("OrderRoomActivity")) {
                int valueChat = 50;
                try {
                    if (RoomManager.getInstance().getRoomData().getRoomCpGiftBean() != null) {
                        valueChat = Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomCpGiftBean().getGiftPrice());
                    }
                } catch (Exception e) {
                }
                if (DataHandler.pickCardCount == 0 && PelvobexUserModel.getUserInfo().gold < valueChat) {
                    ServiceLocator.get(PelvobexService.class).getDiamondDialog(getActivity(), null).show();
                    return;
                }
            }
            // CP rooms request the seat by opening the gift dialog (channel 1, showFromBoss), live
            // rooms take the first free seat, and other rooms go through the presenter.
            if (RoomManager.getInstance().getRoomData().isCPRoom()) {//CP房间
                RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
                roomGiftDialogBean.channelType = 1;
                roomGiftDialogBean.showFromBoss = true;
                EventBus.getDefault().post(roomGiftDialogBean);
            } else if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
                liveRoomApplySeat();
            } else {
                if (mPresenter != null) {
                    mPresenter.applyOnSeatInfo();
                }
            }
        } else if (TextUtils.equals(eventStr, "showApplyer")) {
            roomChatFragment.showApplyer(false);
        } else if (TextUtils.equals(eventStr, "userInfoChange")) {
            queryGatherInfo();
        } else if (TextUtils.equals(eventStr, "rankListRefresh")) {
            // The weekly total is both shown and kept for the ranking dialog, and the seat grid
            // redraws too.
            tv_room_list.setText(RoomManager.getInstance().getRoomData().roomContributionBean.getWeekTotal());
            totalWeek = RoomManager.getInstance().getRoomData().roomContributionBean.getWeekTotal();
            if (microAdapter != null) microAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(eventStr, "refresh seat")) {
            queryRoomSeatInfoList();
        } else if (TextUtils.equals(eventStr, "editNotify")) {
            editNotify();
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void openGiftPopEvent(OpenGiftPopEvent openGiftPopEvent) {
        // Sources 0, 1 and 2 open the gift view, and the sticky event is removed for any source.
        if (openGiftPopEvent != null) {
            if (openGiftPopEvent.from == 0
                    || openGiftPopEvent.from == 1
                    || openGiftPopEvent.from == 2) {
                showGiftPopView();
            }
            EventBus.getDefault().removeStickyEvent(OpenGiftPopEvent.class);
        }

    }

    @Override
    public void queryGatherInfo() {
        // Fetches the room's gather/invite state for the current user; a non-null result goes to
        // refreshRoomInvite.
        GatherAO gatherAO = new GatherAO();
        gatherAO.userId = PelvobexUserModel.getUserId();
        gatherAO.roomId = RoomManager.getInstance().getMyRoomId();
        RoomServiceProxy.queryGatherInfo(gatherAO, new RetrofitCallback<RoomInviteStart>() {
            @Override
            public void onSuccess(RoomInviteStart data) {
                if (isActivityDestroy()) {
                    return;
                }

                if (data != null) {
                    refreshRoomInvite(data);
                }
            }
        });


    }


    /**
     * Fetches the owner's honor level for the star header. A null result hides the star header and
     * shows the target entry; a non-null one does the reverse and draws the stars. The result,
     * null or not, is stored in the static nowQueryLevelInfoBean.
     */
    public void queryLevelInfo() {
        QueryLevelInfoAo infoAo = new QueryLevelInfoAo();
        infoAo.targetAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        infoAo.targetUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        infoAo.userId = PelvobexUserModel.getUserId();
        RoomModel.getInstance().queryLevelInfo(infoAo, new RetrofitCallback<QueryLevelInfoBean>() {
            @Override
            public void onSuccess(QueryLevelInfoBean data) {
                if (isActivityDestroy()) {
                    return;
                }

                QueryLevelInfoBean.nowQueryLevelInfoBean = data;
                if (data == null) {
                    rootView.findViewById(R.id.ll_top_anchor_star_new).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_room_target).setVisibility(View.VISIBLE);
                    return;
                } else {
                    rootView.findViewById(R.id.ll_top_anchor_star_new).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_room_target).setVisibility(View.GONE);
                }
                initHonorView(data, infoAo);
            }
        });
    }


    @Override
    public void queryRoomSeatInfoList() {
        // Like reEnterRoom and reJoin, this does nothing until the service is bound.
        if (iDataService != null) iDataService.queryRoomSeatInfoList();
    }


    @Override
    public void reEnterRoom() {
        if (iDataService != null) {
            // Re-enters first, then refreshes the seat list.
            iDataService.reEnterRoom();
            iDataService.queryRoomSeatInfoList();
        }
    }

    @Override
    public void reJoin() {
        if (iDataService != null) iDataService.rejoinVoice();
    }

    @Override
    public void refreshChatFragment() {
        if (roomChatFragment != null) {
            roomChatFragment.setChatListData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFans(String eventStr) {
        if (null == eventStr) {
            return;
        }
        // A successful fans join hides the join button, stops RoomViewHelper's timed invite and
        // shows the fans entry, with an icon that follows roomBean.fans.
        if (TextUtils.equals(eventStr, "Fans")) {//加入粉丝团成功

            ivRoomJoin.setVisibility(View.GONE);
            if (roomViewHelper != null) {//强制关闭定时邀请
                roomViewHelper.stopCountDownTime();
            }
            ((View) iv_join_fans.getParent()).setVisibility(View.VISIBLE);
            if (RoomManager.getInstance().getRoomData().getRoomBean().fans) {
                iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans));
            } else {
                iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_un_join_fans));
            }

        }
    }

    /**
     * 刷新麦位
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMicroInfos(MsgRoomMicroList micListBean) {
        // Replaces the grid data with the pushed list and lets the chat fragment check it. While
        // the room's voice is open, it also unmutes the remote audio of every user on a status-1
        // seat.
        if (microAdapter != null)
            microAdapter.setNewData(micListBean.microBeans);
        if (roomChatFragment != null) {
            roomChatFragment.checkMicro(micListBean.microBeans);
        }

        for (MicroBean microBean : micListBean.microBeans) {
            if (microBean.status == 1 && microBean.userInfo != null) {
                if (RoomManager.getInstance().getRoomData().isOpenVoice()) {
                    IVoiceStreamService.getInstance().muteRemoteAudio((int) microBean.userInfo.uid, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMicroItem(Room_MsgMicroUpdate microUpdate) {
        // A position at or past the adapter's size is ignored.
        if (microAdapter == null || microAdapter.getData() == null || microAdapter.getData().size() <= microUpdate.position) {
            return;
        }
        microAdapter.setData(microUpdate.position, microUpdate.microBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyUserInfo(Room_UserInfoUpdateEvent mRoomService) {
        // RoomData refreshes the current user's info and returns their seat; that seat's item
        // redraws with the bean as payload, and nothing happens when the user has no seat.
        MicroBean microBean = RoomManager.getInstance().getRoomData().refreshMyUserInfo();
        if (microBean != null) {
            if (microAdapter != null) microAdapter.notifyItemChanged(microBean.orderNo, microBean);
        }
    }

    /**
     * 房间加入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRoom(RoomJoinedEvent roomJoinedEvent) {
        // After joining, the join button is hidden, the header is redrawn and the timed invite is
        // stopped.
        LogUtil.loge("tag", "refreshRoom");
        RoomData roomData = RoomManager.getInstance().getRoomData();

        ivRoomJoin.setVisibility(View.GONE);
        refreshRoomInfo(roomData.getRoomBean(), roomData.getIdentification());
        if (roomViewHelper != null) {//强制关闭定时邀请
            roomViewHelper.stopCountDownTime();
        }
    }

    /**
     * 刷新房间数据
     */
    @Override
    public void refreshRoomInfo(RoomBean roomBean, int identification) {
        // Removes the error view if one was added to root, then redraws the header. That covers
        // the fans tip, the identification stored in RoomData, the cover with corner radius 8, the
        // lock icons by isNeedPwd, the title, the first tag and "ID:" plus the room id. The
        // join/fans controls and the chat fragment's identification follow, and the timed invite
        // stops.
        if (root != null) {
            root.removeView(errorView);
        }
        updateFansUI();
        RoomManager.getInstance().getRoomData().setIdentification(identification);
        ImageUtils.loadImgRadios(ivRoomAvatar, roomBean.cover, 8);

        if (roomBean.isNeedPwd()) {
            iv_room_locked.setVisibility(View.VISIBLE);
            iv_room_locked_bg.setVisibility(View.VISIBLE);
        } else {
            iv_room_locked.setVisibility(View.GONE);
            iv_room_locked_bg.setVisibility(View.GONE);
        }

        tvRoomName.setText(roomBean.title);
        tvRoomData.setText(roomBean.getTagFirst());
        tvRoomId.setText("ID:" + roomBean.roomId);

        upDataFansAndJoinUI(roomBean, identification);
        if (roomChatFragment != null) {
            roomChatFragment.setIdentification(identification);
        }

        if (roomViewHelper != null) {//强制关闭定时邀请
            roomViewHelper.stopCountDownTime();
        }
    }

    /**
     * 刷新房间成员列表
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRoomMemberInfo(Room_MsgRoomMemberList data) {
        // A total of 0 falls back to the list size; for example totalNum 0 with 4 members shows
        // "4". The avatar strip is then rebuilt from RoomData's own member list.
        CopyOnWriteArrayList<MemberBean> memberBeans = data.memberBeans;
        if (null == memberBeans) {
            return;
        }
        if (data.totalNum == 0) {
            tvRoomMemberCount.setText(String.valueOf(memberBeans.size()));
            totalOnlineNum = memberBeans.size();
        } else {
            tvRoomMemberCount.setText(String.valueOf(data.totalNum));
            totalOnlineNum = data.totalNum;
        }

        refreshRoomMemberInfo();
    }

    @Override
    public void refreshSuperAdmin() {
        // The block entry shows only for users flagged as super admin.
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isSuperAdmin()) {
            tv_super_admin_block.setVisibility(View.VISIBLE);
        } else {
            tv_super_admin_block.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the presence poll and the target handler and unbinds the service, clearing
     * hadBindActivity so a later start binds again; unlike finish, it leaves EventBus registration
     * and other state alone.
     */
    public void removeHandler() {
        if (queryUserInRoomHandler != null) {
            queryUserInRoomHandler.removeCallbacksAndMessages(null);
        }
        if (null != rl_targetHandler) {
            rl_targetHandler.removeCallbacksAndMessages(null);
        }
        if (roomServiceConnection != null) {
            try {
                DataHandler.hadBindActivity = false;
                getActivity().unbindService(roomServiceConnection);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 谁上线进房间
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void roomEnter(EnterRoom enterRoom) {
        // Entries for other rooms return here, before the sticky event is removed. If the view is
        // not built yet, the banner is retried every 50 ms until rootView is set. The sticky event
        // is removed once the banner is shown or scheduled, so a later registration doesn't replay
        // it.
        if (!TextUtils.equals(RoomManager.getInstance().getMyRoomId(), enterRoom.getRoomId())) {
            return;
        }
        if (rootView == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView == null) {
                        handler.postDelayed(this, 50);
                    } else {
                        enterRoomUI(enterRoom);
                    }
                }
            }, 50);
        } else {
            enterRoomUI(enterRoom);
        }
        EventBus.getDefault().removeStickyEvent(EnterRoom.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChangeReceiver(RoomInfoUpdateBean data) {
        // Types: 1 identification, 2 name, 3 tag, 4 cover, 5 announcement, 6 name plus
        // announcement, 7 lock icons; other types are ignored.
        switch (data.type) {
            case 1:
                mPresenter.setRoomIdentification(data.identification);
                break;
            case 2:
                mPresenter.setRoomName(data.roomName);
                tvRoomName.setText(data.roomName);
                break;
            case 3:
                mPresenter.setRoomTag(data.roomTagName);
                tvRoomData.setText(data.roomTagName);
                break;
            case 4:
                mPresenter.setRoomCover(data.roomCover);
                ImageUtils.loadCirceImage(ivRoomAvatar, data.roomCover);
                break;
            // Type 6 has no break, so after the name it falls through into type 5 and also posts
            // the announcement.
            case 6:
                mPresenter.setRoomName(data.roomName);
                tvRoomName.setText(data.roomName);
            case 5:
                ChatResMessage notice = new ChatResMessage(1);
                notice.setMsgType(ChatResMessage.MSY_TYPE_ANNOUNCEMENT);
                notice.setContent(data.announcement);
                notice.setRoomId(RoomManager.getInstance().getMyRoomId());
                EventBus.getDefault().post(notice);
                break;
            case 7:
                if (data.isNeedPwd) {
                    iv_room_locked.setVisibility(View.VISIBLE);
                    iv_room_locked_bg.setVisibility(View.VISIBLE);
                } else {
                    iv_room_locked.setVisibility(View.GONE);
                    iv_room_locked_bg.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setBlockStatus(boolean isBlock) {
        // The block state reaches the member popup only while it is showing.
        if (memberPopView != null && memberPopView.isShowing()) {
            memberPopView.setBlock(isBlock);
        }
    }

    /**
     * Opens the chat fragment's applicant view and gives it the seat.
     */
    @Override
    public void showApplyPop(MicroBean microBean) {
        if (roomChatFragment != null) {
            roomChatFragment.showApplyer(false);
            roomChatFragment.setMicroBean(microBean);
        }
    }

    @Override
    public void showFansNotEnoughLevelDialog(String errorReason) {
        new TakeMicroFansLevelLimitDialog(getActivity(), errorReason).show();
    }

    public void showGiftPopView() {
        if (roomChatFragment != null) {
            roomChatFragment.showGiftViewD();
        }
    }

    /**
     * Shows the seat guide once per user, skipping when the per-user flag is set or no holder
     * exists at position 1. The window is dimmed to 0.3 while the guide shows, and dismissing
     * restores it and opens the gift view. The popup appears after the next layout pass; in RTL it
     * anchors to position 4 and returns without showing, or storing the flag, if that holder is
     * missing.
     */
    public void showGuideView() {
        boolean isGuided = KeyValueStore.getBoolean(AppContextHolder.getContext(), "PREF_ROOM_GUIDE_MICRO_VIEW" + PelvobexUserModel.getUser(getContext()).userInfo.userId, false);
        if (isGuided) return;
        if (recyclerViewMicro == null)
            return;
        RecyclerView.ViewHolder viewHolder = recyclerViewMicro.findViewHolderForLayoutPosition(1);
        if (viewHolder == null) return;
        View childView = viewHolder.itemView;
        PopupWindow popupWindow = new WakaPopupWindow(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View conentView = layoutInflater.inflate(R.layout.a_room_guide, null);
        popupWindow.setContentView(conentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //必须设置可获得焦点
        popupWindow.setFocusable(true);
        // Together with focusable, disabling outside touch means tapping outside does not close
        // the guide; tv_next dismisses it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tipsView = conentView.findViewById(R.id.tv_room_guide_micro);
        tipsView.setText(mPresenter.isOwner() ? R.string.str_guide_room_homeowner_message : R.string.str_guide_room_user_message);
        conentView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        backgroundAlpha(0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (roomChatFragment != null) {
                    roomChatFragment.showGiftViewD();
                }
            }
        });

        childView.post(new Runnable() {
            @Override
            public void run() {
                if (RTLUtil.isRTL(mContext)) {
                    RecyclerView.ViewHolder viewHolder = recyclerViewMicro.findViewHolderForLayoutPosition(4);
                    if (viewHolder == null) return;
                    popupWindow.showAsDropDown(viewHolder.itemView, conentView.getWidth(), -viewHolder.itemView.getHeight(), Gravity.START);
                } else {
                    popupWindow.showAsDropDown(childView, -conentView.getWidth(), -childView.getHeight(), Gravity.START);
                }
                // The flag is stored only after showAsDropDown has been called.
                KeyValueStore.putBoolean(mContext, "PREF_ROOM_GUIDE_MICRO_VIEW" + PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId, true);

            }

        });
    }

    private void startAnimAvatar(View view, int userType) {

    }

    /**
     * Calls showInviteStartView, which has no body in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInviteStart(RoomInviteStart start) {
        showInviteStartView();
        if (start != null) {
            int delayTime = start.expireTime * 2 / 3;
        }
    }

    @Override
    public void showInviteView(final MicroBean microBean, String roomId) {
        // Opens the invite list for this seat at the bottom of the window. Picking a member marks
        // the seat with eventType 2003, sends the invite through the presenter with that member's
        // ids, logs waka_invite_people and closes the list.
        final InvitePopView popView = new InvitePopView(mContext, microBean.orderNo);
        popView.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popView.loadData(roomId);
        popView.setOnItemClickListener(new OnItemClickListener<MemberBean>() {
            @Override
            public void onItemClickListener(MemberBean data, int position) {
                microBean.eventType = 2003;
                mPresenter.inviteUserSeatInfo(microBean, data.userId, data.appId);
                HashMap<String, String> map = new HashMap<>();
                map.put("roomid", roomId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_invite_people", map);
                popView.dismiss();
            }
        });
    }

    @Override
    public void showKickOutDialog(final MicroBean microBean) {
        // The chosen reason's type is passed with the seat to kickOutRoom.
        new KickOutReasonDialog(mContext, microBean, new KickOutReasonDialog.KickOutListener() {
            @Override
            public void kickOut(Dialog dialog, KickOutReanBean data) {
                mPresenter.kickOutRoom(microBean, data.type);
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showKickSeatDialog(final MicroBean microBean) {
        // Returns when there is no context or it is a finishing activity, so no dialog is attached
        // to a closing window.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        } else {
            final AppDialog dialog = new AppDialog(mContext);
            dialog.setTitle(R.string.str_tips);
            // The user name is HTML-encoded before it goes inside the font tag, so characters in
            // it are shown as text rather than read as markup by Html.fromHtml.
            dialog.setSpanned(Html.fromHtml(String.format(AppContextHolder.getContext().getString(R.string.str_room_tip_micro_down), " <font color=#7D41FF>" + TextUtils.htmlEncode(String.valueOf(microBean.userInfo.userName)) + "</font>")));
            dialog.setOnPositiveClickListener(R.string.str_remove, new AppDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    mPresenter.kickOutMicro(microBean);
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeClickListener(R.string.str_cancel, new AppDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showMemberInfoPop(final List<ActionItem> actionItems, @NonNull final MemberBean memberBean) {
        // Replaces any open member popup: the online list is dismissed and the old popup dropped
        // before a fresh one is built with the given actions, where null means none.
        if (mOnLinePopView != null) {
            mOnLinePopView.dismiss();
        }

        if (memberPopView != null) {
            memberPopView.dismiss();
            memberPopView = null;
        }

        memberPopView = new MemberPopView(getActivity());
        memberPopView.refreshActionView(actionItems);
        memberPopView.show();

        // A member whose userId equals the owner's gets identification 2 before it is displayed.
        if (TextUtils.equals(mPresenter.getRoomBean().userId, memberBean.userId)) {//房主
            memberBean.identification = 2;
        }
        loginUserId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        // The block state arrives asynchronously through setBlockStatus.
        mPresenter.isBlockUser(loginUserId, memberBean.userId);
        memberPopView.setOwner(mPresenter.isOwner());
        memberPopView.refreshInfo(memberBean);
        memberPopView.setOnItemClickListener(new MemberPopView.OnItemClickListener() {
            @Override
            public void onAvatarClickListener() {//点击头像进入个人详细页
                if (ServiceLocator.get(PelvobexService.class) != null) {
                    ServiceLocator.get(PelvobexService.class).startPersonalPage(mContext, memberBean.userId, memberBean.userName, false, memberBean.appId, "Room");
                }
                if (memberPopView != null) {
                    memberPopView.dismiss();
                }

            }

            @Override
            public void onBlockClickListener(boolean isBlock) {
                // Block type is 2 when isBlock is true and 1 otherwise.
                int blockType = (isBlock) ? 2 : 1;
                mPresenter.blockUser(loginUserId, memberBean.userId, blockType);
            }

            @Override
            public void onItemClickListener(ActionItem data, int position) {
                // The action is applied to the member's seat as found in RoomData.
                MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
                mPresenter.onMicroAction(data, microBean);
                if (mRoomInfoPopView != null) {
                    mRoomInfoPopView.dismiss();
                }
                memberPopView.dismiss();
            }

            @Override
            public void onMentionClickListener() {
                if (mRoomInfoPopView != null) {
                    mRoomInfoPopView.dismiss();
                }
                if (mOnLinePopView != null) {
                    mOnLinePopView.dismiss();
                }
                memberPopView.dismiss();

                MentionUserBean beanEvent = new MentionUserBean();
                beanEvent.nickName = memberBean.userName;
                beanEvent.userId = memberBean.userId;
                beanEvent.appId = memberBean.appId;
                beanEvent.age = memberBean.age;
                beanEvent.avatarUrl = memberBean.avatarUrl;
                beanEvent.genderFlag = memberBean.gender;
                beanEvent.uid = memberBean.uid;
                beanEvent.identification = memberBean.identification;
                beanEvent.spannableString = new SpannableString("@" + beanEvent.nickName + " ");
                EventBus.getDefault().post(beanEvent);

                HashMap<String, String> map = new HashMap<>();
                // Unlike the long-press mention in initListener, this logs waka_at_people with an
                // empty map.
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_at_people", map);
            }

            @Override
            public void onReportClickListener() {

                if (ClickGuard.isFastClick()) {
                    return;
                }

                gotoReportActivity(loginUserId, memberBean.userId);

            }

            @Override
            public void onSetAdminClick(int role, MemberBean memberBean) {
                // Role changes go to the presenter, then the popup closes.
                mPresenter.updateUserRole(role, memberBean);
                if (memberPopView != null) {
                    memberPopView.dismiss();
                }
            }
        });
    }

    @Override
    public void showMicroFansDialog(int type, String errorReason) {
        new ApplyMicroFansDialog(getActivity(), type, errorReason).show();
    }

    @Override
    public void showMicroLockDialog(final MicroBean microBean) {//锁麦
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        } else {
            final AppDialog dialog = new AppDialog(mContext);
            dialog.setTitle(R.string.str_tips);
            dialog.setDes(R.string.str_room_tip_micro_close);
            // Confirming passes the seat unchanged to the presenter's updateSeatInfo.
            dialog.setOnPositiveClickListener(R.string.str_confirm, new AppDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    mPresenter.updateSeatInfo(microBean);
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeClickListener(R.string.str_cancel, new AppDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showMicroPopWin(View anchor, List<ActionItem> actionItems, final MicroBean microBean) {
        // Builds a rounded menu (radius 36) of the given actions; showPopMenu toggles it.
        PopMenu popMenu = new PopMenu.Builder(getActivity())
                .addData(actionItems)
                .setBackgroundColor(getResources().getColor(R.color.white_p90))
                .setTextColor(getResources().getColor(R.color.color_263238))
                .setCancelable(true)
                .setCornerRadius(36)
                .build();
        showPopMenu(popMenu, anchor, microBean);
    }

    //在线成员列表
    @Override
    public void showOnlineMember(String title, List<ActionItem> actionItems) {
        // A member chosen from the online tab gets the given actions when the viewer is owner or
        // admin and the member is neither the viewer nor the owner; otherwise the popup opens
        // without actions.
        int selectTab = 0;
        final Online_ContributionDialogFragment roomRankAndOnLinePop = new Online_ContributionDialogFragment(selectTab, totalOnlineNum, totalWeek);
        roomRankAndOnLinePop.show(getActivity().getSupportFragmentManager(), "roomRankAndOnLinePop");
        roomRankAndOnLinePop.setOnItemClickListener(new OnItemClickListener<MemberBean>() {
            @Override
            public void onItemClickListener(MemberBean data, int position) {
                if (data == null) return;
                roomRankAndOnLinePop.dismiss();
                if (mPresenter.isOwnerOrAdmin() && !data.isSelf(RoomManager.getMyUserId(), AppInfo.getAppId()) && !data.isOwner(data)) {
                    showMemberInfoPop(actionItems, data);
                    return;
                }
                showMemberInfoPop(null, data);
            }
        });
    }

    @Override
    public void showRoomInfo(String title) {
        // RoomViewHelper loads room info with the presenter's RoomAo and RoomBean; tapping a
        // member in it opens the member popup without actions.
        roomViewHelper.loadRoomInfo(title, mPresenter.getRoomAo(), mPresenter.getRoomBean());
        roomViewHelper.setOnRoomItemClickListener(new RoomViewHelper.OnRoomItemClickListener() {
            @Override
            public void onRoomItemClick(MemberBean memberBean, int position) {
                showMemberInfoPop(null, memberBean);
            }
        });
    }

    public void showSaiHiPopView() {
        //打招呼弹窗每天只显示一次
        String showPopDate = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.everySayHiPopShow, "");
        String today = StringUtils.getTodayString();
        if (TextUtils.equals(today, showPopDate)) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomChatFragment != null) roomChatFragment.showSayHiPop();
            }
        }, 3000);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUserPoints(CalLowestEvent calLowestEvent) {
        // Only a non-empty point list opens the result dialog and logs waka_calculate_result with
        // the room id.
        if (calLowestEvent != null && calLowestEvent.userPoints != null && calLowestEvent.userPoints.size() > 0) {
            List<UserPoints> userPoints = calLowestEvent.userPoints;
            new CalculateResultDialog(getActivity(), userPoints).show();
            HashMap<String, String> map = new HashMap<>();
            map.put("Room_id", RoomManager.getInstance().getRoomData().getRoomBean().roomId);
            PelvobexUserBehaviorManager.getInstance().onKVEvent("waka_calculate_result", map);
        }
    }

    /**
     * 开启并绑定服务
     */
    @Override
    public void startAndBindRoomService(RoomAo roomAo) {
        // Starts RoomVoiceService with the RoomAo on every call, but binds only while the static
        // hadBindActivity flag is false. The flag is set before binding and cleared on unbind, so
        // repeated calls share one binding and one connection object.
        if (getActivity() == null) {
            return;
        }
        voiceService = new Intent(getActivity(), RoomVoiceService.class);
        voiceService.putExtra("roomAo", roomAo);
        getActivity().startService(voiceService);//启动服务
        if (roomServiceConnection == null) {
            roomServiceConnection = new RoomServiceConnection();
        }

        if (!DataHandler.hadBindActivity) {
            DataHandler.hadBindActivity = true;
            getActivity().bindService(voiceService, roomServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void themeChange(final ThemePushInfo themeBean) {

        // A CP room in PK always shows the PK background, whatever the push carries.
        if (RoomManager.getInstance().cpRoomIsPk()) {
            if (fl_bgContainer != null) {
                fl_bgContainer.setThemeRes(R.drawable.iv_room_pk_bg);
            }
            return;
        }
        if (themeBean == null || themeBean.getThemeUrl() == null) {
            return;
        }

        // Repeated pushes of the same URL are ignored; a new URL replaces the room background.
        if (TextUtils.equals(themeUrl, themeBean.getThemeUrl())) {
            return;
        }
        themeUrl = themeBean.getThemeUrl();
        if (fl_bgContainer != null) {
            fl_bgContainer.setThemeUrl(themeBean.getThemeUrl());
        }
    }

    public void updateFansUI() {
        // Redraws all seats and shows the fans tip only when the room bean asks for the fans
        // background.
        microAdapter.notifyDataSetChanged();
        if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
            tv_room_fans_tips.setVisibility(View.VISIBLE);
        } else {
            tv_room_fans_tips.setVisibility(View.GONE);
        }

    }

    /**
     * Same request as queryGatherInfo, but with the caller's callback.
     */
    public void queryGatherInfo(RetrofitCallback<RoomInviteStart> retrofitCallback) {
        GatherAO gatherAO = new GatherAO();
        gatherAO.userId = PelvobexUserModel.getUserId();
        gatherAO.roomId = RoomManager.getInstance().getMyRoomId();
        RoomServiceProxy.queryGatherInfo(gatherAO, retrofitCallback);
    }

    /**
     * Rebuilds the overlapping avatar strip from RoomData with up to three 20 dp avatars placed 12
     * dp apart. Iteration i draws member max−1−i at left margin 12·(max−1−i), so the first member
     * is added last and sits on top at the leftmost spot. Example with three members: member 2 at
     * 24 dp, member 1 at 12 dp, member 0 at 0 dp.
     */
    private void refreshRoomMemberInfo() {
        CopyOnWriteArrayList<MemberBean> roomMemBeans = RoomManager.getInstance().getRoomData().getMemberBeans();
        if (rl_room_member == null || roomMemBeans == null || roomMemBeans.size() == 0)
            return;
        rl_room_member.removeAllViews();
        int max = roomMemBeans.size() > 3 ? 3 : roomMemBeans.size();
        int widthAvatar = ScreenUtil.dpToPx(20);
        int margin = ScreenUtil.dpToPx(12);
        for (int i = 0; i < max; i++) {
            ImageView imageView = new ImageView(mContext);
            rl_room_member.addView(imageView);
            // addView on a FrameLayout assigns FrameLayout.LayoutParams, so this cast holds.
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams2.width = widthAvatar;
            layoutParams2.height = widthAvatar;
            layoutParams2.leftMargin = margin * (max - 1 - i);
            imageView.setLayoutParams(layoutParams2);

            ImageUtils.loadCirceImageWithDefault(imageView, roomMemBeans.get(max - 1 - i).avatarUrl);
        }
    }

    public void leaveRoomToLive() {
    }

    /**
     * Called by giftReceiver when a seat's holder is not laid out; this class gives it no body.
     */
    public void orderRoomShowGiftScreenDialog(FragmentActivity activity, RelativeLayout rlRootView, GiftEffectModel giftEffectBean, int index) {
    }

    @Override
    public void queryPickInfo() {
    }

    @Override
    public void showBossSeatLeaveRoomDialog(MicroBean microBean) {
    }

    @Override
    public void showCloseDialog() {
    }

    public void showInviteStartView() {
    }

    @Override
    public void showRoomOwnerGift() {
    }

    public void showTargetDialog() {
    }

    public void softKeyBoardHide() {
    }

    public void softKeyBoardShow() {
    }

    /**
     * Called by microSpeak with the speaking seat's index; this class gives it no body.
     */
    public void speadkPosition(int index) {

    }

    /**
     * Called by microPlayEmoj with the seat index; this class gives it no body.
     */
    public void startPlay(int orderNo, ChatResMessage chatResMessage) {
    }

    /**
     * Receives the RoomVoiceService binder once startAndBindRoomService binds.
     */
    public class RoomServiceConnection implements ServiceConnection {
        private RoomServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast straight to IRoomServiceProvide, so the service must hand back an
            // object of that type. The method then posts the room announcement from the intent's
            // RoomAo as a chat message, sends the owner's welcome and shows the second join guide.
            iDataService = (IRoomServiceProvide) service;
            //把公告通过消息透传
            ChatResMessage msg = new ChatResMessage(1);
            msg.setMsgType(ChatResMessage.MSY_TYPE_ANNOUNCEMENT);
            //当前Activity
            Activity context = getActivity();
            // Returns before posting anything when the fragment is detached; iDataService has
            // already been stored by then.
            if (context == null) {
                return;
            }
            RoomAo roomAo = (RoomAo) context.getIntent().getExtras().get("roomAo");
            if (roomAo != null) {
                msg.setContent(roomAo.announcement);
                msg.setRoomId(roomAo.roomId);
                EventBus.getDefault().post(msg);
            }

            SendWelcomeMsg();


            if (roomViewHelper != null) {
                roomViewHelper.showGuideJoinRoomPop2();//新手指南
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * The handler refers to the fragment only through a WeakReference; handleMessage reads it and
     * then runs the default handling.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<CommonRoomFragment> mAc;

        public MyHandler(CommonRoomFragment activity) {
            mAc = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CommonRoomFragment fragment = mAc.get();
            super.handleMessage(msg);
        }
    }

}
