/*
 * Runs the chat panel and bottom toolbar of a voice or video room. It binds the chat list held by
 * RoomManager's RoomData to a RecyclerView, sends text and picture messages through
 * RoomChatPresenter, and switches the microphone and speaker through IVoiceStreamService. Much of
 * its input arrives as EventBus events handled on the main thread: chat updates, seat changes, PK,
 * game results, box levels, countdowns and plain string commands. A local broadcast also feeds the
 * unread-message badge. afterInject wires the views, registers EventBus and the receiver, and
 * starts several network queries; onDestroyView calls destroy, which undoes those registrations,
 * pending handler tasks, timers and animations. The call button depends on roomGoodDetail and
 * anchorLimitFansLevelBeans, which can arrive in either order, so callAnchor and showNoLimitCall
 * each return early until the data they need exists.
 */
package com.obnotro.app.room.room.chat;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weltalix.ui.WeltaLixResultDialog;
import app.zalrivel.ZalriVelUtils;
import app.room.model.RoomItemStatus;
import app.room.popup.SayHiPop;
import app.activity.callback.ActivitySelectListener;
import app.activity.callback.ContinueListener;
import app.activity.callback.ElreRexListener;
import app.music.callback.FloatMusicController;
import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;
import app.fileutil.KeyValueStore;
import com.app.activity.event.CountDownState;
import app.core.config.MatchCardNumListener;
import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.core.common.listener.FansRecordBeanListener;
import app.core.upload.UploadListener;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;
import com.opensource.svgaplayer.SVGACallback;
import lib.tracking.event.report.TrackingHelper;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.socialnetwork.hayya.room.pk.BattleDialogIndia;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgMicroSpeak;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.event.Room_EventPayFinish;
import com.obnotro.app.room.event.Room_MsgMicroSwitch;
import com.obnotro.app.room.event.Room_MsgMicroUser;
import com.obnotro.app.room.event.Room_MsgRoomChatReceiver;
import com.obnotro.app.room.game.GameKt;
import com.obnotro.app.room.game.GameParamsBean;
import com.obnotro.app.room.game.RoomGameEvent;
import com.obnotro.app.room.game.RoomGameHelper;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.gift.Room_GiftPopView;
import com.obnotro.app.room.gift.Room_SmilePopView;
import com.obnotro.app.room.gift.blind_box.BlindBoxGiftDetailDialog;
import com.obnotro.app.room.home.MessageActivity;
import com.obnotro.app.room.home.data.JoinActivityAo;
import com.obnotro.app.room.home.data.JoinActivityCardBean;
import com.obnotro.app.room.home.data.LuckyAwardBean;
import com.obnotro.app.room.home.data.Room_BannerAo;
import com.obnotro.app.room.home.data.Room_BannerInfo;
import com.obnotro.app.room.home.data.SendLuckyGiftBean;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.pk.BattleChoosePopIndia;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_AccountDetail;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.app.room.rook_pk.RoomPkHelper;
import com.obnotro.app.room.rook_pk.RoomPkIntroduceDialog;
import com.obnotro.app.room.rook_pk.RoomPkListener;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.applyer.ApplyerCpPopView;
import com.obnotro.app.room.room.applyer.ApplyerProxy;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.room.data.EventBusBean.ComFloatEvent;
import com.obnotro.app.room.room.data.EventBusBean.MentionUserBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.BoxGetDialog;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.room.main.RoomContract;
import com.obnotro.app.room.room.member.InviteCPDialog;
import com.obnotro.app.room.room.poplevel.PopLevelManager;
import com.obnotro.app.room.room.topic.TopicChoosePop;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.app.room.utils.GiftUtils;
import com.obnotro.app.room.widget.BoxOpenDialog;
import com.obnotro.app.room.widget.BoxOpenSeatTipsDialog;
import com.obnotro.app.room.widget.BoxOpenTimeDialog;
import com.obnotro.app.room.widget.RecyclerViewAtViewPager2;
import com.obnotro.app.room.widget.RoomBoxLayout;
import com.obnotro.app.room.widget.SoftKeyBoardListener;
import com.obnotro.app.room.widget.WrapContentLinearLayoutManager;
import com.obnotro.app.room.widget.banner.LoopViewPager;
import com.obnotro.app.room.widget.photohelper.AvatarUploadHelper;
import com.obnotro.app.room.widget.photoview.BrowserImageActivity;
import com.obnotro.freecall.common.base.mvp.BaseMvpFragment;
import com.obnotro.freecall.common.base.mvp.BasePresenter;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.keyboard.KeyboardUtils;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.StringUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.guideview.GuideView;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.freecall.message.pojo.BoxLevleMessage;
import com.obnotro.freecall.message.pojo.BoxResultDetailMsg;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.GameResultMessage;
import com.obnotro.freecall.message.pojo.KickedRoomOther;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.WeltaLixResult;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.obnotro.service.activity.IActivityService;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mahal.com.oss.OSSHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * MVP view for RoomChatPresenter, and the single click listener for most toolbar views; onClick
 * tells them apart by reference.
 */
public class RoomChatFragment extends BaseMvpFragment<RoomChatPresenter> implements RoomChatContract.IView, View.OnClickListener {
    private static final String TAG = "RoomChatFragment";
    /**
     * Time in milliseconds of the last jionActivity request; a new call within 1000 ms of it is
     * dropped before any request is built.
     */
    public long lastJionActivityTime;
    public View parent_game_show;
    public GuideView giftGuideView;
    public PelvobexGoddessDetail roomGoodDetail;
    public ImageView iv_game_item_url;
    public View view_click_game_item;
    public TextView tv_win_des;
    public RoomContract.IView iView;
    /**
     * Created in afterInject only when the call button is shown; it reposts a 3 s runnable to
     * itself, so destroy has to clear its queue to stop the loop.
     */
    public Handler callAnimHandler;
    /**
     * Countdown shown by onCountDown; each new CountDownState cancels and replaces it, and destroy
     * cancels it.
     */
    public CountDownTimer mTimer;

    public Animation mAnimation = null;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment; it runs the one-second box countdown ticks and is emptied before each
     * new countdown starts.
     */
    public Handler openBoxTimeHandler = new Handler();
    /**
     * Flipped on every 3 s tick of the call animation: when true, the next tick loads the room
     * avatar into ivCall; when false, it loads the white call icon.
     */
    public boolean showCallBg = true;
    private RecyclerViewAtViewPager2 mChatRecyclerView;
    private View mViewClickToHideSoftInput;
    private LinearLayout mLlNewMessageTip;
    private LinearLayout mLlBottomChat, mLlBottomChatSend;
    private EditText mEditText;
    private EditText mEditTextFake;
    private LinearLayout mLlSendMsg;
    private LinearLayout mLlMicro, mLlVoice, ll_smile, ll_activity;
    private SVGAImageView mIvGift;
    private ImageView mIvMicro, mIvVoice, mIvSmile, iv_activity, iv_box_text, iv_call_no_threshold;
    private TextView mTvMessageNum, tv_topic, tv_box_time;
    private View rootView;
    private AvatarUploadHelper mUploadHandler;
    /**
     * Microphone state the user wants; afterInject seeds it from RoomData, clickMicro toggles it,
     * and setMicroStatus writes it back unless the room has muted the mic.
     */
    private boolean mMicroOpen;
    /**
     * Speaker state: true means remote audio plays; setVoiceStatus applies it as
     * muteAllRemoteAudio(!mVoiceOpen).
     */
    private boolean mVoiceOpen = true;
    /**
     * Set only by msgMicroUser; it decides whether the mic button toggles the mic or asks for a
     * seat, the smile icon alpha, and whether the box counts down.
     */
    private boolean mOnSeat = false;
    /**
     * Stays -1 until afterInject sets 0, which enables the box activity, or 1, which makes
     * jionActivity return at once.
     */
    private int roomType = -1;
    private ChatListAdapter mChatListAdapter;
    /**
     * List returned by RoomData's getChatResMessageMultiItemList and shown by mChatListAdapter;
     * setChatListData fetches it again, and scroll logic uses its size to find the last row.
     */
    private List<ChatResMessageMultiItem> mData;
    private OnMemberInfoClick mOnMemberInfoClick;
    private AnimatorSet animatorSet;
    private ImageView ivCall;
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;
    private boolean cpRoom;
    /**
     * Users tagged in the current draft; sendMsgClick copies them into otherPeople, and the
     * watcher or resetEditText clears them when the mention text goes away.
     */
    private List<ChatResMessage.QPeople> mMentionpeopleList = new ArrayList<>();
    /**
     * With mLastMentionIndexStart, the bounds of the coloured mention span last seen by the text
     * watcher; when the trimmed text gets shorter than this end, the mention is removed.
     */
    private int mLastMentionIndexEnd = 0;
    private ApplyerCpPopView applyerCpPopView;
    private int mLastMentionIndexStart = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private FrameLayout iv_recharge;
    /**
     * True when the live room has more than one micro seat; liveRoomChangeSeatNum recomputes it.
     */
    private boolean liveRoomShowSeat = true;
    /**
     * Title list from the account query in loadData; it is attached to outgoing text messages only
     * once that query has returned.
     */
    private List<PropDetailBean> mTitleDetails;
    /**
     * Anchor's fan-level threshold for calling; it stays null until queryAnchorFansLimit succeeds,
     * and showNoLimitCall does nothing until then.
     */
    private AnchorLimitFansLevelBean anchorLimitFansLevelBeans;
    private LinearLayout ll_banner, dotLayout;
    private LoopViewPager mBannerView;
    private PopLevelManager popLevelManager;
    private RelativeLayout rl_lucky, rl_pk, rl_music, rl_im_message, rl_box;
    private Room_GiftPopView room_giftPopView;

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mLbm;
    private RoomPkListener roomPkListener;
    private BattleDialogIndia pkDialog;

    private RoomPkHelper roomPkHelper;
    private RoomGameHelper roomGameHelper;
    public String fromGoLive = "";
    private RoomBoxLayout roomBoxLayout;
    /**
     * Seconds left on the box countdown; the tick runnable decrements it and the box click handler
     * reads it. It stays -1 until a countdown starts.
     */
    private long openBoxTime = -1;
    /**
     * Snapshot taken by setLastTime; when it is 0 or more, jionActivity(0) resumes from it instead
     * of the server's countdown. It is reset to -1 after a claim.
     */
    private long lastOpenBoxTime = -1;
    private RoomAo mRoomCreateAo;
    /**
     * True when clicking the box should claim it through jionActivity(1); any jionActivity
     * response resets it before the new state is applied.
     */
    private boolean canGet = false;
    /**
     * Set while a lucky-award gift guide is shown; showSayHiPop returns early while it is true,
     * and the "luckAwardFinish" string clears it.
     */
    private boolean isShowGiftGuide = false;
    /**
     * Consecutive failed attempts in setVoiceStatus; once it is above 20, setVoiceStatus returns
     * before doing anything.
     */
    private int retryTime = 0;
    private int identification;
    /**
     * Main-looper handler shared by voice retries, the delayed mention keyboard and the game
     * result auto-hide; getComFloatBean clears its whole queue, so all three kinds of pending task
     * go with it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes the call button from roomGoodDetail: it sets the fromGoLive tag for the room kind,
     * shows either the free style or the paid style with the fan-threshold check, and installs the
     * click listener again. getAnchorInfo, onResume and several bus events call it.
     */
    private void callAnchor() {
        try {
            // Without anchor detail there is no price or vsId to base the button on, so the button
            // keeps whatever it showed before.
            if (roomGoodDetail == null) {
                return;
            }

            if (cpRoom) {
                fromGoLive = "FromCpRoomCall";
            } else {
                fromGoLive = "FromMySelfCall";
            }
            TextView textView = rootView.findViewById(R.id.tv_call_type);
            if (textView != null) {
                if (getContext() == null) {
                    return;
                }
                // Free case: the threshold badge is hidden because a free card skips the fan-level
                // gate. Otherwise showNoLimitCall decides whether the badge appears.
                if (getFreeCardState()) {
                    iv_call_no_threshold.setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_call_new).setBackgroundResource(R.drawable.shape_21d355);
                    textView.setText(getContext().getString(R.string.str_free));
                } else {
                    showNoLimitCall();
                    rootView.findViewById(R.id.ll_call_new).setBackgroundResource(R.drawable.shape_20r_7c40ff);
                    textView.setText(getContext().getString(R.string.str_call));
                }
                // The listener is replaced on every refresh; each one calls clickCall, which reads
                // the current roomGoodDetail.
                rootView.findViewById(R.id.ll_call_new).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickCall();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the set and both scale animators; nulling scaleX and scaleY lets startCallAnim build
     * new ones next time.
     */
    private void cancelCallAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (scaleX != null) {
            scaleX.cancel();
            scaleX = null;
        }
        if (scaleY != null) {
            scaleY.cancel();
            scaleY = null;
        }
    }

    /**
     * Asks the server to clear the room chat. Success does nothing here; only a failure gives
     * feedback, as a toast of the server message.
     */
    private void cleanScreen() {

        RoomModel.getInstance().clearChatMsg(new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String errmsg) {
                super.onError(code, errmsg);
                ToastUtils.showToast(mContext, errmsg, 0);
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Starts a call to the room's anchor. It refuses during a PK in live or CP rooms and when the
     * anchor is marked busy or offline, then either uses a free card or runs the paid level check
     * first.
     */
    private void clickCall() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The PK check only applies to live and CP rooms; other room kinds go straight on.
        if ((RoomManager.getInstance().getRoomData().isLiveRoom() || RoomManager.getInstance().getRoomData().isCPRoom()) && RoomManager.getInstance().cpRoomIsPk()) {//红娘麦 或 语音CP房
            ToastUtils.showResource(R.string.wait_end_pk);
        } else {
            if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
                TrackingHelper.report(1006);//点直播间call
            } else if (RoomManager.getInstance().getRoomData().isCPRoom()) {
                TrackingHelper.report(1008);//点cp房call
            }

            // DataHandler.anchorStateMap holds a state string per vsId: "1" and "2" stop the call
            // with a toast, and a missing or other value lets it go on.
            if (roomGoodDetail != null && DataHandler.anchorStateMap.get(roomGoodDetail.vsId) != null) {
                if (Objects.equals(DataHandler.anchorStateMap.get(roomGoodDetail.vsId), "1")) {
                    ToastUtils.showText(getContext().getString(R.string.str_the_girl_is_busy));
                    return;
                } else if (Objects.equals(DataHandler.anchorStateMap.get(roomGoodDetail.vsId), "2")) {
                    ToastUtils.showText(getContext().getString(R.string.str_the_girl_is_offline));
                    return;
                }
            }

            LogUtil.loge("tags", "主播设置门槛11=" + getFreeCardState());

            // Records where the call came from, with the room type appended; for example, room
            // type 2 gives "fromRoomChatFragment2".
            DataHandler.goLiveActivityFrom = "fromRoomChatFragment" + RoomManager.getInstance().getRoomData().getRoomBean().type;

            // Free path: getFreeCardState is only true when roomGoodDetail is non-null, so vsId
            // can be read here. The catch also covers the cast of mContext to Activity.
            if (getFreeCardState()) {
                try {
                    ServiceLocator.get(PelvobexService.class).setUserFreeCard("Room");
                    ServiceLocator.get(IArgoraService.class).goLiveActivity((Activity) mContext, roomGoodDetail.vsId, fromGoLive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//正常流程
                // Paid path: the price is cut to an int for the level check, and the live screen
                // only opens from its success callback, with the fixed tag "FromMySelfCall" rather
                // than fromGoLive.
                if (roomGoodDetail != null && !TextUtils.isEmpty(roomGoodDetail.vsId)) {
                    CallStrategy.Companion.callBeforeLevelCompare(RoomManager.getInstance().getRoomData().getRoomBean().userId,
                        RoomManager.getInstance().getRoomData().getRoomBean().appId,
                        getActivity(),
                        (int) (roomGoodDetail.getPrice()),
                        roomGoodDetail.getHeadImg(),
                            roomGoodDetail.getNickName(),
                        new SendSucceededCallback() {
                            @Override
                            public void sendSucceeded() {
                                ServiceLocator.get(IArgoraService.class).goLiveActivity((Activity) mContext, roomGoodDetail.vsId, "FromMySelfCall");
                            }
                        });
                }
            }


        }
    }

    /**
     * On a seat it toggles the mic, unless RoomData says the room muted it. Off a seat it asks for
     * a seat: free mode (INT_TAKE_MICRO_MODE 0) and owners or admins post "applyOnSeat", and
     * everyone else gets the applicant list pop-up.
     */
    private void clickMicro() {
        if (mOnSeat) {
            if (RoomManager.getInstance().getRoomData().isMicroMute()) {
                return;
            }
            mMicroOpen = !mMicroOpen;
            setMicroStatus();
        } else {
            if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE.intValue() == 0) {
                EventBus.getDefault().post("applyOnSeat");
            } else if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
                EventBus.getDefault().post("applyOnSeat");
            } else {
                showApplyer(false);
            }

        }
    }

    /**
     * Accepts a join invitation shown in chat: it sends a join request with status 1. On success
     * it marks the user's identification as 1 in both RoomData and its RoomAo, posts
     * RoomJoinedEvent, and removes the invitation row if the index is still in range.
     */
    private void flowRoom(final ChatResMessageMultiItem item, final int position, final View v) {
        RoomJoinManageAo ao = new RoomJoinManageAo();
        String roomId = item.getChatResMessage().getRoomId();
        ao.roomId = roomId;
        ao.userId = RoomManager.getMyUserId();
        ao.status = 1;
        RoomModel.getInstance().manageJoinRoom(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                RoomManager.getInstance().getRoomData().setIdentification(1);
                RoomManager.getInstance().getRoomData().getRoomAo().identification = 1;
                ToastUtils.showResource(R.string.str_join_room_successfully);
                EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));

                if (mChatListAdapter != null && mChatListAdapter.getData().size() > position) {
                    mChatListAdapter.remove(position);
                }
            }
        });

        // The analytics event fires as soon as the request is sent, whatever its result.
        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", String.valueOf(roomId));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_join_click", map);

    }

    /**
     * Loads the profile and price of the room owner, who is treated as the anchor, as seen by the
     * current user. The owner's ids fill appId and userId, and the viewer's ids and token fill the
     * consumer fields.
     */
    private void getAnchorInfo() {
        RoomBean roomBean = RoomManager.getInstance().getRoomData().getRoomBean();

        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        PelvobexEditAo ao = new PelvobexEditAo();
        ao.appId = roomBean.appId;
        ao.userId = roomBean.userId;  // 女神用户信息
        ao.consumerAppId = registerBean.userInfo.appId;
        ao.consumerUserId = registerBean.userInfo.userId; // 当前用户信息
        ao.token = registerBean.token;

        Room_UserProxy.getAngleInfoByUserId(ao, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(PelvobexGoddessDetail goddessDetail) {
                // A null detail or a price of 0 or less leaves roomGoodDetail unset, so callAnchor
                // and clickCall keep treating the anchor as unknown.
                if (goddessDetail == null || goddessDetail.getPrice() <= 0)
                    return;
                try {
                    roomGoodDetail = goddessDetail;
                    // The button is only touched while the activity is alive, because the response
                    // may arrive after the user has left.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())
                        callAnchor();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale.
     */
    public static String getDate(String format) {
        Date date = new Date();// 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Builds a local message id from month, day, 12-hour clock time and milliseconds, then three
     * random digits; for example, "0315094512123" + "407". The rewritten apply messages use it so
     * RefreshMsgItem can find them.
     */
    public static String getGeneratID() {
        return getDate("MMddhhmmssSSS") + getRandomNum(3);
    }

    /**
     * Appends size digits, each from 0 to 9, made by truncating Math.random()*10; size 3 gives
     * something like "407", and size 0 or less gives "".
     */
    public static String getRandomNum(int size) {
        String num = "";
        for (int i = 0; i < size; i++) {
            double mum = Math.random() * 10;
            num += (int) mum;
        }
        return num;
    }

    @org.jetbrains.annotations.NotNull
    private BaseQuickAdapter.OnItemChildClickListener getOnItemChildClickListener() {
        return new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // A position of -1 means the row is no longer bound; past the end means the list
                // shrank after the tap.
                if (adapter.getData() == null || adapter.getData().size() <= position || position == -1) {
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    return;
                }

                int viewId = view.getId();
                // Avatar tap: builds a MemberBean from the sender fields. The user id prefers
                // senderUserId and falls back to userId when it is empty.
                if (viewId == R.id.user_chat_avatar) {
                    ChatResMessageMultiItem item = (ChatResMessageMultiItem) adapter.getData().get(position);
                    MemberBean memberBean = new MemberBean();
                    memberBean.age = item.getChatResMessage().getAge();
                    memberBean.avatarUrl = item.getChatResMessage().getAvater();
                    memberBean.userName = item.getChatResMessage().getUserName();
                    memberBean.gender = item.getChatResMessage().getGenderFlag();
                    memberBean.uid = item.getChatResMessage().getUid();
                    if (!TextUtils.isEmpty(item.getChatResMessage().getSenderUserId())){
                        memberBean.userId = item.getChatResMessage().getSenderUserId();
                    } else{
                        memberBean.userId = item.getChatResMessage().getUserId();
                    }
                    memberBean.appId = item.getChatResMessage().getSenderAppId();
                    memberBean.identification = item.getChatResMessage().getIdentification();
                    memberBean.starResource = item.getChatResMessage().getStarResource();

                    String appId = "       otherPeople.get(0).getAppId() = " +
                            "getSenderAppId = " +
                            item.getChatResMessage().getSenderAppId();
                    // Only rows with userMark 0 open the profile; any other value ignores the tap.
                    if (item.getChatResMessage().getUserMark() == 0) {//如果用户是已注销的用户 userMark 就是1 --> 点击头像不跳转
                        if (mOnMemberInfoClick != null)
                            mOnMemberInfoClick.memberInfoClick(memberBean);
                    }

                } else if (viewId == R.id.tv_content) {
                    ChatResMessageMultiItem item = (ChatResMessageMultiItem) adapter.getData().get(position);
                    MemberBean memberBean = new MemberBean();
                    List<ChatResMessage.QPeople> otherPeople = item.getChatResMessage().getOtherPeople();
                    if (otherPeople == null || otherPeople.isEmpty()) {
                        return;
                    }
                    memberBean.age = otherPeople.get(0).getAge();
                    memberBean.appId = otherPeople.get(0).getAppId();
                    memberBean.avatarUrl = otherPeople.get(0).getAvatarUrl();
                    memberBean.userName = otherPeople.get(0).getUserName();
                    memberBean.gender = otherPeople.get(0).getGenderFlag();
                    memberBean.uid = otherPeople.get(0).getUid();
                    memberBean.userId = otherPeople.get(0).getUserId();
                    memberBean.identification = otherPeople.get(0).getIdentification();
                    memberBean.starResource = item.getChatResMessage().getStarResource();
                    if (mOnMemberInfoClick != null)
                        mOnMemberInfoClick.memberInfoClick(memberBean);
                } else if (viewId == R.id.tv_mystery_content) {
                    ChatResMessage chatResMessage = ((ChatResMessageMultiItem) adapter.getData().get(position)).getChatResMessage();
                    if (chatResMessage == null) return;
                    // Only send types "0" and "1" open the blind box detail dialog; any other type
                    // is ignored.
                    if (TextUtils.equals(chatResMessage.getSendType(), "0") || TextUtils.equals(chatResMessage.getSendType(), "1")) {
                        BlindBoxGiftDetailDialog.Companion.newInstance(chatResMessage).show(getChildFragmentManager(), "BlindBoxGiftDetailDialog");
                    }
                } else if (viewId == R.id.ll_goExchange) {
                    // The get-beans guide flag is raised only if the server-side guide key has not
                    // been stored as true yet; the exchange click is recorded either way before
                    // the gift panel opens.
                    if (!KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.giftGetBeanGuideFromService, false)) {
                        DataHandler.isShowGetBeanGuide = true;
                    }
                    DataHandler.hadClickExchange = true;
                    showGiftViewD();
                } else if (viewId == R.id.see_detail) {
                    // no action
                } else if (viewId == R.id.tv_join) {
                    List<ChatResMessageMultiItem> data = adapter.getData();
                    if (data == null || data.size() <= position) {
                        return;
                    }
                    ChatResMessageMultiItem chatResMessageMultiItem = data.get(position);
                    flowRoom(chatResMessageMultiItem, position, view);
                } else if (viewId == R.id.ll_guide_send_gift) {
                    showGiftViewD();
                } else if (viewId == R.id.msg_photo_pic) {
                    List<ChatResMessageMultiItem> data = adapter.getData();
                    if (data == null || data.size() <= position) {
                        return;
                    }
                    ChatResMessageMultiItem chatResMessageMultiItem = data.get(position);
                    String imagePath = chatResMessageMultiItem.getChatResMessage().getContent();
                    Intent intent = new Intent(mContext, BrowserImageActivity.class);
                    intent.putExtra("path", imagePath);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    intent.putExtra("left", location[0]);
                    intent.putExtra("top", location[1]);
                    intent.putExtra("height", view.getHeight());
                    intent.putExtra("width", view.getWidth());
                    startActivity(intent);

                } else if (view.getId() == R.id.ll_announcement) {
                    EventBus.getDefault().post("editNotify");
                } else if (viewId == R.id.item_lucky_coins_detail) {//红包详情
                    ChatResMessageMultiItem multiItem = (ChatResMessageMultiItem) adapter.getData().get(position);
                    // The row content is parsed as WeltaLixResult JSON; if parsing gives null, no
                    // dialog appears.
                    WeltaLixResult result = JsonUtil.parseDataC(multiItem.getChatResMessage().getContent(), WeltaLixResult.class);
                    if (result != null) {
                        WeltaLixResultDialog resultDialog = new WeltaLixResultDialog(mContext, result);
                        resultDialog.show();
                    }
                } else if (viewId == R.id.system_msg_agree) { //服务通知同意
                    ChatResMessageMultiItem multiItem = (ChatResMessageMultiItem) adapter.getData().get(position);
                    String userId = multiItem.getChatResMessage().getUserId();
                    String targetAppId = multiItem.getChatResMessage().getTargetAppId();

                    int seatType = multiItem.getChatResMessage().getSeatType();
                    ApplyerProxy.updateApplySeatQueue(targetAppId,
                            userId, Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId),
                            1,
                            new RetrofitCallback<Object>() {
                                @Override
                                public void onError(int code, String errmsg) {
                                    super.onError(code, errmsg);
                                    // These two error codes rewrite the row instead of showing the
                                    // raw error; any other code just toasts errmsg.
                                    if (code == 103041076 || code == 103041078) { //该男士已不在麦上列表

                                        // Default text is the has-left-list string. It becomes the
                                        // already-on-seat string if the applicant is found among
                                        // the micro members, or always for code 103041078.
                                        String nickName = AppContextHolder.getContext().getString(R.string.str_has_left_list);
                                        for (MemberBean memberBean : RoomManager.getInstance().getRoomData().getMicroMembers()) {
                                            if (memberBean.userId.equals(multiItem.getChatResMessage().getUserId())
                                            ) {
                                                //该男士已上麦
                                                nickName = getString(R.string.str_have_already_on_the_seat);
                                                break;
                                            }
                                        }
                                        if (code == 103041078) {
                                            nickName = AppContextHolder.getContext().getString(R.string.str_have_already_on_the_seat);
                                        }

                                        // The toast shows nickname and status together, while the
                                        // row content is set to the status text only.
                                        String substring = multiItem.getChatResMessage().getNickName() + " " + nickName;
                                        multiItem.getChatResMessage().setContent(nickName);
                                        // extendType 11 plus a new msgId changes how the row
                                        // renders; RefreshMsgItem then redraws every row carrying
                                        // that id.
                                        multiItem.getChatResMessage().setExtendType(11);
                                        //提供msgId
                                        multiItem.getChatResMessage().setMsgId(getGeneratID());

                                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                        eventBusBaseData.KEY = EventBusBaseData.RefreshMsgItem;//刷新 IM 单个MSG
                                        HashMap<String, String> stringStringHashMap3 = new HashMap<>();
                                        stringStringHashMap3.put("MsgId", multiItem.getChatResMessage().getMsgId());
                                        eventBusBaseData.map = stringStringHashMap3;
                                        EventBus.getDefault().post(eventBusBaseData);
                                        ToastUtils.showToast(mContext, substring, 0);
                                    } else {
                                        ToastUtils.showToast(mContext, errmsg, 0);
                                    }
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    // Same rewrite as the error path, using the already-on-seat
                                    // text, followed by an analytics event that records whether
                                    // the room is in free or apply mode.
                                    ToastUtils.showResource(R.string.str_success);
                                    String nickName = getString(R.string.str_have_already_on_the_seat);
                                    multiItem.getChatResMessage().setContent(nickName);
                                    multiItem.getChatResMessage().setExtendType(11);
                                    //提供msgId
                                    multiItem.getChatResMessage().setMsgId(getGeneratID());

                                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                    eventBusBaseData.KEY = EventBusBaseData.RefreshMsgItem;//刷新 IM 单个MSG
                                    HashMap<String, String> stringStringHashMap3 = new HashMap<>();
                                    stringStringHashMap3.put("MsgId", multiItem.getChatResMessage().getMsgId());
                                    eventBusBaseData.map = stringStringHashMap3;
                                    EventBus.getDefault().post(eventBusBaseData);
                                    HashMap<String, String> stringStringHashMap2 = new HashMap<>(4);
                                    stringStringHashMap2.put("Room_owner_id", RoomManager.getInstance().getRoomData().getRoomBean().userId);
                                    stringStringHashMap2.put("Room_id", RoomManager.getInstance().getRoomData().getRoomBean().roomId);
                                    if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE.intValue() == 0) {
                                        stringStringHashMap2.put("mode", "free");
                                    } else {
                                        stringStringHashMap2.put("mode", "apply");
                                    }

                                    PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Page_waka_room_takemic_success", stringStringHashMap2);
                                }
                            });
                }
            }
        };
    }

    @org.jetbrains.annotations.NotNull
    private BaseQuickAdapter.OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.user_chat_avatar) {
                    ChatResMessageMultiItem item = (ChatResMessageMultiItem) adapter.getData().get(position);
                    MemberBean memberBean = new MemberBean();
                    memberBean.age = item.getChatResMessage().getAge();
                    memberBean.avatarUrl = item.getChatResMessage().getAvater();
                    memberBean.userName = item.getChatResMessage().getUserName();
                    memberBean.gender = item.getChatResMessage().getGenderFlag();
                    memberBean.uid = item.getChatResMessage().getUid();
                    memberBean.userId = item.getChatResMessage().getUserId();
                    memberBean.appId = item.getChatResMessage().getSenderAppId();
                    memberBean.identification = item.getChatResMessage().getIdentification();
                    memberBean.starResource = item.getChatResMessage().getStarResource();
                    if (mOnMemberInfoClick != null)
                        mOnMemberInfoClick.memberInfoLongClick(memberBean);
                }
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        };
    }

    /**
     * Packs room context into a RoomItemStatus for AppActivityManager: identification in count,
     * room id in label, the user's id in subtitle, room type in status. It returns null if reading
     * RoomData throws.
     */
    private RoomItemStatus getUserInfoForActivity() {
        try {
            RoomItemStatus status = new RoomItemStatus();
            status.count = RoomManager.getInstance().getRoomData().getIdentification();
            status.label = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            status.subtitle = RoomManager.getMyUserId();
            status.status = RoomManager.getInstance().getRoomData().getRoomBean().type;
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Watches the draft to keep the mention state and the send button in step with the text.
     */
    private TextWatcher getWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The checks use the trimmed text; an empty draft returns here and leaves the send
                // button as it was.
                String s = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Deleting into the mention removes it whole. For example, with "@Ann " coloured
                // from 0 to 5, deleting the space gives trimmed length 4, which is under 5, so the
                // text is cut to its first 0 characters and the mention list empties. The setText
                // call runs the watcher again, and it then exits on the empty text.
                if (mLastMentionIndexEnd > s.length()) {
                    if (mLastMentionIndexStart <= s.length()) {
                        String newContent = s.substring(0, mLastMentionIndexStart);
                        mEditText.setText(newContent);
                        mEditText.setSelection(newContent.length());
                    }
                    mMentionpeopleList.clear();
                    mLastMentionIndexEnd = 0;
                    mLastMentionIndexStart = 0;
                }
                // While a mention is active, the stored bounds are refreshed from the first
                // ForegroundColorSpan, so typing before or after the tag shifts them.
                if (mMentionpeopleList.size() > 0) {
                    ForegroundColorSpan[] dots = editable.getSpans(0, s.length(), ForegroundColorSpan.class);
                    if (dots.length > 0) {
                        ForegroundColorSpan dot = dots[0];
                        int spaneStart = editable.getSpanStart(dot);
                        int spanEnd = editable.getSpanEnd(dot);
                        mLastMentionIndexEnd = spanEnd;
                        mLastMentionIndexStart = spaneStart;
                    }
                }

                // Text that is only spaces still disables the send button.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.replace(" ", ""))) {
                    mLlSendMsg.setClickable(false);
                    mLlSendMsg.setBackgroundResource(R.drawable.live_room_message_disable_send_bg);
                } else {
                    mLlSendMsg.setClickable(true);
                    mLlSendMsg.setBackgroundResource(R.drawable.live_room_message_send_bg);
                }
            }
        };
    }

    /**
     * Opens the purchase screen for the current user; the channel argument is not passed on.
     */
    private void goPurchase(String channel) {
        ServiceLocator.get(PelvobexService.class).startPurchaseActivity(getActivity(), PelvobexUserModel.getUserId(),0);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(getActivity(), XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * Hides the keyboard from the draft field only when the input method reports itself active.
     */
    private void hideSoftInputIfNeed() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Shows the activity entry, with the gift SVGA playing on mIvGift, only when
     * AppActivityManager accepts the room status. It then wires the lucky wheel, game, recharge
     * and music callbacks.
     */
    private void initActivityData() {
        RoomItemStatus status = getUserInfoForActivity();
        if (AppActivityManager.getInstance().isShowActivityEntry(status)) {
            ll_activity.setVisibility(View.VISIBLE);
            SVGUtils.loadAssetsImage(mContext, "room_gift_anim.svga", mIvGift);
        } else {
            ll_activity.setVisibility(View.GONE);
        }

        AppActivityManager.getInstance().init(mContext);
        AppActivityManager.getInstance().setElreRexListener(new ElreRexListener() {
            @Override
            public void controlFloatLucky(View view, int position) {
                // The lucky wheel float is shown or hidden by position in rl_lucky, and the
                // position is rebroadcast as a controlFloatLucky event under the key "type".
                popLevelManager.showLuckyWheelByType(view, position, rl_lucky);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.controlFloatLucky;
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("type", String.valueOf(position));
                eventBusBaseData.map = stringStringHashMap;
                EventBus.getDefault().post(eventBusBaseData);
            }

            @Override
            public void endGame() {

            }

            @Override
            public void showIntroduce(String url) {
                ActivityMgr.startNormalWebviewAndParam(getActivity(), url, mContext.getString(R.string.lucky_title));
            }

            @Override
            public void showRecharge() {
                goPurchase("game_luck_wheel");
            }
        });

        AppActivityManager.getInstance().setFloatMusicController(new FloatMusicController() {
            @Override
            public void controlFloatMusic(int position) {
                popLevelManager.showMusicByType(position, rl_music);
            }
        });//花束音乐播放，点击事件
    }

    /**
     * Images picked through the upload helper go straight to sendMsgPicClick, where size and shape
     * become the width and height of the message.
     */
    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper(getActivity());
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadImageSuccessListener() {
            @Override
            public void onUploadSuccess(final String filePath, int size, int shape) {
                sendMsgPicClick(filePath, size, shape);
            }
        });
    }

    private void initBanner() {
        mBannerView.setOnMyPageChangeListener(new LoopViewPager.OnMyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // One dp of horizontal padding around the banner indicator dots.
        int px = DensityUtils.dpToPx(mContext, 1.f);
        dotLayout.setPadding(px, 0, px, 0);
    }

    private void initListener() {
        iv_recharge.setOnClickListener(this);
        tv_topic.setOnClickListener(this);
        rl_im_message.setOnClickListener(this);
        rl_music.setOnClickListener(this);
        rl_lucky.setOnClickListener(this);
        rl_pk.setOnClickListener(this);
        mLlNewMessageTip.setOnClickListener(this);
        mLlSendMsg.setOnClickListener(this);
        // The send button starts disabled; the text watcher enables it once the draft has
        // non-blank text.
        mLlSendMsg.setClickable(false);
        mLlMicro.setOnClickListener(this);
        mLlVoice.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        ll_smile.setOnClickListener(this);
        ll_activity.setOnClickListener(this);
        mViewClickToHideSoftInput.setOnClickListener(this);
        mChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The new-message tip hides once scrolling stops with the last row fully visible,
                // meaning the user has caught up.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == mData.size() - 1) {
                    mLlNewMessageTip.setVisibility(View.GONE);
                }
            }
        });

        mChatListAdapter.setOnItemChildClickListener(getOnItemChildClickListener());
        mChatListAdapter.setOnItemChildLongClickListener(getOnItemChildLongClickListener());
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send runs the same path as the send button; returning false lets the editor
                // keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsgClick();
                }
                return false;
            }
        });

        // While the keyboard is up, the real input bar and a tap-to-dismiss overlay replace the
        // toolbar.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                /*软键盘显示 */
                mLlBottomChat.setVisibility(View.GONE);
                mLlBottomChatSend.setVisibility(View.VISIBLE);//软键盘显示,展示发送栏,如果有输入文本，则软键盘收起后需要在edittext显示
                mEditText.requestFocus();
                mViewClickToHideSoftInput.setVisibility(View.VISIBLE);

            }

            @Override
            public void keyBoardHide(int height) {
                /*软键盘隐藏*/
                mLlBottomChat.setVisibility(View.VISIBLE);
                mLlBottomChatSend.setVisibility(View.GONE);
                // When the keyboard hides, the draft is copied into the fake field so the text
                // stays visible in the collapsed bar, and the list jumps to the newest message.
                mEditTextFake.setText(mEditText.getText().toString());
                mChatRecyclerView.scrollToPosition(mData.size() - 1);
                mViewClickToHideSoftInput.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the PK helper once, with whatever roomPkListener holds at that moment, so
     * registerRoomPkListener has to run before the first PK action or event to take effect.
     */
    private void initRoomPkHelper() {
        if (roomPkHelper != null) {
            return;
        }
        roomPkHelper = new RoomPkHelper(mContext, roomPkListener);
    }

    /**
     * True in a live room when the current user owns it or the room has at most one seat. In that
     * case the toolbar drops the mic and speaker buttons and the smile becomes a say-hi icon.
     */
    private boolean isLiveRoomNotHadSeat() {

        return RoomManager.getInstance().getRoomData().isLiveRoom()
            && (RoomManager.getInstance().getRoomData().isRoomowner() || !liveRoomShowSeat);

    }

    /**
     * Recomputes the toolbar for the live room seat count. For example, one seat makes
     * liveRoomShowSeat false, so non-owners get the say-hi layout too.
     */
    private void liveRoomChangeSeatNum() {
        liveRoomShowSeat = RoomManager.getInstance().getRoomData().getMicroBeans().size() > 1;
        if (isLiveRoomNotHadSeat()) {
            mIvSmile.setImageResource(R.drawable.iv_room_hi);
            mLlMicro.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
        } else {
            mIvSmile.setImageResource(R.drawable.live_room_smile_click);
            mLlMicro.setVisibility(View.VISIBLE);
            mLlVoice.setVisibility(View.VISIBLE);
        }
        if (isLiveRoomNotHadSeat()) {
            mIvSmile.setAlpha(1.f);
        } else {
            // With seats shown, the smile is half transparent while the user is off seat, since
            // showSmileView needs a seat.
            mIvSmile.setAlpha(!mOnSeat ? 0.5f : 1.f);
        }

        // Re-applies the chat list layout, whose size in live rooms depends on the seat state just
        // computed.
        setmChatRecyclerViewHeight(4);
        if (RoomManager.getInstance().getRoomData().isCPLiveRoom()) {
            rootView.findViewById(R.id.ll_float_view_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_float_view_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches account details with category 0, only to keep titleDetails for outgoing messages. A
     * null appId falls back to AppInfo's.
     */
    private void loadData() {
        Room_AccountAo accountAo = new Room_AccountAo();
        accountAo.userId = PelvobexUserModel.getUserId();
        accountAo.appId = PelvobexUserModel.getAppId() == null ? AppInfo.getAppId() : PelvobexUserModel.getAppId();//appid 为空 设置默认的 appid
        accountAo.category = 0;

        Room_PurchaseProxy.getUserAccountIntgr(accountAo, new RetrofitCallback<Room_AccountDetail>() {
            @Override
            public void onSuccess(Room_AccountDetail roomAccountDetail) {
                if (roomAccountDetail != null) {
                    mTitleDetails = roomAccountDetail.titleDetails;
                }
            }
        });
    }

    /**
     * Callers should put a RoomAo under "roomAo" in args; afterInject reads it, and picture sends
     * and checkRoom depend on it.
     */
    public static RoomChatFragment newInstance(Bundle args) {
        RoomChatFragment fragment = new RoomChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void newMessageTipClick() {
        mChatRecyclerView.scrollToPosition(mData.size() - 1);
        mLlNewMessageTip.setVisibility(View.GONE);
    }

    /**
     * Fetches the anchor's fan-level threshold for calls, then re-evaluates the threshold badge.
     */
    private void queryAnchorFansLimit() {
        AnchorLimitFansLevelAo ao = new AnchorLimitFansLevelAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.anchorUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        ao.anchorAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;

        CommonProxy.queryAnchorLinkThreshold(ao, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
                if (anchorLimitFansLevelBean == null) {
                    return;
                }

                anchorLimitFansLevelBeans = anchorLimitFansLevelBean;
                showNoLimitCall();
            }
        });
    }

    /**
     * Restores the unread badge from the stored "IMNUMCHANGE" string, with "0" as default.
     * Integer.parseInt throws if that string is not a number. Unlike the live event path, the
     * count is not capped at 99+.
     */
    private void refreshCount() {
        if (mTvMessageNum != null) {
            String imnum = KeyValueStore.getString(mContext, "IMNUMCHANGE", "0");
            DataHandler.messageNum = Integer.parseInt(imnum);
            if (DataHandler.messageNum == 0) {
                iv_activity.setImageResource(R.drawable.live_room_activity_icon);
            } else {
                iv_activity.setImageResource(R.drawable.live_room_activity_icon_red);
                mTvMessageNum.setText(String.valueOf(DataHandler.messageNum));
            }
        }
    }

    /**
     * Shows the smile gift pop-up from cached gift data, skipping it when the activity is gone.
     */
    private void refreshGift1(List<Room_GiftMap> giftMapList) {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing()) ||
            (mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
            return;
        }

        Room_SmilePopView smilePopView = new Room_SmilePopView(mContext, giftMapList, null);

        smilePopView.show();
        smilePopView.setOnSmileSendListener(new Room_SmilePopView.OnSmileSendListener() {
            @Override
            public void onSendSuccess() {
                if (mIvSmile != null) {
                    // In the no-seat live layout the smile is a say-hi icon, so no cooldown
                    // applies.
                    if (isLiveRoomNotHadSeat()) {
                        mIvSmile.setAlpha(1.f);
                        return;
                    }

                    // After a send, the button is blocked and dimmed for 2800 ms before it can be
                    // used again.
                    ll_smile.setClickable(false);
                    mIvSmile.setAlpha(0.5f);
                    mIvSmile.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_smile.setClickable(true);
                            if (mIvSmile != null) {
                                mIvSmile.setAlpha(1.f);
                            }
                        }
                    }, 2800);
                }
            }
        });
    }

    /**
     * Syncs the mic icon and the voice role with the seat state and mute flag, then mutes video
     * streams by room kind. Any exception, such as a detached activity, is swallowed.
     */
    private void refreshMicroUI(boolean isMicroMute) {
        try {
            if (!mOnSeat) {
                mIvMicro.setBackground(getActivity().getResources().getDrawable(R.drawable.live_room_seat));
            } else {
                if (mMicroOpen && !isMicroMute) {
                    mIvMicro.setBackground(getActivity().getResources().getDrawable(R.drawable.live_room_mic_open));
                } else {
                    mIvMicro.setBackground(getActivity().getResources().getDrawable(R.drawable.live_room_mic_mute));
                }
            }

            // Role 2 while on a seat, 1 otherwise.
            int role = mOnSeat ? 2 : 1;
            IVoiceStreamService.getInstance().changeRole(role);
            // CP rooms mute local video only in the virtual-voice local state; chat rooms mute
            // both local and remote video; live rooms mute local video.
            if (RoomManager.getInstance().getRoomData().isCPRoom()) {
                if (DataHandler.isCproom_localstate_isvoice()) {//虚拟语音
                    IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                }

            } else if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                IVoiceStreamService.getInstance().muteRemoteVideoStream(true);
            }

            if(RoomManager.getInstance().getRoomData().isLiveRoom()){
                IVoiceStreamService.getInstance().muteLocalVideoStream(true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Listens on the app-wide LocalBroadcastManager for "FriendAddPushMsg" and refreshes the
     * unread badge; destroy unregisters it.
     */
    private void registerBroadCast() {
        mLbm = LocalBroadcastManager.getInstance(AppContextHolder.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FriendAddPushMsg");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("FriendAddPushMsg")) {
                    refreshCount();
                }
            }
        };
        mLbm.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Loads the room banners for the current user, language and device, and shows or hides the
     * carousel.
     */
    private void requestBanner() {
        String id = PelvobexManager.getInstance().getDeviceId();
        Room_BannerAo bannerAo = new Room_BannerAo();
        bannerAo.userId = PelvobexUserModel.getUserId();
        bannerAo.lang = ScreenUtil.getCurLang();
        // modelCode 2 is also sent as appType.
        bannerAo.modelCode = 2;
        bannerAo.device = id;
        bannerAo.version = "10010";
        bannerAo.appType = bannerAo.modelCode;

        Room_HomeModel.getBanner(bannerAo, new RetrofitCallback<List<Room_BannerInfo>>() {
            @Override
            public void onError(int code, String errmsg) {
                super.onError(code, errmsg);
            }

            @Override
            public void onSuccess(List<Room_BannerInfo> banners) {
                List<Room_BannerInfo> bannerList = new ArrayList<>();

                if (banners == null || banners.size() == 0) {
                    return;
                }
                boolean firstOpenCheck = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstOpenCheck, false);
                boolean firstRechargeCombo = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstRechargeCombo, false);
                // Type 103 banners are dropped unless both the firstOpenCheck and
                // firstRechargeCombo flags are stored as true. For example, true and false removes
                // every 103 entry.
                if (!firstOpenCheck || !firstRechargeCombo) {
                    for (int i = 0; i < banners.size(); i++) {
                        if (banners.get(i).type == 103) {
                            continue;
                        }
                        bannerList.add(banners.get(i));
                    }
                } else {
                    bannerList.addAll(banners);
                }
                // Switches to the main thread before touching views, since the callback thread is
                // not assumed.
                Observable.just(Boolean.TRUE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (bannerList != null && bannerList.size() > 0) {
                            ll_banner.setVisibility(View.VISIBLE);
                            // Looping and the dot indicator are only enabled when more than one
                            // banner remains.
                            mBannerView.init(bannerList, true, bannerList.size() > 1, "waka_roomevent_click");
                            if (bannerList.size() > 1) {
                                mBannerView.initIndicator(R.drawable.app_banner_dot_focus_2, R.drawable.app_banner_dot_2, dotLayout);
                            }
                        } else {
                            ll_banner.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends the draft as a public chat message. The message is built from the stored user profile,
     * echoed locally through EventBus, and sent to the server as JSON through the presenter.
     */
    private void sendMsgClick() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            return;
        }

        String roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        RoomData roomData = RoomManager.getInstance().getRoomData();
        // Public state 1 blocks sending for everyone except owners, admins and super admins.
        if (ServiceLocator.get(RoomService.class).getRoomPublicMsgState() == 1 && !roomData.isOwnerOrAdmin() && !PelvobexUserModel.isSuperAdmin()) {
            Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.str_the_room_public_msg_is_disable), Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoBean user = PelvobexUserModel.getUser(getContext()).userInfo;


        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("roomid", String.valueOf(roomId));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_send_msg", stringStringHashMap);

        RoomChatCommentAo ao = new RoomChatCommentAo();
        ChatResMessage msg = new ChatResMessage(1);
        msg.setMsgType(ChatResMessage.MSY_TYPE_USER);
        msg.setUserName(user.nickname);
        msg.setUserId(user.userId);
        msg.setAvater(user.headImg);
        msg.setAge(user.getAge());
        msg.setGenderFlag(user.sex);
        msg.setUid(user.id);
        msg.setSenderAppId(user.appId);
        msg.setSenderUserId(user.userId);

        msg.setContent(mEditText.getText().toString());
        msg.setUserGrade(user.level);
        msg.setBubbleUrl(PelvobexUserModel.getUserBubbleUrl());
        msg.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());
        msg.badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);
        msg.newUser = DataHandler.newUser;
        msg.newCharge = user.newCharge;
        // Fan level and title come from the room bean and are added only when it marks the user as
        // a fan of this room.
        if (roomData.getRoomBean().fans) {
            msg.fansLevel = roomData.getRoomBean().fansLevel;
            msg.fansTitle = roomData.getRoomBean().fansTitle;
        }
        msg.charmLevel = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.charmLevel;
        msg.anchor = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isAnchor();


        if (mTitleDetails != null) {
            msg.setTitleDetails(mTitleDetails);
        }
        msg.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());
        msg.setRoomId(roomId);
        msg.setNobleLevel(PelvobexUserModel.getUserNobleLevel());
        // Mentions are copied into a new list so that later clearing of mMentionpeopleList does
        // not empty the message's otherPeople.
        List<ChatResMessage.QPeople> peopleList = new ArrayList<>();
        peopleList.addAll(mMentionpeopleList);
        msg.setOtherPeople(peopleList);
        msg.setStarResource(PelvobexUserModel.getUser(mContext).userInfo.getStarResource());

        // This Gson writes only fields marked @Expose, so only those reach the server.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // The server receives a clone with asy set to 0, while the original object, with its own
        // asy value, is posted locally for display.
        ChatResMessage clone = CloneObjectUtils.cloneObject(msg);
        clone.asy = 0;
        ao.msg = gson.toJson(clone);
        ao.roomId = roomId;
        ao.userId = user.userId;
        EventBus.getDefault().post(msg);

        mPresenter.sendMsg(ao);
        KeyboardUtils.closeKeybord(mEditText, mContext);
    }

    /**
     * Sends a picture: a local echo whose content is the file path is posted at once, then the
     * file is uploaded. Only after the upload succeeds is a clone with the remote URL sent through
     * the presenter. mRoomCreateAo must be set, or reading roomId throws.
     */
    private void sendMsgPicClick(final String filePath, int size, int shape) {
        final RoomChatCommentAo ao = new RoomChatCommentAo();
        final ChatResMessage msg = new ChatResMessage(1);
        msg.setMsgType(ChatResMessage.MSY_TYPE_PIC);
        msg.setUserName(PelvobexUserModel.getUser(getContext()).userInfo.nickname);
        msg.setUserId(PelvobexUserModel.getUser(getContext()).userInfo.userId);
        msg.setAvater(PelvobexUserModel.getUser(getContext()).userInfo.headImg);
        msg.setAge(PelvobexUserModel.getUser(getContext()).userInfo.getAge());
        msg.setGenderFlag(PelvobexUserModel.getUser(getContext()).userInfo.sex);
        msg.setSenderAppId(PelvobexUserModel.getUser(getContext()).userInfo.appId);
        msg.setSenderUserId(PelvobexUserModel.getUser(getContext()).userInfo.userId);
        msg.setUid(PelvobexUserModel.getUser(getContext()).userInfo.id);
        msg.setContent(filePath);
        msg.contentType = 1;
        ChatResMessage.ExtendExtra extendExtra = new ChatResMessage.ExtendExtra();
        extendExtra.width = size;
        // Width and height come from the size and shape values reported by the upload helper.
        extendExtra.height = shape;
        msg.extendExtra = extendExtra;
        msg.setIdentification(getIdentification());
        msg.setRoomId(mRoomCreateAo.roomId);
        msg.setStarResource(PelvobexUserModel.getUser(mContext).userInfo.getStarResource());
        msg.setUserGrade(PelvobexUserModel.getUserGrade());
        msg.newUser = DataHandler.newUser;
        msg.badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);
        msg.newCharge = PelvobexUserModel.getUser(getContext()).userInfo.newCharge;
        msg.fansLevel = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.fansLevel;
        msg.fansTitle = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.fansTitle;
        msg.charmLevel = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.charmLevel;
        msg.anchor = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isAnchor();

        EventBus.getDefault().post(msg);

        OSSHelper.getInstance().uploadFile(filePath, new UploadListener() {
            @Override
            public void onUploadFailed(String s3Path, int errorCode, String message) {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("reason", "uploadFailed:" + errorCode + ";msg:" + message);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "waka_room_photo_send_failed", stringStringHashMap);
            }

            @Override
            public void onUploadSuccess(String s3Path, final String httpUri) {
                // The send is moved onto the UI thread before the presenter is called.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatResMessage clone = CloneObjectUtils.cloneObject(msg);
                        clone.asy = 0;
                        // The clone is sent as a user-type message with contentType 1, and the
                        // remote URL replaces the local path.
                        clone.setMsgType(ChatResMessage.MSY_TYPE_USER);
                        clone.setContent(httpUri);
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        ao.msg = gson.toJson(clone);
                        ao.roomId = mRoomCreateAo.roomId;
                        ao.contentType = 1;
                        ao.userId = PelvobexUserModel.getUser(getContext()).userInfo.userId;
                        mPresenter.sendMsg(ao);
                    }
                });
            }

            @Override
            public void progress(int per) {
            }
        });
    }

    /**
     * Always refreshes the icon. Only when the room has not muted the mic is the state stored in
     * RoomData and broadcast as Room_MsgMicroSwitch.
     */
    private void setMicroStatus() {
        boolean isMicroMute = RoomManager.getInstance().getRoomData().isMicroMute();
        refreshMicroUI(isMicroMute);
        if (isMicroMute) {
            return;
        }
        RoomManager.getInstance().getRoomData().setOpenMicro(mMicroOpen);
        EventBus.getDefault().post(new Room_MsgMicroSwitch(mMicroOpen));
    }

    /**
     * Applies the speaker state and retries every 200 ms while muteAllRemoteAudio reports failure.
     * Starting from 0 failures, the call that finds retryTime at 21 stops, so there are at most 21
     * retries after the first try, about 4.2 s.
     */
    private void setVoiceStatus() {
        if (getActivity() == null)
            return;
        if (retryTime > 20) {
            return;
        }
        if (mVoiceOpen) {
            mIvVoice.setBackground(getActivity().getResources().getDrawable(R.drawable.live_room_voice_open));
        } else {
            mIvVoice.setBackground(getActivity().getResources().getDrawable(R.drawable.live_room_voice_mute));
        }

        RoomManager.getInstance().getRoomData().setOpenVoice(mVoiceOpen);
        boolean muteState = IVoiceStreamService.getInstance().muteAllRemoteAudio(!mVoiceOpen);
        Logger.d(TAG, "按钮状态：" + mVoiceOpen + " ； 关闭/开启 远程音频流:" + muteState);
        if (!muteState) {
            retryTime += 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "关闭/开启 远程音频流未成功，再次调用, 重试次数：" + retryTime);
                    setVoiceStatus();
                }
            }, 200);
        } else {
            // A successful mute call resets the failure count.
            retryTime = 0;
        }
    }

    /**
     * Sets the chat list size and margins. Non-live rooms get 260 dp wide at full height; live
     * rooms get a fixed 220 dp tall list aligned to the bottom, 260 dp wide without seats and 240
     * dp with seats. Callers pass a top margin of 4 dp normally and 54 dp while the game result
     * panel is shown.
     */
    private void setmChatRecyclerViewHeight(int marginTop) {

        if (!RoomManager.getInstance().getRoomData().isLiveRoom()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(), 260),
                ViewGroup.LayoutParams.MATCH_PARENT);//封列表，高度占满屏

            layoutParams.topMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), marginTop);
            layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 12);
            layoutParams.bottomMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 56);
            mChatRecyclerView.setLayoutParams(layoutParams);
        } else {
            if (isLiveRoomNotHadSeat()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(), 260),
                    ScreenUtil.dp2px(AppContextHolder.getContext(), 220));//不封列表，高度固定220
                layoutParams.topMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), marginTop);
                layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 12);
                layoutParams.bottomMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 56);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mChatRecyclerView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(), 240),
                    ScreenUtil.dp2px(AppContextHolder.getContext(), 220));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.topMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), marginTop);
                layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 12);
                layoutParams.bottomMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 56);
                mChatRecyclerView.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Opens the gem box screen of the activity service for the current room.
     */
    private void showGiftBox() {
        ServiceLocator.get(IActivityService.class).showGemBox(getActivity(), RoomManager.getInstance().getRoomData().getRoomBean().roomId);
    }

    /**
     * Shows the threshold badge when the anchor sets a fan level above 0, CallStrategy treats the
     * anchor as having no threshold, the user's fan level is below it, and no free card applies.
     * For example, threshold 3 with fan level 1 shows it, and fan level 3 hides it.
     */
    private void showNoLimitCall() {
        if (anchorLimitFansLevelBeans == null || roomGoodDetail == null)
            return;
        if (anchorLimitFansLevelBeans.linkFansLevel > 0 && CallStrategy.Companion.isNoThreshold(roomGoodDetail.vsId)) {
            ServiceLocator.get(PelvobexService.class).queryFansRecord(
                PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(),
                RoomManager.getInstance().getRoomData().getRoomBean().userId,
                RoomManager.getInstance().getRoomData().getRoomBean().appId, 0, new FansRecordBeanListener() {
                    @Override
                    public void getRecordBean(QueryFansRecordBean bean) {
                        if (bean == null) return;
                        if (bean.fansLevel < anchorLimitFansLevelBeans.linkFansLevel && !getFreeCardState()) {
                            iv_call_no_threshold.setVisibility(View.VISIBLE);
                        } else {
                            iv_call_no_threshold.setVisibility(View.GONE);
                        }
                    }
                });
        } else {
            iv_call_no_threshold.setVisibility(View.GONE);
        }
    }

    /**
     * Popup item 2 of the upload helper is the picker used here; without storage permission, the
     * permission flow runs first.
     */
    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            mUploadHandler.onClickPopupItem(2);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * Starts a room PK after three checks in this order: a PK already running, a password on the
     * room, or a filled boss seat. Each one stops it with a toast.
     */
    private void showRoomPk() {
        initRoomPkHelper();
        if (roomPkHelper != null && roomPkHelper.isStartPk()) {
            Toast.makeText(mContext, mContext.getString(R.string.str_you_have_start_a_pk), Toast.LENGTH_SHORT).show();
            return;
        }

        if (RoomManager.getInstance().getRoomData().getRoomBean().isNeedPwd()) {
            Toast.makeText(mContext, mContext.getString(R.string.str_remove_pwd_before_pk), Toast.LENGTH_SHORT).show();
            return;
        }

        if (RoomManager.getInstance().getRoomData().getBossSeatMicroBean() != null) {
            Toast.makeText(mContext, mContext.getString(R.string.str_after_pick_process_over), Toast.LENGTH_SHORT).show();
            return;
        }
        roomPkHelper.clickRoomPk(true);
    }

    /**
     * Sends smiles only from a seat. Gifts come from the "giftMaps1" cache; when that cache is
     * empty, the gifts are refreshed instead and no pop-up appears on this tap.
     */
    private void showSmileView() {
        if (!mPresenter.isSeat()) {
            ToastUtils.showResource(R.string.str_you_can_use_it_after_you_sitting);
            return;
        }
        GiftAo giftAo = new GiftAo();
        giftAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        giftAo.goodsSecondCategory = 1;
        String giftListCache = KeyValueStore.getString(mContext, "giftMaps1", "");
        List<Room_GiftMap> giftList = JsonUtil.json2List(giftListCache, Room_GiftMap.class);
        if (giftList != null && giftList.size() > 0) {
            refreshGift1(giftList);
        } else {
            GiftUtils.refreshSmileGift();
        }
    }

    private void showTopicChoosePop() {
        TopicChoosePop topicChoosePop = new TopicChoosePop(mContext);
        topicChoosePop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Pulses the call icon from 1.0 down to 0.8 and back over 900 ms. The scale animators repeat
     * forever, so the set never ends by itself and only cancelCallAnim stops it.
     */
    private void startCallAnim() {
        animatorSet = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(ivCall, "scaleX", 1.0f, 0.8f, 1.f);
        scaleY = ObjectAnimator.ofFloat(ivCall, "scaleY", 1.f, 0.8f, 1.f);

        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.setDuration(900);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);

        animatorSet.start();
    }

    /**
     * Plays a one-loop full-screen box-opening SVGA over the activity content, then removes it and
     * shows BoxGetDialog with the result. Only a LiveRoomActivity host is handled.
     */
    private void startOpenBox(BoxResultDetailMsg boxResultDetailMsg) {
        if (mContext == null || !(mContext instanceof LiveRoomActivity)) {
            return;
        }

        ViewGroup decorView = (ViewGroup) ((LiveRoomActivity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        if (((LiveRoomActivity) mContext).isFinishing()) {
            return;
        }
        // svg格式图片view
        final SVGAImageView svgaImageView = new SVGAImageView(mContext);
        svgaImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(svgaImageView);
        svgaImageView.setLoops(1);
        svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                // The host may finish while the animation plays, so the overlay and dialog are
                // skipped then.
                if (((LiveRoomActivity) mContext).isFinishing() || ((LiveRoomActivity) mContext).isDestroyed() || decorView == null || svgaImageView == null) {
                    return;
                }

                decorView.removeView(svgaImageView);
                svgaImageView.clear();
                svgaImageView.clearAnimation();
                BoxGetDialog getDialog = new BoxGetDialog(mContext, boxResultDetailMsg);
                getDialog.show();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        // Box levels 0, 1 and 2 each pick their own asset; any other level loads no animation.
        switch (boxResultDetailMsg.getBoxLevel()) {
            case 0:
                SVGUtils.loadAssetsImage(mContext, "box1.svga", svgaImageView);
                break;
            case 1:
                SVGUtils.loadAssetsImage(mContext, "box2.svga", svgaImageView);
                break;
            case 2:
                SVGUtils.loadAssetsImage(mContext, "box3.svga", svgaImageView);
                break;
        }

    }

    /**
     * Request code 123 matches the one in the dialog config, so the annotation ties a granted
     * request back to this method.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionDialogConfig c = new PermissionDialogConfig(XYPermissionConstant
            .EXTERNAL_STRORAGE, 123, "FillUserInfo",
            1002);
        XYPermissionProxyFragment permissionProxyFragment = XYPermissionProxyFragment.newInstance(c, new XYPermissionProxyFragment
            .OnRationalListener() {

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                mUploadHandler.onClickPopupItem(2);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // The proxy fragment is added into rl_permission and committed at once, allowing state
        // loss. A grant opens the picker, and a denial does nothing.
        getChildFragmentManager().beginTransaction().add(R.id.rl_permission, permissionProxyFragment).commitNowAllowingStateLoss();

    }

    private void unRegisterLocalBroadcastReceiver() {
        if (mLbm != null && mReceiver != null) {
            mLbm.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 切换公屏
     */
    private void updatePublicMsg() {
        // Flips the public message state: 0 becomes 1 and any other value becomes 0. The local
        // room bean only changes after the server accepts.
        RoomData roomData = RoomManager.getInstance().getRoomData();
        if (roomData == null) {
            return;
        }
        RoomBean roomBean = roomData.getRoomBean();
        RoomAo ao = new RoomAo();
        ao.roomId = roomBean.roomId;
        ao.messageState = roomBean.messageState == 0 ? 1 : 0;
        RoomServiceProxy.updateRoomInfo(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                roomBean.messageState = ao.messageState;
            }
        });
    }

    /**
     * Creates the PK helper on demand and hands it the PK info; a null message is ignored after
     * the helper exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void RoomPkInfoReceiver(final RoomPkInfoMsg roomPkInfoMsg) {
        initRoomPkHelper();
        if (roomPkInfoMsg != null) {
            roomPkHelper.setRoomPkInfo(roomPkInfoMsg);
        }
    }

    /**
     * Main setup: it reads the RoomAo argument, registers for events, binds views, restores mic
     * and speaker state, and builds the chat adapter over RoomData's list. It then starts the
     * banner, account, anchor and box requests.
     */
    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        Bundle arguments = getArguments();
        rootView = view;
        if (arguments != null) {
            mRoomCreateAo = (RoomAo) arguments.get("roomAo");
        }

        // Guards against registering twice if the view is set up again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerBroadCast();
        mChatRecyclerView = (RecyclerViewAtViewPager2) view.findViewById(R.id.rv_room_comment_list);
        mViewClickToHideSoftInput = view.findViewById(R.id.view_click_to_hide_softinput);
        iv_call_no_threshold = view.findViewById(R.id.iv_call_no_threshold);

        mLlNewMessageTip = (LinearLayout) view.findViewById(R.id.ll_new_message_tip);
        mLlBottomChat = (LinearLayout) view.findViewById(R.id.ll_bottom_chat);
        mLlBottomChatSend = (LinearLayout) view.findViewById(R.id.ll_bottom_chat_send);
        mEditText = (EditText) view.findViewById(R.id.et_comment);
        mEditText.addTextChangedListener(getWatcher());
        mEditTextFake = (EditText) view.findViewById(R.id.et_comment_fake);
        mLlSendMsg = (LinearLayout) view.findViewById(R.id.ll_send_msg);
        mLlMicro = (LinearLayout) view.findViewById(R.id.ll_micro);
        mIvMicro = (ImageView) view.findViewById(R.id.iv_micro);
        mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
        mIvGift = (SVGAImageView) view.findViewById(R.id.iv_gift);
        ll_smile = view.findViewById(R.id.ll_smile);
        ll_activity = view.findViewById(R.id.ll_activity);
        iv_activity = view.findViewById(R.id.iv_activity);
        iv_recharge = (FrameLayout) view.findViewById(R.id.fl_recharge);
        mIvSmile = (ImageView) view.findViewById(R.id.iv_smile);
        mLlVoice = (LinearLayout) view.findViewById(R.id.ll_voice);

        iv_box_text = (ImageView) view.findViewById(R.id.iv_box_text);
        tv_box_time = (TextView) view.findViewById(R.id.tv_box_time);


        rl_lucky = view.findViewById(R.id.rl_float_wheel);
        rl_pk = view.findViewById(R.id.rl_float_pk);
        rl_music = view.findViewById(R.id.rl_float_music);
        roomBoxLayout = view.findViewById(R.id.room_box_layout);
        roomBoxLayout.setOnClickListener(v -> showGiftBox());
        rl_box = view.findViewById(R.id.rl_box);
        rl_box.setOnClickListener(this);

        tv_topic = view.findViewById(R.id.tv_topic);
        ivCall = view.findViewById(R.id.iv_call);
        rl_im_message = view.findViewById(R.id.rl_im_message);
        mTvMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_zoom_in_and_out);
        ll_banner = view.findViewById(R.id.ll_banner);
        mBannerView = view.findViewById(R.id.lvp_banner);
        dotLayout = view.findViewById(R.id.ll_pager_dot_layout);

        // The initial mic and speaker state come from RoomData, so switching fragments keeps the
        // user's choice.
        mMicroOpen = RoomManager.getInstance().getRoomData().isOpenMicro();
        setMicroStatus();
        mVoiceOpen = RoomManager.getInstance().getRoomData().isOpenVoice();
        setVoiceStatus();

        // The box activity runs only when AppInfo.isIndiaAppId() is true and the room type is 0;
        // otherwise the box is hidden and roomType is 1, which blocks jionActivity.
        if (AppInfo.isIndiaAppId() && RoomManager.getInstance().getRoomData().getRoomBean().type == 0) {
            roomType = 0;
            jionActivity(0);

        } else {
            rl_box.setVisibility(View.GONE);
            roomType = 1;
        }

        mData = RoomManager.getInstance().getRoomData().getChatResMessageMultiItemList();
        mChatListAdapter = new ChatListAdapter(mData);
        // A tap on a row's custom area opens the profile of the first mentioned person, like the
        // text branch of the child click handler.
        mChatListAdapter.setOnCustomItemClickListener(new ChatListAdapter.OnCustomItemClickListener() {
            @Override
            public void onCustomItemClickListener(ChatResMessageMultiItem item) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                MemberBean memberBean = new MemberBean();
                List<ChatResMessage.QPeople> otherPeople = item.getChatResMessage().getOtherPeople();
                if (otherPeople == null || otherPeople.isEmpty()) {
                    return;
                }
                memberBean.age = otherPeople.get(0).getAge();
                memberBean.avatarUrl = otherPeople.get(0).getAvatarUrl();
                memberBean.userName = otherPeople.get(0).getUserName();
                memberBean.gender = otherPeople.get(0).getGenderFlag();
                memberBean.uid = otherPeople.get(0).getUid();
                memberBean.userId = otherPeople.get(0).getUserId();
                memberBean.appId = otherPeople.get(0).getAppId();
                memberBean.identification = otherPeople.get(0).getIdentification();
                memberBean.starResource = item.getChatResMessage().getStarResource();
                if (mOnMemberInfoClick != null)
                    mOnMemberInfoClick.memberInfoClick(memberBean);
            }

        });

        mLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        // Item prefetch is turned off for this list.
        mLinearLayoutManager.setItemPrefetchEnabled(false);
        mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
        mChatRecyclerView.setAdapter(mChatListAdapter);

        // Live rooms get their layout from liveRoomChangeSeatNum at the end of setup instead.
        if (!RoomManager.getInstance().getRoomData().isLiveRoom()) {
            setmChatRecyclerViewHeight(4);
        }
        popLevelManager = new PopLevelManager(getActivity());

        initListener();
        initActivityData();
        initAvatarUploadHelper();
        refreshCount();
        loadData();

        initBanner();
        requestBanner();

        if (RoomManager.getInstance().getRoomData().isCPLiveRoom()) {
            rootView.findViewById(R.id.ll_float_view_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_float_view_layout).setVisibility(View.VISIBLE);
        }

        if (parent_game_show == null) {
            parent_game_show = rootView.findViewById(R.id.parent_game_show);
        }
        // The game result panel is hidden one second after setup, and the list goes back to its
        // normal margin.
        parent_game_show.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent_game_show.setVisibility(View.GONE);
                setmChatRecyclerViewHeight(4);
            }
        }, 1000);

        // The call button and its pulse run only for non-owners outside chat rooms; owners and
        // chat rooms hide both the button and the badge.
        if (!RoomManager.getInstance().getRoomData().isRoomOwner() && !RoomManager.getInstance().getRoomData().isChatRoom()) {
            rootView.findViewById(R.id.ll_call_new).setVisibility(View.VISIBLE);
            startCallAnim();
            callAnimHandler = new Handler();
            // Every 3 s the icon alternates between the room avatar and the white call icon, and
            // the runnable reposts itself until destroy clears the handler.
            callAnimHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!showCallBg) {
                        ImageUtils.loadResourceImage(ivCall, R.drawable.iv_call_white_room);
                    } else {
                        ImageUtils.loadCirceImage(ivCall, RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl);
                    }

                    showCallBg = !showCallBg;

                    callAnimHandler.postDelayed(this, 3000);

                }
            }, 3000);

        } else {
            iv_call_no_threshold.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_call_new).setVisibility(View.GONE);
        }

        // Both requests answer in any order; callAnchor and showNoLimitCall wait for each other's
        // data through their null checks.
        queryAnchorFansLimit();
        getAnchorInfo();
        roomGameHelper = new RoomGameHelper(mContext);
        liveRoomChangeSeatNum();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxOpenDetailReceiver(BoxResultDetailMsg boxResultDetailMsg) {
        startOpenBox(boxResultDetailMsg);
    }

    /**
     * Lets PopLevelManager handle a back press; with no manager, back is allowed.
     */
    public boolean canBackPressed() {
        if (popLevelManager != null) {
            return popLevelManager.onBackPressed();
        }
        return true;
    }

    /**
     * Seat lists matter here only while a PK is running.
     */
    public void checkMicro(List<MicroBean> microBeans) {
        if (roomPkHelper != null && roomPkHelper.isStartPk()) {
            roomPkHelper.checkMicro(microBeans);
        }
    }

    /**
     * True when the message belongs to another room. With no RoomAo argument every message is
     * accepted.
     */
    public boolean checkRoom(String roomId) {
        if (mRoomCreateAo != null && !TextUtils.equals(roomId, mRoomCreateAo.roomId)) {
            return true;
        }
        return false;
    }

    /**
     * Sticky, so an event posted before registration is still delivered. Type 1 opens the given
     * game, and type 3 asks the room for the gift panel, only when hosted by LiveRoomActivity.
     * Removing the sticky stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void comFloatEvent(ComFloatEvent comFloatEvent) {
        if (comFloatEvent.type == 1) {//跳转至服务器指定的游戏
            showGreedy(null, comFloatEvent.gameType);
        } else if (comFloatEvent.type == 3) {//弹礼物窗口
            if (mContext instanceof LiveRoomActivity) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.showGiftPopView;
                EventBus.getDefault().post(eventBusBaseData);
            }
        }
        EventBus.getDefault().removeStickyEvent(ComFloatEvent.class);
    }

    /**
     * Releases what the fragment holds: pop-ups, helpers, the broadcast receiver, the EventBus
     * registration, animations, timers and all handler tasks.
     */
    public void destroy() {
        cancelCallAnim();
        if (getActivity() != null) {
            if (applyerCpPopView != null && applyerCpPopView.isShowing()) {
                applyerCpPopView.dismiss();
                applyerCpPopView = null;
            }
            if (room_giftPopView != null) {
                room_giftPopView.clear();
                if (room_giftPopView.isShowing()) {
                    room_giftPopView.dismiss();
                }
                room_giftPopView = null;
            }

        }
        if (roomGameHelper != null) {
            roomGameHelper.destroyAll();
        }
        if (roomPkHelper != null) {
            roomPkHelper.destroy();
        }
        ServiceLocator.get(PelvobexService.class).dismissGreedy();
        unRegisterLocalBroadcastReceiver();

        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().release();

        if (popLevelManager != null) {
            popLevelManager.onDestroy();
        }
        if (callAnimHandler != null) {
            callAnimHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTimer) {
            mTimer.cancel();
        }

        openBoxTimeHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        // Clears the list mData refers to and detaches the adapter.
        if (mChatListAdapter != null) {
            mData.clear();
            mChatListAdapter.setNewData(mData);
            mChatListAdapter = null;
        }
        // The gift SVGA is stopped and cleared, and the field is nulled; stickyString looks it up
        // again if needed.
        if (mIvGift != null) {
            mIvGift.stopAnimation(true);
            mIvGift.clearAnimation();
            mIvGift.clear();
            mIvGift = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameInfoReceiver(final UpdateGameInfoBean updateGameInfoBean) {
        AppActivityManager.getInstance().updateGameInfo(mContext, updateGameInfoBean);
    }

    /**
     * Shows the game result panel for 10 s with the game image, text and up to four winner
     * avatars, and moves the chat list down to make room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getComFloatBean(GameResultMessage gameResultMessage) {
        // Clearing first cancels an earlier hide task, so a new result always gets a full 10 s;
        // pending voice retries and mention tasks are dropped too.
        handler.removeCallbacksAndMessages(null);
        if (parent_game_show == null) {
            parent_game_show = rootView.findViewById(R.id.parent_game_show);
        }
        parent_game_show.setVisibility(View.VISIBLE);

        setmChatRecyclerViewHeight(54);
        if (iv_game_item_url == null) {
            iv_game_item_url = rootView.findViewById(R.id.iv_game_item_url);
        }
        ImageUtils.loadImg(iv_game_item_url, gameResultMessage.gameUrl);


        if (tv_win_des == null) {
            tv_win_des = rootView.findViewById(R.id.tv_win_des);
        }
        tv_win_des.setText(gameResultMessage.desc);

        // The click listener is set again for each result, so the banner opens the game type of
        // the latest message.
        if (view_click_game_item == null) {
            view_click_game_item = rootView.findViewById(R.id.view_click_game_item);
        }
        view_click_game_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGreedy(null, gameResultMessage.gameType);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parent_game_show != null) {
                    parent_game_show.setVisibility(View.GONE);
                    setmChatRecyclerViewHeight(4);
                }
            }
        }, 10000);

        List<View> iv_winner_headimgs = new ArrayList<>();
        ImageView iv_0 = rootView.findViewById(R.id.iv_0);
        ImageView iv_1 = rootView.findViewById(R.id.iv_1);
        ImageView iv_2 = rootView.findViewById(R.id.iv_2);
        ImageView iv_3 = rootView.findViewById(R.id.iv_3);

        iv_winner_headimgs.add(iv_0);
        iv_winner_headimgs.add(iv_1);
        iv_winner_headimgs.add(iv_2);
        iv_winner_headimgs.add(iv_3);
        // Winners beyond four are ignored; slots past the list size keep their current visibility.
        if (gameResultMessage.winUserList != null) {
            for (int i = 0; i < 4; i++) {
                if (i < gameResultMessage.winUserList.size()) {
                    iv_winner_headimgs.get(i).setVisibility(View.VISIBLE);
                    ImageUtils.loadImg((ImageView) iv_winner_headimgs.get(i), gameResultMessage.winUserList.get(i).getHeadImg());
                }
            }
        }
    }

    /**
     * Dispatches EventBusBaseData by KEY. Some keys redraw the call button or toolbar, and others
     * add system rows to the shared chat list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData baseEventBusData) {
        if (TextUtils.equals(baseEventBusData.KEY, EventBusBaseData.roomInfoPopCall)) {
            clickCall();
        } else if (TextUtils.equals(baseEventBusData.KEY, EventBusBaseData.LiveRoomSeatNumChange)) {
            if (RoomManager.getInstance().getRoomData().isLiveRoom()) {
                liveRoomChangeSeatNum();
            }

        } else if (TextUtils.equals(baseEventBusData.KEY, EventBusBaseData.LiveRoomClickJoinMic)) {
            clickMicro();
        } else if (baseEventBusData.KEY.equals(EventBusBaseData.IMNUMCHANGE)) {
            // The count is stored as text for refreshCount and parsed as an int, so a missing or
            // non-numeric value throws. Counts above 99 display as "99+".
            String num = baseEventBusData.map.get("num");
            KeyValueStore.putString(mContext, "IMNUMCHANGE", num);
            DataHandler.messageNum = Integer.parseInt(num);
            if (DataHandler.messageNum != 0) {
                if (DataHandler.messageNum > 99) {
                    mTvMessageNum.setText("99+");
                } else {
                    mTvMessageNum.setText(String.valueOf(DataHandler.messageNum));
                }
                iv_activity.setImageResource(R.drawable.live_room_activity_icon_red);
            } else {
                iv_activity.setImageResource(R.drawable.live_room_activity_icon);
            }

        } else if (baseEventBusData.KEY.equals(EventBusBaseData.NEWAPPLY)) {
            String userId = baseEventBusData.map.get("userId");
            String nickName = baseEventBusData.map.get("nickName");
            String seatTypeStr = baseEventBusData.map.get("seatType");

            ChatResMessage chatResMessage = new ChatResMessage(1);
            chatResMessage.setMsgType(ChatResMessage.MSY_SYSTEM_APPLY);
            chatResMessage.setUserId(userId);
            chatResMessage.setNickName(nickName);
            chatResMessage.setTargetAppId(baseEventBusData.map.get("targetId"));
            int seatType = 0;
            try {
                seatType = Integer.parseInt(seatTypeStr);
            } catch (Exception e) {

            }
            chatResMessage.setSeatType(seatType);
            ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_SYSTEM_APPLY, chatResMessage);
            RoomManager.getInstance().getRoomData().addChatMessages(chatResMessageMultiItem);

        } else if (baseEventBusData.KEY.equals(EventBusBaseData.RefreshMsgItem)) {//IM 更新单条MSG
            try {
                String Msgid = baseEventBusData.map.get("MsgId");
                List<ChatResMessageMultiItem> chatResMessages = RoomManager.getInstance().getRoomData().getChatResMessageMultiItemList();
                Iterator<ChatResMessageMultiItem> iterator = chatResMessages.iterator();
                while (iterator.hasNext()) {
                    ChatResMessageMultiItem chatResMessageMultiItem = iterator.next();
                    if (chatResMessageMultiItem.getChatResMessage().getMsgId() != null && chatResMessageMultiItem.getChatResMessage().getMsgId().equals(Msgid)) {
                        int index = chatResMessages.indexOf(chatResMessageMultiItem);
                        mChatListAdapter.notifyItemChanged(index);
                    }
                }

            } catch (Exception e) {

            }
        } else if (baseEventBusData.KEY.equals(EventBusBaseData.whoOpenPK)) {
            String roomType = baseEventBusData.map.get("content");
            ChatResMessage chatResMessage = new ChatResMessage(1);
            chatResMessage.setMsgType(ChatResMessage.MSY_PK_OPEN);
            chatResMessage.setContent(roomType);
            ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_PK_OPEN, chatResMessage);
            RoomManager.getInstance().getRoomData().addChatMessages(chatResMessageMultiItem);
        } else if (baseEventBusData.KEY.equals(EventBusBaseData.RoomSysTemMessage)) {
            if (TextUtils.equals((String)baseEventBusData.map.get("roomId"), RoomManager.getInstance().getMyRoomId())) {
                String content = baseEventBusData.map.get("content");
                ChatResMessage chatResMessage = new ChatResMessage(1);
                chatResMessage.setMsgType(ChatResMessage.MSY_PK_OPEN);
                chatResMessage.setContent(content);
                ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_PK_OPEN, chatResMessage);
                RoomManager.getInstance().getRoomData().addChatMessages(chatResMessageMultiItem);
            }
        } else if (baseEventBusData.KEY.equals(EventBusBaseData.getMatchCard)) {
            LogUtil.loge("getMatchCard", "getMatchCard   ");
            callAnchor();
        } else if (TextUtils.equals(baseEventBusData.KEY, EventBusBaseData.anchorInRoomStatusUpdate) && TextUtils.equals((String) baseEventBusData.map.get("uid"), "" + RoomManager.getInstance().getRoomData().getRoomBean().uid)) {
            callAnchor();
        }
    }

    /**
     * True when CallStrategy allows a free call for this anchor's price and vsId; false with no
     * anchor detail or on any exception.
     */
    public boolean getFreeCardState() {
        try {
            // 结果为true时是免费
            if (roomGoodDetail == null) {
                return false;
            }
            return CallStrategy.Companion.getFreeCardByCallStrategy("Room", roomGoodDetail.getPrice(), roomGoodDetail.vsId);
        } catch (Exception ignore) {
            return false;
        }
    }

    public int getIdentification() {
        return RoomManager.getInstance().getRoomData().getIdentification();
    }

    /**
     * A kick notice becomes a system row whose content is the event serialized to JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getKickOutOther(KickedRoomOther kickedRoomOther) {
        ChatResMessage chatResMessage = new ChatResMessage(1);
        chatResMessage.setMsgType(ChatResMessage.MSY_TYPE_KICKOUT);
        chatResMessage.setContent(new Gson().toJson(kickedRoomOther));
        ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_TYPE_KICKOUT, chatResMessage);
        RoomManager.getInstance().getRoomData().addChatMessages(chatResMessageMultiItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_chat;
    }

    public OnMemberInfoClick getOnMemberInfoClick() {
        return mOnMemberInfoClick;
    }

    public RoomPkHelper getRoomPkHelper() {
        return roomPkHelper;
    }

    /**
     * EventBus delivers every String post to each String subscriber here, so this method,
     * luckAwardFinish and onEventArrive each ignore texts that are not theirs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitGame(String msg) {
        if (TextUtils.equals("handleExitGame", msg)) {
            ServiceLocator.get(PelvobexService.class).dismissGreedy();
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return new RoomChatPresenter();
    }

    /**
     * Talks to the box activity (type 56). recType 0 fetches the box state and drives the
     * countdown, and 1 claims the box and shows the reward. Calls are dropped outside roomType 0
     * or within 1000 ms of the last one.
     */
    public void jionActivity(final int recType) {//recType ，0、获取盲盒宝箱状态 1、领取盲盒宝箱
        if (roomType != 0) {
            return;
        }

        if ((System.currentTimeMillis() - lastJionActivityTime) < 1000) {
            return;
        }
        JoinActivityAo joinActivityAo = new JoinActivityAo();
        joinActivityAo.userId = PelvobexUserModel.getUserId();
        joinActivityAo.activityType = 56;//直播间宝箱
        JoinActivityAo.ExtraBean extraBean = new JoinActivityAo.ExtraBean();
        extraBean.recType = recType;
        joinActivityAo.extra = JsonUtil.parseObj2Json(extraBean);
        lastJionActivityTime = System.currentTimeMillis();

        Room_HomeModel.joinActivity(joinActivityAo, new RetrofitCallback<SendLuckyGiftBean>() {
            @Override
            public void onSuccess(SendLuckyGiftBean sendLuckyGiftBean) {
                // Any response ends the claimable state and stops the box icon animation before
                // the new state applies.
                if (canGet) {
                    canGet = false;
                }
                if (mAnimation != null && iv_box_text != null) {
                    mAnimation.cancel();
                    iv_box_text.clearAnimation();
                }
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                // A missing result or an extra that does not parse hides the box entirely.
                if (sendLuckyGiftBean == null) {
                    rl_box.setVisibility(View.GONE);
                    return;
                }

                JoinActivityCardBean activityCardBean = JsonUtil.parseDataC(sendLuckyGiftBean.extra, JoinActivityCardBean.class);
                if (activityCardBean == null) {
                    rl_box.setVisibility(View.GONE);
                    return;
                }

                // Cancels any running countdown before a new one may start.
                openBoxTimeHandler.removeCallbacksAndMessages(null);

                if (recType == 0) {
                    rl_box.setVisibility(View.VISIBLE);
                    // Off seat, the box shows the free icon and is marked claimable; clicking it
                    // still shows the seat tips dialog until the user sits.
                    if (mOnSeat) {
                        if (activityCardBean.countDown > 0) {
                            tv_box_time.setVisibility(View.VISIBLE);
                            iv_box_text.setVisibility(View.GONE);
                            // A saved snapshot takes priority over the server value. For example,
                            // a server countdown of 90 with lastOpenBoxTime 40 starts at 40
                            // seconds.
                            if (lastOpenBoxTime >= 0) {
                                openBoxTime = lastOpenBoxTime;
                            } else {
                                openBoxTime = activityCardBean.countDown;
                            }

                            // This branch only runs when the snapshot is 0: the box is shown as
                            // ready at once.
                            if (openBoxTime == 0) {
                                iv_box_text.setImageResource(R.drawable.icon_gem_box_2_get);
                                if (mAnimation != null) {
                                    iv_box_text.setAnimation(mAnimation);
                                    mAnimation.start();
                                }
                                iv_box_text.setVisibility(View.VISIBLE);
                                tv_box_time.setVisibility(View.GONE);
                                lastOpenBoxTime = 0;
                                canGet = true;

                            } else {
                                tv_box_time.setText(TimeUtils.getTimeShow_s(openBoxTime * 1000));

                                // Each tick subtracts a second and reposts itself until it reaches
                                // 0, then switches to the ready icon, starts the zoom animation
                                // and sets canGet.
                                openBoxTimeHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openBoxTime--;
                                        tv_box_time.setText(TimeUtils.getTimeShow_s(openBoxTime * 1000));
                                        if (openBoxTime > 0) {
                                            openBoxTimeHandler.postDelayed(this, 1000);
                                        } else {
                                            iv_box_text.setImageResource(R.drawable.icon_gem_box_2_get);
                                            if (mAnimation != null) {
                                                iv_box_text.setAnimation(mAnimation);
                                                mAnimation.start();
                                            }
                                            iv_box_text.setVisibility(View.VISIBLE);
                                            tv_box_time.setVisibility(View.GONE);
                                            lastOpenBoxTime = 0;
                                            canGet = true;
                                        }

                                    }
                                }, 1000);
                            }

                        }
                    } else {
                        tv_box_time.setVisibility(View.GONE);
                        iv_box_text.setVisibility(View.VISIBLE);
                        iv_box_text.setImageResource(R.drawable.icon_gem_box_2_free);
                        canGet = true;
                    }
                } else {//领取成功后 弹出领取弹窗
                    // After a claim, the snapshot is dropped so the next status fetch uses the
                    // server countdown.
                    lastOpenBoxTime = -1;
                    BoxOpenDialog dialog = new BoxOpenDialog(getActivity(), activityCardBean.goodsType, activityCardBean.goodsNum);
                    dialog.setOnPositiveClickListener(new BoxOpenDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            // goodsType 1 opens game type 12, and goodsType 30 posts goPopular;
                            // any other type just closes.
                            if (activityCardBean.goodsType == 1) {//领取金币 打开通用转盘
                                showGreedy(null, 12);
                            } else if (activityCardBean.goodsType == 30) {
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.goPopular;
                                EventBus.getDefault().post(eventBusBaseData);
                            }

                        }
                    });
                    dialog.setOnNegativeClickListener(new BoxOpenDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the reward dialog fetches the box state again to start the
                            // next cycle.
                            jionActivity(0);
                        }
                    });
                    dialog.show();
                }

            }
        });
    }

    /**
     * Shows the lucky coins pop-up and also sends it as a red packet message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liuckyCoinsInfoReceiver(final WeltaLixInfo infoBean) {
        AppActivityManager.getInstance().showWeltaLix(mContext, infoBean);
        ZalriVelUtils.sendRedPacketMessage(infoBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void luckAwardFinish(String msg) {
        if ("luckAwardFinish".equals(msg)) {
            isShowGiftGuide = false;
        }
    }

    /**
     * Starts a reply to a user: it clears any old mention, stores the new person and, after 200
     * ms, opens the keyboard and fills the field with the coloured mention.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mentionSomeone(final MentionUserBean replyBean) {

        mEditText.requestFocus();
        resetEditText();
        ChatResMessage.QPeople qPeople = new ChatResMessage.QPeople();
        qPeople.setUserId(replyBean.userId);
        qPeople.setAppId(replyBean.appId);
        qPeople.setUserName(replyBean.nickName);
        qPeople.setAge(replyBean.age);
        qPeople.setAvatarUrl(replyBean.avatarUrl);
        qPeople.setGenderFlag(replyBean.genderFlag);
        qPeople.setUid(replyBean.uid);
        qPeople.setIdentification(replyBean.identification);
        // A new list replaces the old one, so only one person is mentioned at a time.
        mMentionpeopleList = new ArrayList<>();
        mMentionpeopleList.add(qPeople);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEditText == null)
                    return;

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                int len = replyBean.spannableString.length();
                if (len > 0) {
                    // The whole mention text gets one ForegroundColorSpan; the text watcher reads
                    // its bounds. For example, "@Ann " spans 0 to 5.
                    replyBean.spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_F3AD6C)), 0, len,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText.setText(replyBean.spannableString);
                    mEditText.setSelection(len);
                }
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void microSpeak(MsgMicroSpeak msgMicroSpeak) {
        if (roomPkHelper != null) {
            roomPkHelper.microSpeak(msgMicroSpeak);
        }
    }

    /**
     * userStatus 1 means the current user is on a seat; any other value means off seat. The smile
     * alpha and mic UI follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgMicroUser(Room_MsgMicroUser msgMicroUser) {
        if (msgMicroUser.userStatus == 1) {
            mOnSeat = true;
        } else {
            mOnSeat = false;
        }
        if (isLiveRoomNotHadSeat()) {
            mIvSmile.setAlpha(1.f);
        } else {
            mIvSmile.setAlpha(!mOnSeat ? 0.5f : 1.f);
        }

        refreshMicroUI(RoomManager.getInstance().getRoomData().isMicroMute());
    }

    /**
     * During a PK the helper decides; otherwise the stream is muted only when isOnSeat is false,
     * and on-seat streams are left alone.
     */
    public void muteRoomPkUserVoice(int SsrcId, boolean isOnSeat) {
        if (roomPkHelper != null && roomPkHelper.isStartPk()) {
            roomPkHelper.muteRoomPkUserVoice(SsrcId);
        } else if (!isOnSeat) {
            IVoiceStreamService.getInstance().muteRemoteAudio(SsrcId, true);
        }

    }

    /**
     * Forwards results so the upload helper can receive the picked image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Click dispatch for the views registered in initListener and afterInject.
     */
    @Override
    public void onClick(View v) {
        if (v == mLlNewMessageTip) {
            newMessageTipClick();
        } else if (v == mLlSendMsg) {
            sendMsgClick();
        } else if (v == mLlMicro) {
            clickMicro();
        } else if (v == mLlVoice) {
            mVoiceOpen = !mVoiceOpen;
            setVoiceStatus();
        } else if (v == mViewClickToHideSoftInput) {
            hideSoftInputIfNeed();
        } else if (v == mIvGift) {
            showGiftViewD();
        } else if (v.equals(ll_smile)) {
            // In the no-seat live layout the smile button does nothing.
            if (isLiveRoomNotHadSeat()) {//直播间女神房东且没有麦上用户,不可以打招呼
                return;
            }
            showSmileView();
        } else if (v.equals(ll_activity)) {
            AppActivityManager.getInstance().showActivityPop(mContext, new ActivitySelectListener() {
                @Override
                public void onActivitySelect(ActivityBean activityBean) {
                    // Activity pop-up categories map to actions: 3 photo, 5 smile, 6 topic, 7 PK
                    // battle, 8/100/101 games with the bean's config, 10 CP invite, 11 applicants,
                    // 12 clear chat, 13 public message switch, 14 room PK, 996 messages. Unknown
                    // categories do nothing.
                    if (activityBean.getCategory() == 3) {
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_room_photo_click", null);
                        showPhotoChooser();
                    } else if (activityBean.getCategory() == 5) {//打招呼
                        showSmileView();
                    } else if (activityBean.getCategory() == 6) {//聊天话题
                        showTopicChoosePop();

                    } else if (activityBean.getCategory() == 7) {
                        // While a PK dialog reports a running PK, it is shown again instead of
                        // starting a new choice.
                        if (pkDialog != null && pkDialog.isPkRunning()) {
                            pkDialog.show();
                        } else {
                            BattleChoosePopIndia battleChoosePop = new BattleChoosePopIndia(mContext);
                            battleChoosePop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        }
                    } else if (activityBean.getCategory() == 8 || activityBean.getCategory() == 100 || activityBean.getCategory() == 101) { //开启转盘
                        showGreedy(GameKt.createGameParams(activityBean.getParamConfig()), -1);
                    } else if (activityBean.getCategory() == 10) { //CP
                        InviteCPDialog inviteCPDialog = new InviteCPDialog(getActivity(), RoomManager.getInstance().getRoomData().getRoomBean().roomId);
                        inviteCPDialog.show(getFragmentManager(), "");
                    } else if (activityBean.getCategory() == 11) {//申请顺序列表
                        showApplyer(false);
                    } else if (activityBean.getCategory() == 12) {
                        cleanScreen();
                    } else if (activityBean.getCategory() == 13) {//切换公屏
                        updatePublicMsg();
                    } else if (activityBean.getCategory() == 14) {//主播pk
                        showRoomPk();
                    } else if (activityBean.getCategory() == 996) {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        startActivity(intent);
                    }

                }
            });
        } else if (v.equals(rl_music)) {
            AppActivityManager.getInstance().showMusicPop((Activity) mContext);
        } else if (v.equals(rl_lucky)) {
            AppActivityManager.getInstance().setLuckyWheelAnim(true);
        } else if (v.equals(rl_im_message)) {
            startActivity(new Intent(mContext, MessageActivity.class));
        } else if (v.equals(tv_topic)) {
            showTopicChoosePop();
        } else if (v.equals(rl_box)) {//点击宝箱
            // Box click: off seat shows seat tips; on seat it claims when canGet is true, or
            // otherwise shows the time left when the countdown is above 0.
            if (!mOnSeat) {
                BoxOpenSeatTipsDialog dialog = new BoxOpenSeatTipsDialog(getActivity());
                dialog.show();

            } else {
                if (canGet) {//点击打开宝箱
                    jionActivity(1);
                } else if (openBoxTime > 0) {
                    BoxOpenTimeDialog boxOpenTimeDialog = new BoxOpenTimeDialog(getActivity(), openBoxTime);
                    // If the countdown finished while the time dialog was open, closing it claims
                    // the box.
                    boxOpenTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (canGet) {
                                jionActivity(1);
                            }
                        }
                    });
                    boxOpenTimeDialog.show();
                }
            }
        } else if (v.equals(rl_pk)) {
            if (pkDialog != null) {
                pkDialog.show();
            }
        } else if (v.equals(iv_recharge)) {
            goPurchase("room_recharge");
        }
    }

    /**
     * Shows the activity countdown bar. Any running timer is cancelled first, so only the latest
     * state counts; a null or not-started state just hides the bar or leaves it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDown(CountDownState countDownState) {
        if (rootView == null) return;
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_count_down);
        TextView textView = rootView.findViewById(R.id.tv_count_down);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (countDownState == null) {
            return;
        }

        if (countDownState.getState() == 0) {//未开始
            linearLayout.setVisibility(View.GONE);
        } else {//开始
            if (countDownState.getRemainingSeconds() <= 0) {
                linearLayout.setVisibility(View.GONE);
                return;
            }
            linearLayout.setVisibility(View.VISIBLE);
            // One extra second is added to the length. For example, 5 remaining seconds gives a
            // 6000 ms timer whose first tick reads just under 6000 ms, shown as 5 seconds.
            mTimer = new CountDownTimer((countDownState.getRemainingSeconds() + 1L) * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    textView.setText(TimeUtils.secondToTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // At the end the bar shows "00:00" for 2 s before hiding.
                    textView.setText("00:00");
                    cancel();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            };
            mTimer.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All teardown runs when the view is destroyed, not when the fragment is.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroy();
    }

    /**
     * Handles plain string commands; unknown strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String message) {
        if (message != null) {
            switch (message) {
                // Posts a system row saying the owner switched to free or apply mode; the mode is
                // read from AppActivityManager when the owner's name arrives.
                case "changeTakeMicMode":
                    ChatResMessage cm = new ChatResMessage(1);
                    Room_UserEditAo ao = new Room_UserEditAo();
                    ao.othersUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
                    Room_UserProxy.queryUserOthers(ao, new RetrofitCallback<UserInfoBean>() {
                        @Override
                        public void onSuccess(UserInfoBean data) {
                            if (data != null) {
                                String nickName = data.nickname;
                                String addGroupName = null;
                                if (AppActivityManager.getInstance().takeMicMode.intValue() == 0) {
                                    addGroupName = nickName + " " + AppContextHolder.getContext().getString(R.string.str_switched_to_free_mode);
                                } else {
                                    addGroupName = nickName + " " + AppContextHolder.getContext().getString(R.string.str_switched_to_apply_mode);
                                }
                                cm.setMsgType(ChatResMessage.MSY_TYPE_SYSTEM);
                                cm.setContent(addGroupName);
                                ChatResMessageMultiItem chatResMessageMultiItem = new ChatResMessageMultiItem(ChatResMessage.MSY_TYPE_SYSTEM, cm);
                                RoomManager.getInstance().getRoomData().addChatMessages(chatResMessageMultiItem);
                            }
                        }
                    });
                    break;
                case "showRoomChatFragmentGiftPop":
                    showGiftViewD();
                    break;
                case "showRoomPkIntroduce":
                    if (RoomManager.getInstance().getRoomData() != null && !RoomManager.getInstance().getRoomData().isChatRoom()) {
                        RoomPkIntroduceDialog dialog = new RoomPkIntroduceDialog(mContext, new RoomPkIntroduceDialog.Companion.OnClickStartPk() {
                            @Override
                            public void startPk() {
                                showRoomPk();
                            }
                        });

                        dialog.show();
                        // Records that the PK introduction was shown, after the dialog opens.
                        KeyValueStore.putBoolean(AppContextHolder.getContext(), "has_show_room_pk_intruduce", true);
                    }
                    break;
                // Both strings refresh and then dismiss an open applicant pop-up.
                case "apply_queue_refresh":
                case "statusChange":
                    if (applyerCpPopView != null && applyerCpPopView.isShowing()) {
                        applyerCpPopView.refresh();
                        applyerCpPopView.dismiss();
                    }
                    break;
                case "go_purchase":
                    Context context = mContext;
                    ActivityMgr.startPurchaseActivity((Activity) context);
                    break;
            }
        }
    }

    /**
     * Restarts the gift SVGA and re-evaluates the call button, since free card state can change
     * while the user is away.
     */
    @Override
    public void onResume() {
        super.onResume();
        SVGUtils.loadAssetsImage(mContext, "room_gift_anim.svga", mIvGift);


        if (getFreeCardState()) {//走limitFreeCard 判断
            // With a free card, the card counts are queried first, and the button refresh waits
            // for that answer.
            ServiceLocator.get(PelvobexService.class).queryMatchCardNum(new MatchCardNumListener() {
                @Override
                public void successListener(int linkCardNum, int mixCardNum, int matchCardNum, int downloaded) {
                    callAnchor();
                }

                @Override
                public void onFailed() {

                }
            });
            iv_call_no_threshold.setVisibility(View.GONE);
        } else {
            showNoLimitCall();
            rootView.findViewById(R.id.ll_call_new).setBackgroundResource(R.drawable.shape_20r_7c40ff);
            TextView textView = rootView.findViewById(R.id.tv_call_type);
            textView.setText(getContext().getString(R.string.str_call));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(Room_EventPayFinish eventPayFinish) {
        refreshBenefit();
    }

    /**
     * Opens the activity pop-up the same way as tapping it.
     */
    public void performClick1() {
        ll_activity.performClick();
    }

    /**
     * Keeps one PK dialog per pkId: a message with a different pkId drops the old dialog and a new
     * one is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pkInfoReceiver(final PkInfoMessage pkInfoMessage) {
        if (pkDialog != null) {
            Logger.i("RoomChatFragment", "pkInfoReceiver: 测试");
            if (pkDialog.getPkId() != pkInfoMessage.getPkId()) {//清除 pkId

                pkDialog = null;
            }
        }
        if (pkDialog == null) {
            pkDialog = new BattleDialogIndia(mContext);
            pkDialog.setOnPKListener(new BattleChoosePopIndia.OnPKListener() {

                @Override
                public void sendGift(PkInfoMessage.UsersBean bean) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (bean != null) {
                        MemberBean memberBean = new MemberBean();
                        memberBean.userName = bean.getNickname();
                        memberBean.userId = bean.getUserId();
                        memberBean.avatarUrl = bean.getHeadImg();
                        memberBean.appId = bean.getAppId();
                        RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
                        // channelType 0 makes showGiftDialog target this PK member directly.
                        roomGiftDialogBean.channelType = 0;//走送礼的来源流程
                        roomGiftDialogBean.memberBean = memberBean;

                        EventBus.getDefault().post(roomGiftDialogBean);
                    }
                }

                @Override
                public void showPk() {
                    rl_pk.setVisibility(View.GONE);
                }

                // While a PK is still running, the float button stays visible so the dialog can be
                // reopened; ending it clears the dialog.
                @Override
                public void dismissPk(boolean isEnd) {
                    rl_pk.setVisibility(isEnd ? View.GONE : View.VISIBLE);
                    if (isEnd) {
                        pkDialog = null;
                    }
                }
            });
        }
        pkDialog.setPkInfo(pkInfoMessage);
    }

    /**
     * Asks the room to rejoin through reEnterRoom, only while attached to an activity.
     */
    public void reEnterRoom() {
        if (getActivity() != null) {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.reEnterRoom;
            EventBus.getDefault().post(eventBusBaseData);
        }
    }

    public void registerRoomPkListener(RoomPkListener listener) {
        roomPkListener = listener;
    }

    /**
     * Clears the draft and every trace of a mention.
     */
    @Override
    public void resetEditText() {
        mEditText.setText("");
        mMentionpeopleList.clear();
        mLastMentionIndexEnd = 0;
        mLastMentionIndexStart = 0;
    }

    /**
     * Reacts to chat list changes. A clean reloads the list, the user's own sends jump to the end,
     * and other messages auto-scroll only when the user is near the bottom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomChatReceiver(final Room_MsgRoomChatReceiver msgRoomChatReceiver) {// 聊天室消息
        if (mLinearLayoutManager == null)
            return;
        if (msgRoomChatReceiver.isClean) {
            setChatListData();

        } else {
            if (msgRoomChatReceiver.from == 1) {//直接发送成功了,直接可以滚动到最后一个位置
                mChatRecyclerView.scrollToPosition(mData.size() - 1);
            } else {
                // "Near the bottom" means the last fully visible row is at least size minus 2. For
                // example, with 50 rows, 48 auto-scrolls, while 40 shows the new-message tip.
                boolean autoScroll = mLinearLayoutManager.findLastCompletelyVisibleItemPosition() >= mData.size() - 2;
                // Only the last row is redrawn; the new message is expected to be appended to the
                // list already.
                mChatListAdapter.notifyItemChanged(mData.size() - 1);
                if (autoScroll) {
                    mChatRecyclerView.scrollToPosition(mData.size() - 1);
                } else {//如果用户向上查看了消息，那么需要显示有消息未读的状态
                    mLlNewMessageTip.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Checks the team game for this subcategory before opening it.
     */
    public void roomGameChange(int subCategory) {
        roomGameHelper.checkTeamGameBySubCategory(subCategory);
        showGreedy(null, subCategory);
    }

    /**
     * Game event types: 1 shows a player's info through iView, 2 dismisses and 3 closes a game by
     * category, 5 opens one by subcategory, and 7 opens purchase. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomLudoEvent(RoomGameEvent ludoEvent) { // 根据类型 来判断
        if (ludoEvent == null) {
            return;
        }
        switch (ludoEvent.getType()) {
            case 1:
                //观看玩家信息
                if (mContext instanceof LiveRoomActivity && ludoEvent.getMemberInfo() != null) {
                    // Requires setIVeiw to have been called when hosted by LiveRoomActivity.
                    iView.showMemberInfoPop(null, ludoEvent.getMemberInfo());
                }
                break;
            case 2:
                roomGameHelper.dismissRoomGame(ludoEvent.getCategory());
                break;
            case 3:
                roomGameHelper.closeRoomGame(ludoEvent.getCategory());
                break;
            case 5:
                showGreedy(null, ludoEvent.getSubCategory());
                break;
            case 7:
                goPurchase("roomGame");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomPkInviteMsg(RoomPkInviteMsg baseBean) {
        // Accepted when the invite has a non-zero id and a room id, or when it is a guide invite.
        if (baseBean != null && (baseBean.inviteId != 0 && baseBean.roomId != null || baseBean.isGuideInvite())) {
            initRoomPkHelper();
            roomPkHelper.showRoomInviteView(baseBean);
        }
    }

    /**
     * Fetches the list from RoomData again, points mData at it, and shows it from the end; the
     * local variable deliberately shadows the field.
     */
    @Override
    public void setChatListData() {
        List<ChatResMessageMultiItem> mData = RoomManager.getInstance().getRoomData().getChatResMessageMultiItemList();
        this.mData = mData;
        if (mChatListAdapter != null) {
            mChatListAdapter.setNewData(mData);
            mChatRecyclerView.scrollToPosition(mData.size() - 1);
        }

    }

    public void setIVeiw(RoomContract.IView iVeiw) {
        iView = iVeiw;
    }

    public void setIdentification(int code) {
        identification = code;
    }

    /**
     * Saves the current countdown so the next jionActivity(0) resumes from it instead of the
     * server value.
     */
    public void setLastTime() {
        lastOpenBoxTime = openBoxTime;
    }

    public void setMicroBean(MicroBean microBean) {
        if (applyerCpPopView != null) {
            applyerCpPopView.setMicroBean(microBean);
        }
    }

    public void setOnMemberInfoClick(OnMemberInfoClick onMemberInfoClick) {
        mOnMemberInfoClick = onMemberInfoClick;
    }

    /**
     * Shows the seat applicant pop-up. It is built once with an empty MicroBean whose orderNo is
     * 0, and then reused; the auto-take flag is only set when it is not already showing.
     */
    public void showApplyer(boolean isAutoTakeMic) {
        FragmentActivity mActivity = getActivity();
        if (applyerCpPopView == null) {
            MicroBean microBean = new MicroBean();
            microBean.orderNo = 0;
            applyerCpPopView = new ApplyerCpPopView(mActivity, microBean, false);
        }
        if (!applyerCpPopView.isShowing()) {
            applyerCpPopView.setIsAutoTakeMic(isAutoTakeMic);
            applyerCpPopView.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Opens the gift panel. channelType 1 builds a separate one-off panel; every other type reuses
     * room_giftPopView, set up as type 0 target member, 3 lucky award, 4 tab, 5 CP guide, while 2
     * keeps the current setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGiftDialog(RoomGiftDialogBean roomGiftDialogBean) {
        LogUtil.loge("OkHttpResult", "type=" + roomGiftDialogBean.channelType);
        if (roomGiftDialogBean.channelType == 1) {//非常规展示 用于展示公屏礼物
            Room_GiftPopView giftPopView = new Room_GiftPopView(mContext);
            giftPopView.setShowFromBoss(roomGiftDialogBean.showFromBoss);
            giftPopView.show();

        } else {
            if (room_giftPopView == null) {
                room_giftPopView = new Room_GiftPopView(mContext);
            }
            if (roomGiftDialogBean.channelType == 0) {//单点
                room_giftPopView.setMemberBean(roomGiftDialogBean.memberBean);
            } else if (roomGiftDialogBean.channelType == 3) {//幸运星转盘跳转
                room_giftPopView.setLuckyAwardBean(roomGiftDialogBean.luckyAwardBean);
            } else if (roomGiftDialogBean.channelType == 4) {
                room_giftPopView.setTabIndex(roomGiftDialogBean.tabIndex);
            } else if (roomGiftDialogBean.channelType == 5) {
                room_giftPopView.setCpRoomGuide(true);
            }
            if (!room_giftPopView.isShowing()) {
                room_giftPopView.show();
            }
        }
    }

    /**
     * Asks for the shared gift panel with channelType 2, so its existing setup is kept.
     */
    public void showGiftViewD() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
        roomGiftDialogBean.channelType = 2;//走送礼的来源流程
        EventBus.getDefault().post(roomGiftDialogBean);
    }

    /**
     * With no explicit config, game parameters are built from AppActivityManager's config for
     * subType.
     */
    public void showGreedy(GameParamsBean config, int subType) {
        GameParamsBean res;
        if (config == null) {
            res = GameKt.createGameParams(AppActivityManager.getInstance().getGameConfig(subType));
        } else {
            res = config;
        }
        roomGameHelper.showRoomGame(res);
    }

    /**
     * Shows the say-hi prompt. Confirming sends "hi" through the normal send path, the prompt
     * closes by itself after 5 s, and today's date is stored so the prompt's daily use can be
     * tracked.
     */
    public void showSayHiPop() {
        if (mContext == null || ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed() || isShowGiftGuide) {
            return;
        }
        SayHiPop sayHiPop = new SayHiPop(mContext, new ContinueListener() {
            @Override
            public void continueMethod() {
                mEditText.setText("hi");
                sendMsgClick();
            }
        });
        sayHiPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, ScreenUtil.dp2px(mContext, 62));
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sayHiPop != null && sayHiPop.isShowing()) {
                    sayHiPop.dismiss();
                }
            }
        }, 5000);

        String date = StringUtils.getTodayString();
        KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.everySayHiPopShow, date);
    }

    /**
     * Box level updates for other rooms are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void socketBoxLevleMessage(BoxLevleMessage boxLevleMessage) {
        if (checkRoom(boxLevleMessage.roomId)) {
            return;
        }
        roomBoxLayout.refreshBoxLevel(boxLevleMessage);
    }

    //    获取幸运星转盘信息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stickyString(final LuckyAwardBean luckyAwardBean) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (luckyAwardBean != null) {
                    try {
                        // The gift view is looked up again if destroy nulled it.
                        if (mIvGift == null) {
                            mIvGift = ((SVGAImageView) getView().findViewById(R.id.iv_gift));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isShowGiftGuide = true;
                    mIvGift.post(new Runnable() {
                        @Override
                        public void run() {
                            View hintView = LayoutInflater.from(mContext).inflate(R.layout.guide_view_layout1, null);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                            layoutParams.bottomMargin = ScreenUtil.dpToPx(52);
                            layoutParams.setMarginEnd(ScreenUtil.dpToPx(50));
                            giftGuideView = new GuideView.Builder(mContext)
                                .setTargetView(mIvGift)
                                .setHintView(hintView)
                                .setHintLayoutParams(layoutParams)
                                .setmForm(2)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (ClickGuard.isFastClick()) {
                                            return;
                                        }
                                        giftGuideView.hide();
                                        RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
                                        roomGiftDialogBean.channelType = 3;
                                        roomGiftDialogBean.luckyAwardBean = luckyAwardBean;
                                        EventBus.getDefault().post(roomGiftDialogBean);
                                    }
                                })
                                .create();
                            giftGuideView.show();
                        }
                    });
                }
                // The sticky is removed even when the bean is null, so it is handled only once.
                EventBus.getDefault().removeStickyEvent(LuckyAwardBean.class);
            }
        }, 500);
    }

    /**
     * Host callback for opening a member's profile from a chat row, by tap or by long press.
     */
    public interface OnMemberInfoClick {
        void memberInfoClick(MemberBean memberBean);

        void memberInfoLongClick(MemberBean memberBean);
    }

    /**
     * After a payment the banners are fetched again, so the type 103 filter runs with the current
     * flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        requestBanner();
    }

    /**
     * Opens the gift panel on a given tab with channelType 4, only while the host activity is
     * alive.
     */
    public void showGiftViewD(int index) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (mContext != null && !((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
            RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
            roomGiftDialogBean.channelType = 4;
            roomGiftDialogBean.tabIndex = index;
            EventBus.getDefault().post(roomGiftDialogBean);
        }
    }

    private void refreshBenefit() {
    }
}
