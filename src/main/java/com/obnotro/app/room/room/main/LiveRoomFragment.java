/*
 * Drives the live-video room screen on top of CommonRoomFragment: afterInject builds the PK card
 * layout, the face view, the banner and the helpers that own the seat lists and video views, and
 * the other methods react to EventBus messages on the main thread. Seat-list refreshes in
 * refreshMicroInfos are the central path: they feed the same seats to both the normal and the PK
 * adapter helper, take the picked anchor from the owner's seat, and toggle the owner video, text
 * tag, banner and luck wheel. Decode, mute and offline events write into muteHashMap, which is
 * shared with LiveViewHelper, and pick which video view to show depending on whether the room is
 * in PK. A "back soon" countdown is driven by getOnwerCall and countDownTimerCallBusy, and it is
 * cleared once the owner's video or seat returns. finish tears down the PK helper, cancels any
 * pending PK match and resets the local voice state.
 */
package com.obnotro.app.room.room.main;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.service.ServiceLocator;
import app.gift.effect.model.GiftEffectModel;
import app.core.socket.SocketStatus;
import app.context.AppContextHolder;

import com.app.activitylib.AppActivityManager;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgFirstRemoteVideoDecoded;
import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.event.MsgVideoMute;
import com.obnotro.app.room.event.Room_MsgMicroUser;
import com.obnotro.app.room.event.UserOfflineFromAgora;
import com.obnotro.app.room.rook_pk.RoomPkCloseDialog;
import com.obnotro.app.room.rook_pk.RoomPkHelper;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.RoomChatFragment;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.app.room.room.texttag.AddTextTagHelper;
import com.obnotro.app.room.room.texttag.TextTagBean;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.PickAnchorMsg;
import com.obnotro.freecall.message.pojo.PickEndMsg;
import com.obnotro.freecall.message.pojo.PickStartMsg;
import com.obnotro.freecall.message.pojo.RoomOnwerCallMsg;
import com.obnotro.freecall.message.pojo.ThemePushInfo;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomFragment extends CommonRoomFragment implements ICpView
{

	public String TAG = "CPRoomActivity";

    /**
     * Bound to the looper of the thread that constructs the fragment, not always the main looper;
     * its queued work is dropped in both finish and removeHandler.
     */
    public Handler cpQuickMatchHandler = new Handler(Looper.myLooper());
    public Handler startHandler = new Handler(Looper.getMainLooper());
    public Handler giftHandler = new Handler(Looper.getMainLooper());
    public RoomBannerHelper roomBannerHelper;
    /**
     * Seat count seen by the previous refreshMicroInfos, starting at 0. Any first non-empty seat
     * list therefore counts as a change.
     */
    public int roomSeatNum;
    public LiveViewHelper liveViewHelper;
    public LiveWillStartHelper liveWillStartHelper;
    public MsgRoomMicroList msgRoomMicroList;
    public boolean userHadFollowAnchor;
    /**
     * Keyed by the user's uid as a string and true while that user's video is off. The same
     * instance is handed to LiveViewHelper, so updates made here are visible to it.
     */
    public HashMap<String, Boolean> muteHashMap = new HashMap<>();
    public LiveMicroAdapterHelper liveMicroAdapterHelper;
    public LivePKMicroAdapterHelper livePKMicroAdapterHelper;
    public CountDownTimer countDownTimerCallBusy;
    /**
     * Set while the owner's "back soon" countdown is active and cleared when the owner's first
     * remote frame is decoded. refreshMicroInfos leaves the owner video alone while it is set.
     */
    private boolean getOnwerCall;

    public PickDialog pickDialog;

    /**
     * Asks the server to cancel this room's pending PK match. With isFinish true, as when called
     * from finish, the success callback does nothing. With false it clears the PK wait info
     * through the chat fragment's RoomPkHelper, provided the activity still exists.
     */
    private void cancelMatch(boolean isFinish)
    {
        RoomPkAo roomPkAo = new RoomPkAo();
        roomPkAo.userId = PelvobexUserModel.getUserId();
        roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
        RoomPkProxy.cancelMatch(roomPkAo, new RetrofitCallback<Object>()
        {
            @Override
            public void onSuccess(Object o)
            {
                // The reply can arrive after the screen has closed, so any UI work is skipped
                // then.
                if(isActivityDestroy()) return;
                if (!isFinish && roomChatFragment != null) {
                    RoomPkHelper roomPkHelper = roomChatFragment.getRoomPkHelper();
                    if(roomPkHelper != null){
                        if(getActivity()== null || getActivity() != null && getActivity().isDestroyed()) return;
                        if (isFinish) return;
                        roomPkHelper.clearPkWaitInfo(3);
                    }
                }
            }
        });
    }

    /**
     * Finds the first seat whose user is the room owner and whose status is 1, and stores a
     * UserInfoBean copied from it as the picked anchor. If no seat matches, the picked anchor is
     * reset to null, so later checks on getAnchorPickedUserInfoBean follow the current seat list.
     */
    private void setOwnerUserInfo()
    {
        MicroBean ownerMicro = null;
        for (MicroBean bean : RoomManager.getInstance().getRoomData().getMicroBeans())
        {
            if (bean.userInfo != null
                    && TextUtils.equals(bean.userInfo.userId, RoomManager.getInstance().getRoomData().getRoomBean().userId)
                    && bean.status == 1 && bean.userInfo != null)
            {
                ownerMicro = bean;
                break;
            }
        }
        if (ownerMicro != null)
        {
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.userId = ownerMicro.userInfo.userId;
            userInfoBean.appId = ownerMicro.userInfo.appId;
            // Seat data and user data name their fields differently: avatarUrl becomes headImg,
            // uid becomes id and userName becomes nickname.
            userInfoBean.headImg = ownerMicro.userInfo.avatarUrl;
            userInfoBean.id = ownerMicro.userInfo.uid;
            userInfoBean.nickname = ownerMicro.userInfo.userName;
            RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(userInfoBean);
        } else
        {
            RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(null);
        }
    }

    @Override
    public void afterInject(View rootView)
    {
        super.afterInject(rootView);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays for as long as
        // this room is shown.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The base layout's seat list is hidden; seats are shown by the live and PK adapter
        // helpers built below instead.
        rootView.findViewById(R.id.recyclerView_micro).setVisibility(View.GONE);
        ViewGroup ll_pick_content = (ViewGroup) rootView.findViewById(R.id.ll_pick_content);
        View stateView = View.inflate(getActivity(), R.layout.layout_live_state_pk, null);
        // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        stateView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ll_pick_content.addView(stateView);
        ViewGroup view_liveface_state = (ViewGroup) rootView.findViewById(R.id.view_liveface_state);
        View faceView = View.inflate(getActivity(), R.layout.layout_liveroom_face, null);
        view_liveface_state.addView(faceView);
        CardView card_anchor = stateView.findViewById(R.id.card_anchor);
        CardView card_boss = stateView.findViewById(R.id.card_boss);

        // Each PK card is half the screen wide with a 3:4 width-to-height ratio. With integer
        // division on a 1080 px screen: 1080 / 2 = 540, then 540 * 4 = 2160, then 2160 / 3 = 720
        // px high.
        int cardHeight = ScreenUtil.getScreenWidth(AppContextHolder.getContext()) / 2 * 4 / 3;
        FrameLayout.LayoutParams anchorLP = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(AppContextHolder.getContext()) / 2, cardHeight);
        FrameLayout.LayoutParams bossLP = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(AppContextHolder.getContext()) / 2, cardHeight);
        card_anchor.setLayoutParams(anchorLP);
        card_boss.setLayoutParams(bossLP);

        // Receives muteHashMap itself, not a copy, so mute updates made by this fragment reach the
        // helper.
        liveViewHelper = new LiveViewHelper(rootView, muteHashMap, getActivity(), this);
        liveViewHelper.registerRoomPkListener(roomChatFragment, this);
        // A positive napTickTime in the room data means the owner is already away when the room
        // opens. A message is built locally and routed through getRoomOnwerCall so that the
        // countdown starts the same way as for a pushed message.
        Integer onwerNapTickTime = RoomManager.getInstance().getRoomData().getRoomBean().napTickTime;
        if (onwerNapTickTime != null && onwerNapTickTime > 0)
        {
            RoomOnwerCallMsg roomOnwerCallMsg = new RoomOnwerCallMsg();
            roomOnwerCallMsg.roomId = RoomManager.getInstance().getMyRoomId();
            roomOnwerCallMsg.napTickTime = onwerNapTickTime;
            getRoomOnwerCall(roomOnwerCallMsg);
        }

        roomBannerHelper = new RoomBannerHelper(rootView);
        roomBannerHelper.initBanner();
        ViewStub viewStub_live_seat = rootView.findViewById(R.id.viewStub_live_seat);
        // The seat stub is inflated before the two seat adapter helpers are built from rootView.
        viewStub_live_seat.inflate();
        liveMicroAdapterHelper = new LiveMicroAdapterHelper(rootView, getActivity(), mPresenter);
        livePKMicroAdapterHelper = new LivePKMicroAdapterHelper(rootView, getActivity(), mPresenter);

        rootView.findViewById(R.id.ll_live_top_right).setVisibility(View.VISIBLE);
        SVGAImageView videoSvgaImageView = rootView.findViewById(R.id.svga_live);
        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "svga_live.svga", videoSvgaImageView);

        View iv_liveroom_luck_wheel = rootView.findViewById(R.id.iv_liveroom_luck_wheel);
        iv_liveroom_luck_wheel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AppActivityManager.getInstance().setLuckyWheelAnim(true);
            }
        });
        // Built last; finish, pkStart and refreshMicroInfos call it, and only finish and pkStart
        // check it for null.
        liveWillStartHelper = new LiveWillStartHelper(rootView);
    }



    @Override
    public void finish()
    {
        // The PK helper is destroyed before super.finish runs, while the chat fragment can still
        // be reached.
        if (roomChatFragment != null)
        {
            RoomPkHelper roomPkHelper = roomChatFragment.getRoomPkHelper();
            if (roomPkHelper != null)
            {
                roomPkHelper.destroy();
            }
        }

        super.finish();
        // Passing true means the cancel reply will not touch the PK wait UI of the closing screen.
        cancelMatch(true);

        if (countDownTimerCallBusy != null)
            countDownTimerCallBusy.cancel();
        // Restores the local voice state that refreshMicroInfos sets to false when this user is
        // the picked anchor.
        DataHandler.setCproom_localstate_isvoice(true);
        cpQuickMatchHandler.removeCallbacksAndMessages(null);
        if (liveWillStartHelper != null) {
            liveWillStartHelper.finish();
        }
        LogUtil.logMethodLastLvel("LiveRoomFragment", " Finish ");
    }


    /**
     * Dispatches on the event's KEY, and only the first matching branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData)
    {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.changeSeatLimitType))
        {
            liveMicroAdapterHelper.changeSeatLimitType();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.getFace))
        {
            // The face state is turned on only when "getFace" is exactly "true". It is turned off
            // only when the event comes from "faceHandler", so other senders cannot hide it.
            if (TextUtils.equals(eventBusBaseData.map.get("getFace"), "true"))
            {
                liveViewHelper.faceState(true);
            } else if (TextUtils.equals("faceHandler", eventBusBaseData.map.get("from")))
            {
                liveViewHelper.faceState(false);
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.changeSeatLimitType))
        {
            updateFansUI();
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.updateTextTag))
        {
            String tagJson = eventBusBaseData.map.get("textTag");
            if (tagJson != null)
            {
                // The tag arrives as JSON in the event map and is parsed with Gson before it is
                // applied.
                TextTagBean textTagBean = new Gson().fromJson(tagJson, TextTagBean.class);
                updateTextTag(textTagBean);
            }
        } else if(TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.liveActivityCreate)){
            IVoiceStreamService.getInstance().removeEventHandler();
            liveViewHelper.removeBigLiveVideo();
       }else  if(TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.controlFloatLucky)){
            String value = eventBusBaseData.map.get("type");
            View iv_liveroom_luck_wheel = rootView.findViewById(R.id.iv_liveroom_luck_wheel);
            // The luck wheel is made visible first; only types "5" and "6" hide it again, and "4"
            // or any other value leaves it shown.
            iv_liveroom_luck_wheel.setVisibility(View.VISIBLE);
            switch (value) {
                case "4":
                    break;
                case "5":
                case "6":
                    iv_liveroom_luck_wheel.setVisibility(View.GONE);
                    break;
            }
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickEnd(PickEndMsg pickEndMsg)
    {
        // The room id is turned into a string by concatenation so it can be compared with the
        // stored room id string.
        if (TextUtils.equals(pickEndMsg.getRoomId() + "", RoomManager.getInstance().getMyRoomId()))
        {
            Toast.makeText(AppContextHolder.getContext(), R.string.str_pick_is_over, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also called directly from afterInject. A repeated message cancels the old timer first, so at
     * most one countdown updates the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRoomOnwerCall(RoomOnwerCallMsg roomOnwerCallMsg)
    {
        if (TextUtils.equals(RoomManager.getInstance().getMyRoomId(), roomOnwerCallMsg.roomId))
        {
            getOnwerCall = true;
            if (countDownTimerCallBusy != null)
            {
                countDownTimerCallBusy.cancel();
            }
            rootView.findViewById(R.id.owner_called_busy_parent).setVisibility(View.VISIBLE);
            CamdyImageView iv_bg = rootView.findViewById(R.id.owner_called_iv_bg);
            String headImg = RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl;
            ImageView owner_called_iv_head = rootView.findViewById(R.id.owner_called_iv_head);
            if (!TextUtils.isEmpty(headImg)){
                // The owner's avatar is shown blurred as the overlay background and sharp in the
                // head view; both are skipped when there is no avatar URL.
                ImageUtils.onBlurCover(headImg, iv_bg,3,10);
                ImageUtils.loadImg(owner_called_iv_head,headImg);
            }

            TextView owner_called_tv_name = rootView.findViewById(R.id.owner_called_tv_name);
            owner_called_tv_name.setText(RoomManager.getInstance().getRoomData().getRoomBean().userName);
            // A napTickTime of zero or less hides the overlay straight away. The timer below is
            // still created and finishes at once.
            if (roomOnwerCallMsg.napTickTime <= 0)
                rootView.findViewById(R.id.owner_called_busy_parent).setVisibility(View.GONE);
            TextView owner_called_tv_time = rootView.findViewById(R.id.owner_called_tv_time);
            owner_called_tv_time.setText(AppContextHolder.getContext().getString(R.string.str_i_willbacksoon,
                    TimeUtils.getTimeShow_s(roomOnwerCallMsg.napTickTime * 1000)));
            // napTickTime is in seconds and CountDownTimer works in milliseconds. For example, 90
            // gives 90 000 ms, with a tick every 1000 ms that rewrites the remaining time, and
            // onFinish hides the overlay after the last tick.
            countDownTimerCallBusy = new CountDownTimer(roomOnwerCallMsg.napTickTime * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    owner_called_tv_time.setText(AppContextHolder.getContext().getString(R.string.str_i_willbacksoon,
                            TimeUtils.getTimeShow_s(millisUntilFinished)));
                }

                @Override
                public void onFinish()
                {
                    rootView.findViewById(R.id.owner_called_busy_parent).setVisibility(View.GONE);
                }
            };
            countDownTimerCallBusy.start();
        }
    }


    public View getRootView()
    {
        return rootView;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserVideoMuted(MsgVideoMute msgVideoMute)
    {
        // Every mute change is recorded by uid string before any view is touched, so the shared
        // map stays current even when neither the owner nor the boss seat matches.
        muteHashMap.put(msgVideoMute.uid + "", msgVideoMute.isMute);
        // The owner's video and the boss seat video are checked separately, because one uid event
        // can affect either view.
        if (RoomManager.getInstance().getRoomData().getRoomBean().uid == msgVideoMute.uid)
        {
            liveViewHelper.ownerSeatMuteVideo(msgVideoMute.isMute);
        }

        UserInfoBean bossUserInfoBean = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        if (bossUserInfoBean != null && bossUserInfoBean.id == msgVideoMute.uid)
        {
            if (msgVideoMute.isMute)
            {
                liveViewHelper.hideBossSeatVideo();
            } else
            {
                liveViewHelper.showBossSeatVideo();
            }
        }
    }

    /**
     * Rebuilds the current user as a MemberBean to look up their own seat, then sends action 2002
     * for that seat through the presenter. Nothing happens when the user is not on a link.
     */
    @Override
    public void leaveSeat()
    {
        if (RoomManager.getInstance().getRoomData().isOnTheLink())
        {
            MemberBean memberBean = new MemberBean();
            memberBean.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
            memberBean.appId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId;
            memberBean.userName = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.nickname;
            memberBean.avatarUrl = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.headImg;
            memberBean.gender = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.sex;
            memberBean.age = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.getAge();
            memberBean.starResource = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.getStarResource();
            memberBean.uid = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id;
            MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
            mPresenter.onMicroAction(new ActionItem(2002, R.string.str_leave, R.drawable.live_pop_leave), microBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgMicroUser(Room_MsgMicroUser msgMicroUser)
    {
        // Both seat helpers get the message because either list may be on screen depending on PK
        // state.
        if (null != liveMicroAdapterHelper) {
            liveMicroAdapterHelper.msgMicroUser(msgMicroUser);
        }
        if (null != livePKMicroAdapterHelper) {
            livePKMicroAdapterHelper.msgMicroUser(msgMicroUser);
        }
    }


    /**
     * Returning true consumes the back press. If this user is the picked anchor while the order
     * room state is 4, leaving is refused with a toast. If the owner is in PK, a confirm dialog is
     * shown instead, and confirming closes the PK on the server. Otherwise false lets the default
     * back handling run.
     */
    @Override
    public boolean onBackPressedRetrun()
    {
        if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()
                && RoomManager.getInstance().getRoomData().getOrederRoomState() == 4)
        {
            ToastUtils.showToast(R.string.str_you_cannot_leave_during);
            return true;
        } else if (RoomManager.getInstance().getRoomData().isOwner()
                && RoomManager.getInstance().cpRoomIsPk())
        {
            new RoomPkCloseDialog(mContext, () ->
            {

                RoomPkAo roomPkAo = new RoomPkAo();
                roomPkAo.roomId = RoomManager.getInstance().getMyRoomId();
                roomPkAo.userId = PelvobexUserModel.getUserId();
                RoomPkProxy.closePk(roomPkAo, new RetrofitCallback<Object>()
                {
                    @Override
                    public void onError(int code, String error)
                    {
                        if(isActivityDestroy()) return;
                        super.onError(code, error);
                        ToastUtils.showToastMessage(error);
                    }

                    @Override
                    public void onSuccess(Object o)
                    {
                        // On success only the PK view is removed; the room itself stays open.
                        if(isActivityDestroy()) return;
                        if (roomChatFragment != null)
                        {
                            RoomPkHelper roomPkHelper = roomChatFragment.getRoomPkHelper();
                            if (roomPkHelper != null)
                            {
                                roomPkHelper.destroyRoomPkView();
                            }
                        }

                    }
                });

            }).show();
            return true;
        }
        return false;
    }

    @Override
    public void onDataStart()
    {
        super.onDataStart();
        // Only the room owner, found by comparing the room's userId with the current user's,
        // requests the seat application info.
        if (TextUtils.equals(RoomManager.getInstance().getRoomData().getRoomBean().userId, PelvobexUserModel.getUserId()))
        {
            if (mPresenter != null)
            {
                mPresenter.applyOnSeatInfo();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.logMethodLastLvel("OkHttpResult", "LiveRoomFragment  onDestroy");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LogUtil.logMethodLastLvel("OkHttpResult", "LiveRoomFragment  onDestroyView");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstRemoteVideoDecoded(MsgFirstRemoteVideoDecoded data)
    {
        if(DataHandler.liveActivityIsLive) return;//在直通电时不在进行房间的布局显示
        // Other views are told to hide the room video before this fragment decides which live view
        // shows the decoded stream.
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.hideRoomVideo;
        EventBus.getDefault().post(eventBusBaseData);

        // A decoded frame proves the stream is live, so any earlier mute or offline mark for this
        // uid is cleared.
        muteHashMap.put(data.uid + "", false);
        UserInfoBean bossUserInfoBean = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        if (bossUserInfoBean != null && bossUserInfoBean.id == data.uid)
        {
            liveViewHelper.showBossSeatVideo();
        }

        UserInfoBean anchor = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
        // Outside PK, a frame from the room owner's uid shows the big live video and ends the away
        // state. The method returns here so the PK handling below never runs for this case.
        if(!RoomManager.getInstance().cpRoomIsPk() && RoomManager.getInstance().getRoomData().getRoomBean().uid == data.uid){
            liveViewHelper.showLiveVido(data.uid);
            getOnwerCall = false;
            if(RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean() != null){
                rootView.findViewById(R.id.owner_called_busy_parent).setVisibility(View.GONE);
                if (countDownTimerCallBusy != null) countDownTimerCallBusy.cancel();
            }
            return;
        }

        // In PK, the owner video is bound to the picked anchor's uid, narrowed to int for the view
        // helper.
        if (RoomManager.getInstance().cpRoomIsPk())
        {
            if (anchor != null && anchor.id == data.uid)
            {
                liveViewHelper.setLiveUid((int) anchor.id);
                liveViewHelper.showOwnerVideo();
            }
        }
    }

    @Override
    public void onMicroItemClick(MicroBean microBean)
    {
        mPresenter.onMemberClickPop(microBean);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On return to the screen the video surfaces are rebuilt. Outside PK the big video is
        // removed and shown again for the stored uid, and only if a uid was set. In PK both card
        // videos are shown again.
        if (!RoomManager.getInstance().cpRoomIsPk())
        {
            if (liveViewHelper != null && liveViewHelper.getLiveUid() != 0)
            {
                liveViewHelper.removeBigLiveVideo();
                liveViewHelper.showLiveVido(liveViewHelper.getLiveUid());
            }
        } else
        {
            liveViewHelper.removePkStateView();
            liveViewHelper.showBossSeatVideo();
            liveViewHelper.showOwnerVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketListener(SocketStatus socketEvent)
    {
        int code = socketEvent.getCode();
        switch (code)
        {
            case 10001:
            case 20000:
                // For codes 10001 and 20000, pick info is queried again only when both a boss seat
                // user and a picked anchor exist.
                if (RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean() != null
                        && RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean() != null)
                {
                    queryPickInfo();
                }
                break;
        }
    }


    @Override
    public void queryPickInfo()
    {


    }

    @Override
    public void orderRoomShowGiftScreenDialog(FragmentActivity mActivity, RelativeLayout rlRootView, GiftEffectModel giftMsg, int microOrderNo)
    {
        super.orderRoomShowGiftScreenDialog(mActivity, rlRootView, giftMsg, microOrderNo);
        // Finds the seat whose orderNo matches the gift's target. Without a match the base class's
        // dialog is the only effect.
        CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
        MicroBean currentMicoBean = null;
        for (int i = 0; i < microBeans.size(); i++)
        {
            if (microBeans.get(i).orderNo == microOrderNo)
            {
                currentMicoBean = microBeans.get(i);
                break;
            }
        }
        if (null == currentMicoBean)
        {
            return;
        }
        UserInfoBean blindDateAnchor = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
        // The condition is false when either the seat user or the picked anchor is null. Otherwise
        // it is true only when their userIds match.
        if (null != currentMicoBean.userInfo && null != blindDateAnchor ? currentMicoBean.userInfo.userId.equals(blindDateAnchor.userId) : false)
        {
            /**
             * PK 接message
             */
            if(RoomManager.getInstance().cpRoomIsPk()){
                // In PK the anchor is shown in card_anchor, so the effect starts from that card.
                // Outside PK it starts from the room avatar.
                View carView = rootView.findViewById(R.id.card_anchor);
                ServiceLocator.get(RoomService.class).
                        showGiftScreenDialg(mActivity, rlRootView, carView, giftMsg, microOrderNo);
            }else{
                /**
                 * 房主直播间接message
                 */
                ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, ivRoomAvatar, giftMsg, microOrderNo);
            }
        } else
        {
            // Any other seat gets its effect from the seat's own view in whichever list is active.
            View actionView = RoomManager.getInstance().cpRoomIsPk() ? livePKMicroAdapterHelper.getActionView(microOrderNo)
                    : liveMicroAdapterHelper.getActionView(microOrderNo);
            ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, actionView, giftMsg, microOrderNo);
        }
    }

    @Override
    public void startPK()
    {

    }

    @Override
    public void endPK()
    {
    }

    public void pkEnd()
    {
        // pkEnd and pkStart only toggle the normal seat list; the PK list is left as it is.
        liveMicroAdapterHelper.live_recyclerView_micro.setVisibility(View.VISIBLE);
    }

    public void pkStart()
    {
        liveMicroAdapterHelper.live_recyclerView_micro.setVisibility(View.GONE);
        if (null != liveWillStartHelper) {
            liveWillStartHelper.pkStart();
        }
    }

    @Override
    public void cpOpenQuickmatchDialog()
    {
    }

    @Override
    public void refreshMicroBeansWhenPk()
    {
        if (microAdapter != null)
            microAdapter.setNewData(RoomManager.getInstance().getRoomData().getMicroBeans());
    }

    /**
     * Called both as a subscriber and through the base class. The order matters: setOwnerUserInfo
     * must run before the picked-anchor checks further down, because it is what sets or clears
     * that anchor.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMicroInfos(MsgRoomMicroList msgRoomMicroList)
    {
        super.refreshMicroInfos(msgRoomMicroList);
        LogUtil.logMethodLastLvel("refreshMicroInfos", "queryRoomSeatInfoList  " + new Gson().toJson(msgRoomMicroList));
        this.msgRoomMicroList = msgRoomMicroList;
        // Both adapter helpers receive the same seat list, so switching between PK and normal mode
        // needs no new refresh.
        liveMicroAdapterHelper.setNewData(msgRoomMicroList.microBeans);
        livePKMicroAdapterHelper.setNewData(msgRoomMicroList.microBeans);
        liveMicroAdapterHelper.liveModeChange();
        // roomMode is set from the seat count; for example, a list of 9 seats gives roomMode 9.
        RoomManager.getInstance().getRoomData().getRoomBean().roomMode = RoomManager.getInstance().getRoomData().getMicroBeans().size();
        setOwnerUserInfo();
        // Without an anchor seat the text tag and the top-right controls are hidden. The owner
        // video is hidden too, unless the owner-away state is active.
        if (RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean() == null)
        {
            if(!getOnwerCall){
                liveViewHelper.hideOwnerVideo();
            }
            if (mAddTextTagHelper != null)
                mAddTextTagHelper.gone();
            rootView.findViewById(R.id.ll_live_top_right).setVisibility(View.GONE);
        } else
        {
            if (mAddTextTagHelper != null)
                mAddTextTagHelper.visible();
            if(!RoomManager.getInstance().cpRoomIsPk()){
                // Outside PK, the picked anchor marks the local state as video (not voice);
                // everyone else hides the no-face hint on the live view.
                if(RoomManager.getInstance().getRoomData().selfIsAnchorPicked()){
                    DataHandler.setCproom_localstate_isvoice(false);
                }else{
                    liveViewHelper.hide_tv_noface_live();
                }
            }
            rootView.findViewById(R.id.ll_live_top_right).setVisibility(View.VISIBLE);
        }

        // Once a picked anchor exists again, the away overlay and its countdown are no longer
        // needed.
        if (RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean() != null)
        {
            rootView.findViewById(R.id.owner_called_busy_parent).setVisibility(View.GONE);
            if (countDownTimerCallBusy != null) countDownTimerCallBusy.cancel();
        }

        liveViewHelper.showLLCallWhenLinking();
        // Extra events are posted only when the seat count differs from the last refresh. The
        // owner also posts the plain string "applyOnSeat" on the bus, and the banner and luck
        // wheel are toggled depending on whether the room is a CP live room.
        if (roomSeatNum != RoomManager.getInstance().getRoomData().getMicroBeans().size())
        {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.LiveRoomSeatNumChange;
            EventBus.getDefault().post(eventBusBaseData);
            if (RoomManager.getInstance().getRoomData().isRoomowner())
            {
                EventBus.getDefault().post("applyOnSeat");
            }
            if (RoomManager.getInstance().getRoomData().isCPLiveRoom())
            {
                roomBannerHelper.setVisible();
                rootView.findViewById(R.id.luck_wheel_parent).setVisibility(View.VISIBLE);
            } else
            {
                rootView.findViewById(R.id.luck_wheel_parent).setVisibility(View.GONE);
                roomBannerHelper.setGone();
            }
        }
        // Stored after the comparison, so the next refresh compares against this one.
        roomSeatNum = RoomManager.getInstance().getRoomData().getMicroBeans().size();

        /**
         * 刷新关掉本地视频流
         */
        IVoiceStreamService.getInstance().muteLocalVideoStream(true);
        // Not null-checked, unlike in finish and pkStart; it relies on afterInject having run
        // first.
        liveWillStartHelper.showOrHideView();
    }


    @Override
    public void changeStateToInitialUI()
    {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickAnchorMsg(PickAnchorMsg pickAnchorMsg)
    {

    }

    @Override
    public void refreshRoomInfo(RoomBean roomBean, int newOrderState)
    {
        // The base class refreshes first; then a non-empty textTag JSON is parsed with Gson and
        // applied.
        super.refreshRoomInfo(roomBean, newOrderState);
        if (!TextUtils.isEmpty(roomBean.textTag))
        {
            TextTagBean textTagBean = new Gson().fromJson(roomBean.textTag, TextTagBean.class);
            updateTextTag(textTagBean);
        }
    }


    /**
     * Created lazily by updateTextTag and null until the first tag arrives, which is why
     * refreshMicroInfos checks it before use.
     */
    public AddTextTagHelper mAddTextTagHelper;


    @Override
    public void removeHandler()
    {
        super.removeHandler();
        if (cpQuickMatchHandler != null)
        {
            cpQuickMatchHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void softKeyBoardHide()
    {
        super.softKeyBoardHide();

    }

    @Override
    public void softKeyBoardShow()
    {
        super.softKeyBoardShow();
    }


    @Override
    public void speadkPosition(int position)
    {
        // position indexes the room's seat list directly and must lie within it, or List.get
        // throws.
        List<MicroBean> mData = RoomManager.getInstance().getRoomData().getMicroBeans();
        MicroBean currentMicoBean = mData.get(position);
        // The speaking highlight goes to both seat lists.
        liveMicroAdapterHelper.speak(currentMicoBean);
        livePKMicroAdapterHelper.recyclerView_order_linkSpeadK(currentMicoBean);
    }


    @Override
    public void startPlay(final int roomMode, ChatResMessage chatResMessage)
    {
       // Playback goes to the seat helper of whichever list is active.
       if (RoomManager.getInstance().cpRoomIsPk())
       {
           livePKMicroAdapterHelper.startPlay(roomMode,chatResMessage);
       } else
       {
           liveMicroAdapterHelper.startPlay(roomMode,chatResMessage);
       }
        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCpRoomSendGiftMsg(PickGiftBean pickGiftBean)
    {
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void themeChange(final ThemePushInfo themeBean)
    {
        // The pushed theme is not read; the background depends only on whether the room is in PK.
        if (RoomManager.getInstance().cpRoomIsPk() )
        {
            if (fl_bgContainer != null)
                fl_bgContainer.setThemeRes(R.drawable.iv_room_pk_bg);
        } else
        {
            fl_bgContainer.setThemeRes(R.drawable.iv_live_bg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickStartMsg(PickStartMsg pickStartMsg)
    {

    }


    @Override
    public void updateFansUI()
    {
        // Whether the fans tip shows is decided only by the room bean's showFansBg.
        if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg())
        {
            tv_room_fans_tips.setVisibility(View.VISIBLE);
        } else
        {
            tv_room_fans_tips.setVisibility(View.GONE);
        }
    }

    public  void updateTextTag(TextTagBean textTagBean){
        // A null tag is ignored. The helper is attached to rlRootView on first use and reused for
        // later tags.
        if(textTagBean == null) return;
        if(mAddTextTagHelper == null)
            mAddTextTagHelper = new AddTextTagHelper(rlRootView);
        mAddTextTagHelper.changeView(textTagBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userOfflineFromAgora(UserOfflineFromAgora data)
    {
        // An offline user is marked muted in the shared map; a later first decoded frame from the
        // same uid resets it to false.
        muteHashMap.put(data.uid + "", true);
    }

    /**
     * Same seat lookup and action 2002 as leaveSeat(), but the seat is first flagged leaveFromFace
     * so the presenter can tell this exit apart.
     */
    public void leaveSeat(boolean isPickAnchor){
        if (RoomManager.getInstance().getRoomData().isOnTheLink())
        {
            MemberBean memberBean = new MemberBean();
            memberBean.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
            memberBean.appId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId;
            memberBean.userName = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.nickname;
            memberBean.avatarUrl = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.headImg;
            memberBean.gender = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.sex;
            memberBean.age = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.getAge();
            memberBean.starResource = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.getStarResource();
            memberBean.uid = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id;
            MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
            microBean.leaveFromFace = true;
            mPresenter.onMicroAction(new ActionItem(2002, R.string.str_leave, R.drawable.live_pop_leave), microBean);
        }
    }


}
