/*
 * Drives a two-seat linking screen in a voice/video room: the left card shows the picked anchor,
 * the right card shows the boss seat, and a horizontal list shows the other mic seats. Callers
 * pass in an inflated root view, and its children are looked up by id, often lazily and then
 * cached in fields. Seat data comes from RoomManager's room data, and video visibility comes from
 * a shared map of uid strings to muted flags. The countdown, face checks and delayed hides run on
 * three Handlers, and destroy() clears all of them. Gift pricing is fetched at construction,
 * changeUIToLink and appendGift restart the countdown, and registerRoomPkListener routes PK start
 * and end through the same seat and video methods.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import app.gift.effect.model.GiftEffectModel;
import app.context.AppContextHolder;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.PickAo;
import com.obnotro.app.room.rook_pk.RoomPkListener;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.RoomChatFragment;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomCpGiftBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ArthurUtil;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkSwitchMsg;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CPViewHelper {
  private View rootView;
  private Activity mActivity;
  /**
   * Seat view holders, matched to seat views by hashCode; new ones are inserted at index 0 by
   * setOwnerSeatUI and setBossSeatUI.
   */
  public List<OrderSeatViewHolder> orderViewHolders = new ArrayList<>();
  /**
   * Caches the left seat's child views by resource id; each id is filled only the first time it is
   * missing, so later calls reuse the views found under the first seat view passed in.
   */
  public HashMap<Integer,View> ownerViewHashMap = new HashMap<>();
  public RecyclerView recyclerView_order_link;
  public CPMicroAdapter microAdapterLink;
  /**
   * Posts the two repeating face-check tasks on the main looper; faceCheck, changeToInit and
   * destroy clear it.
   */
  private Handler faceHandler = new Handler(Looper.getMainLooper());
  public boolean faceIsShow;
  /**
   * Runs the one-second link countdown; changeUIToLink, changeToInit and destroy clear it before
   * anything new is posted.
   */
  private Handler linkTimeHandler = new Handler(Looper.getMainLooper());
  /**
   * Set after a successful appendGift; while it is false, each countdown tick shows the send-gift
   * button again.
   */
  private boolean hasSendGift;
  public TextView tv_seat_price,tv_BossSeatcal_num,tv_pickAnchorcal_num;
  public ImageView cp_bossgift,cp_bossgift1;
  public LinearLayout lin_send_gift;
  public ImageView iv_camera_switch_left;
  public TextView tv_name_pickedAnchorName;
  public ImageView iv_small_pick_anchor_head;
  public TextView tv_link_time_down;
  public SVGAImageView svga_linking_heart;
  public ImageView svga_match_success;
  public ImageView iv_success;
  public TextView tv_success_anchor_name;
  public ImageView iv_success_anchor;
  public TextView tv_success_boss_name;
  public ImageView iv_success_bossseat;
  public View parent_link_success;
  public SVGAImageView svga_top_heart;
  public SVGAImageView svgaImageViewTimeBG;
  public View view_top_time;

  private View cp_left_voice;
  private View cp_left_video;
  public View ll_cal_left_layout,ll_cal_right_layout;
  private ICpView cpView;

  /**
   * Bound to the looper of the thread that constructs this helper; it runs the delayed hides of
   * the match banner and the emoji views.
   */
  private Handler handler = new Handler(Looper.myLooper());
  /**
   * Shared with the caller and keyed by "" + uid; true means that user's video is muted, and an
   * absent key is treated as muted by the seat and video methods.
   */
  private HashMap<String,Boolean> muteHashMap;
  /**
   * Uid whose remote surface is currently in the left or right preview; 0 means none, so the next
   * AddView call always creates a new surface.
   */
  private int leftUid,rightUid;
  /**
   * Seconds left in the current link countdown.
   */
  private int linkTime;
  public RoomContract.IView iView;
  /**
   * Set to true when a PK starts while the room owner is not on a mic seat.
   */
  private boolean lastNotOnline;
  /**
   * Makes the last-15-seconds background animation load only once per countdown; it is reset by
   * each changeUIToLink call.
   */
  private boolean time15First = true;
  /**
   * Last PK owner-mute state, so the toast only appears when the state changes; it starts false,
   * so a first false report is silent.
   */
  private boolean myMute;

  public void setLastNotOnline(boolean lastNotOnline) {
    this.lastNotOnline = lastNotOnline;
  }

  public boolean isLastNotOnline() {
    return lastNotOnline;
  }

  public void setHasSendGift(boolean hasSendGift) {
    this.hasSendGift = hasSendGift;
  }

  public boolean isHasSendGift() {
    return hasSendGift;
  }

  /**
   * Stores the collaborators and at once starts the gift-price request, so rootView must already
   * contain the cp_bossgift, cp_bossgift1 and tv_seat_price views when the response arrives.
   */
  public CPViewHelper(View view, ICpView cpView, HashMap<String,Boolean> muteHashMap,Activity activity,RoomContract.IView iView) {
    this.rootView = view;
    this.cpView = cpView;
    this.mActivity = activity;
    this.muteHashMap = muteHashMap;
    this.iView = iView;
    queryVmPickGift();
  }

  // 每100ms记录一次是否检测到人脸，3秒内一次都没有则发出 getFace=false 事件
  private void faceCheck(){
    // Clears any earlier sampling and checking loops so repeated calls never run two pairs at
    // once.
    faceHandler.removeCallbacksAndMessages(null);
    // Each sample taken while a face is visible adds one entry; only emptiness is read, so the
    // stored value does not matter.
    final List<Integer> list = new ArrayList<>();

    faceHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Re-posts this same runnable, so sampling repeats every 100 ms until the handler is
        // cleared.
        faceHandler.postDelayed(this::run,100);
        if (DataHandler.isFaceExistNow){
          list.add(0);
        }
      }
    }, 100);

    faceHandler.postDelayed(new Runnable() {
      @Override
      public void run() {

        // About 30 samples fall in each 3-second window; the event fires only if none of them saw
        // a face.
        if (list.size() == 0){
          LogUtil.loge("getFace"," getFace false");
          //三秒内没有检测到人脸
          EventBusBaseData data = new EventBusBaseData();
          data.KEY = EventBusBaseData.getFace;
          data.map = new HashMap<>();
          data.map.put("from","faceHandler");
          data.map.put("getFace","false");
          EventBus.getDefault().post(data);
        }
        // Starts the next window empty; without this a single earlier detection would suppress
        // every later event.
        list.clear();
        faceHandler.postDelayed(this::run,3000);
      }
    }, 3000);
  }

  public void queryVmPickGift() {
    PickAo pickAo = new PickAo();
    pickAo.userId = PelvobexUserModel.getUserId();
    // The result is the cheapest listed gift whose price is at least the room's boss seat price;
    // it is stored in room data, where getCpGiftInfo later reads it.
    RoomServiceProxy.queryVmPickGift(pickAo, new RetrofitCallback<List<RoomCpGiftBean>>() {
      @Override
      public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
      }

      @Override
      public void onSuccess(List<RoomCpGiftBean> beans) {
        // Drops the response when the activity is going away or the list is empty, leaving any
        // previously stored gift unchanged.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || beans == null || beans.size() == 0) {
          return;
        }
        // 选出价格不低于老板位价格的礼物中最便宜的一个
        RoomCpGiftBean cpGiftBean = null;
        // The first pass takes the first gift that qualifies. With a boss seat price of 100 and
        // gifts priced 50, 300 and 120, it picks 300.
        for (int i = 0; i < beans.size(); i++) {
          if (Integer.parseInt(beans.get(i).getGiftPrice()) >= RoomManager.getInstance().getRoomData().getRoomBean().bossSeatPrice) {
            cpGiftBean = beans.get(i);
            break;
          }
        }
        if (cpGiftBean != null) {
          // The second pass replaces the pick with any cheaper gift that still qualifies, so in
          // the example 120 wins. Prices are parsed with Integer.parseInt on each comparison.
          for (int i = 0; i < beans.size(); i++) {
            if (Integer.parseInt(cpGiftBean.getGiftPrice()) > Integer.parseInt(beans.get(i).getGiftPrice())
                && Integer.parseInt(beans.get(i).getGiftPrice()) >= RoomManager.getInstance().getRoomData().getRoomBean().bossSeatPrice) {
              cpGiftBean = beans.get(i);
            }
          }
        }
        // No gift reaches the boss seat price, so nothing is stored and the price views are left
        // as they were.
        if (cpGiftBean == null) {
          return;
        }
        RoomManager.getInstance().getRoomData().setRoomCpGiftBean(cpGiftBean);
        // The price label and both icons are set only when the gift has an image URL.
        if (!TextUtils.isEmpty(cpGiftBean.getGiftUrl())) {
          if (cp_bossgift == null) {
            cp_bossgift = rootView.findViewById(R.id.cp_bossgift);
          }
          if (cp_bossgift1 == null) {
            cp_bossgift1 = rootView.findViewById(R.id.cp_bossgift1);
          }
          if (tv_seat_price == null) {
            tv_seat_price = rootView.findViewById(R.id.tv_seat_price);
          }
          ImageUtils.loadImgThumb(cp_bossgift, cpGiftBean.getGiftUrl());
          ImageUtils.loadImgThumb(cp_bossgift1, cpGiftBean.getGiftUrl());
          tv_seat_price.setText(cpGiftBean.getGiftPrice());
        }
      }
    });
  }

  /**
   * Starts or restarts the link countdown from the given number of seconds. appendGift calls it
   * again with the server's new remaining time.
   */
  public void changeUIToLink(final int time) {
    LogUtil.logMethodLastLvel("changeUIToLink  " + time);

    linkTime = time;
    // A restarted countdown may enter the last 15 seconds again, so the one-shot animation flag is
    // re-armed.
    time15First = true;
    // Drops the previous countdown's pending tick, so two timers never decrement linkTime
    // together.
    linkTimeHandler.removeCallbacksAndMessages(null);
    if (svga_linking_heart == null) {
      svga_linking_heart = rootView.findViewById(R.id.svga_linking_heart);
    }
    svga_linking_heart.setVisibility(View.GONE);
    SVGUtils.loadAssetsImage(AppContextHolder.get(), "svga_linking_heart.svga", svga_linking_heart);
    if (view_top_time == null) {
      view_top_time = rootView.findViewById(R.id.view_top_time);
    }
    if (tv_link_time_down == null) {
      tv_link_time_down = rootView.findViewById(R.id.tv_link_time_down);
    }
    view_top_time.setVisibility(View.VISIBLE);
    if (svgaImageViewTimeBG == null) {
      svgaImageViewTimeBG = rootView.findViewById(R.id.svga_top_time_bg);
    }
    // Shows the static timer background; the animated one replaces it only in the last 15 seconds.
    svgaImageViewTimeBG.setImageResource(R.drawable.ivcproom_top_timebg);

    if (svga_top_heart == null) {
      svga_top_heart = rootView.findViewById(R.id.svga_top_heart);
    }
    SVGUtils.loadAssetsImage(AppContextHolder.get(),"heart_top_cp.svga",svga_top_heart);


    // TimeUtils takes milliseconds, so the seconds are multiplied by 1000.
    String timeShow_s = TimeUtils.getTimeShow_s(linkTime * 1000);
    tv_link_time_down.setText(timeShow_s);

    // Fills the gift button from the stored cheapest qualifying gift before the button is shown.
    getCpGiftInfo();

    showGiftBtn(true);
    linkTimeHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // First tick after one second. From 20 seconds the label reads 19, and the 15-second
        // animation starts on the fifth tick.
        linkTime--;
        if (!hasSendGift) {
          showGiftBtn(true);
        }
        // Never shows a negative time, even if the countdown started at 0 or below.
        if (linkTime >= 0) {
          String timeShow_s = TimeUtils.getTimeShow_s(linkTime * 1000);
          tv_link_time_down.setText(timeShow_s);
        }
        // The background animation switch happens once per countdown, on the first tick at or
        // below 15.
        if (linkTime <= 15 && time15First) {
          time15First = false;
          SVGUtils.loadAssetsImage(AppContextHolder.get(), "cproom_time_top_bg.svga", svgaImageViewTimeBG);
        }
        // Re-posts itself every second while time remains; at 0 or below, the countdown stops
        // here.
        if (linkTime > 0) {
          linkTimeHandler.postDelayed(this::run, 1000);
        } else {
          // Only the boss seat client ends the link locally by resetting its view to the initial
          // UI; all clients hide the gift button.
          if (RoomManager.getInstance().getRoomData().selfIsBossSeat()){
            finishLink();
          }
          showGiftBtn(false);
        }
      }
    }, 1000);
  }


  /**
   * Binds the gift button's icon, "+N s" label and price to the stored gift, then wires the click
   * to open the gift dialog from the boss context.
   */
  private void getCpGiftInfo() {
    final ImageView iv_show_gift = rootView.findViewById(R.id.iv_show_gift);
    final TextView tv_countdown_time = rootView.findViewById(R.id.tv_countdown_time);
    final TextView tv_countdown_time_price = rootView.findViewById(R.id.tv_countdown_time_price);
    final LinearLayout lin_time = rootView.findViewById(R.id.lin_add_time);

    PickAo giftBean = new PickAo();
    giftBean.userId = PelvobexUserModel.getUserId();

    RoomCpGiftBean roomCpGiftBean = RoomManager.getInstance().getRoomData().getRoomCpGiftBean();
    // With a stored gift, the click goes on lin_send_gift; otherwise the click goes on
    // lin_add_time and the fields are filled only if a gift has been stored by the time of the
    // second read.
    if (RoomManager.getInstance().getRoomData().getRoomCpGiftBean() != null) {
      if (!TextUtils.isEmpty(roomCpGiftBean.getGiftUrl())) {
        ImageUtils.loadImgThumb(iv_show_gift, roomCpGiftBean.getGiftUrl());
      }
      // The gift's appendDuration is passed to ArthurUtil.div2 with "1000" and shown with a
      // leading "+" and a trailing "s".
      tv_countdown_time.setText("+" + ArthurUtil.div2(roomCpGiftBean.getAppendDuration(), "1000") + "s");
      tv_countdown_time_price.setText(roomCpGiftBean.getGiftPrice());
      rootView.findViewById(R.id.lin_send_gift).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
          // The gift dialog is opened through EventBus rather than directly; channelType 1 and
          // showFromBoss are the request's parameters.
          roomGiftDialogBean.channelType = 1;
          roomGiftDialogBean.showFromBoss = true;
          EventBus.getDefault().post(roomGiftDialogBean);
        }
      });

    } else {
      RoomCpGiftBean roomCpGiftBean1 = RoomManager.getInstance().getRoomData().getRoomCpGiftBean();
      if (roomCpGiftBean1 != null) {
        if (!TextUtils.isEmpty(roomCpGiftBean1.getGiftUrl())) {
          ImageUtils.loadImgThumb(iv_show_gift, roomCpGiftBean1.getGiftUrl());
        }
        tv_countdown_time.setText("+" + ArthurUtil.div2(roomCpGiftBean1.getAppendDuration(), "1000") + "s");
        tv_countdown_time_price.setText(roomCpGiftBean1.getGiftPrice());
      }
      lin_time.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
          roomGiftDialogBean.channelType = 1;
          roomGiftDialogBean.showFromBoss = true;
          EventBus.getDefault().post(roomGiftDialogBean);
        }
      });

    }
  }

  /**
   * Plays a gift effect over the left (picked anchor) preview through RoomService; nothing happens
   * if the layout has no such container.
   */
  public void showGiftLinkingAnchor(FragmentActivity mActivity, RelativeLayout rlRootView, GiftEffectModel
      msgSendGiftEvent, int orderNo) {
    ViewGroup layout = rootView.findViewById(R.id.parent_video_preview_left);
    if (layout == null) {
      return;
    }
    ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, layout, msgSendGiftEvent, orderNo);
  }

  /**
   * Same as showGiftLinkingAnchor, but anchored to the right (boss seat) preview.
   */
  public void showGiftLinkingBoss(FragmentActivity mActivity, RelativeLayout rlRootView, GiftEffectModel
      msgSendGiftEvent, int orderNo) {
    ViewGroup layout = rootView.findViewById(R.id.parent_video_preview_right);
    if (layout == null) {
      return;
    }
    ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, layout, msgSendGiftEvent, orderNo);
  }

  /**
   * Returns the linking area to its idle state: timers, hearts and top bars are hidden, and the
   * tracked uids are reset.
   */
  public void changeToInit() {
    // With no picked anchor, the local user goes back to voice mode and stops sending video.
    if (RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean() == null){
      DataHandler.setCproom_localstate_isvoice(true);
      IVoiceStreamService.getInstance().muteLocalVideoStream(true);
    }

    ImageView iv_camera_switch_right = rootView.findViewById(R.id.iv_camera_switch_right);
    iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_close);
    iv_camera_switch_right.setVisibility(View.GONE);

    // Face sampling continues only for a user still on one of the two linking seats.
    if ( ! RoomManager.getInstance().getRoomData().selfIsBossSeat() && ! RoomManager.getInstance().getRoomData().selfIsAnchorPicked()){
      faceHandler.removeCallbacksAndMessages(null);
    }

    rootView.findViewById(R.id.cp_pick_time_top).setVisibility(View.GONE);
    SVGAImageView svga_linking_heart = rootView.findViewById(R.id.svga_linking_heart);
    svga_linking_heart.setVisibility(View.GONE);
    svga_linking_heart.stopAnimation(true);
    rootView.findViewById(R.id.view_top_time).setVisibility(View.GONE);

    // Zeroing both uids makes the next AddView call create a new surface even if the same user
    // returns.
    leftUid = 0; rightUid = 0;

    linkTimeHandler.removeCallbacksAndMessages(null);
  }

  /**
   * The left seat belongs to the picked anchor; isMute true shows the voice layout and false shows
   * the video layout.
   */
  public void ownerSeatMuteVideo(boolean isMute) {
    if (isMute) {
      hideOwnerVideo();
    } else {
      showOwnerVideo();
    }
  }

  public void bossSeatMuteVideo(boolean isMute) {
    if (isMute) {
      hideBossSeatVideo();
    } else {
      showBossSeatVideo();
    }
  }

  /**
   * Switches the right card to voice layout and detaches its surface. The local camera is muted
   * only when this client is the boss seat.
   */
  public void hideBossSeatVideo() {
    LogUtil.logMethodLastLvel("hideBossSeatVideo  ");
    if (RoomManager.getInstance().getRoomData().selfIsBossSeat()){
      IVoiceStreamService.getInstance().muteLocalVideoStream(true);
    }
    ImageView iv_camera_switch_right = rootView.findViewById(R.id.iv_camera_switch_right);
    iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_close);
    rootView.findViewById(R.id.cp_right_voice).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.cp_right_video).setVisibility(View.GONE);
    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_right);
    // Removing the surface leaves the container empty, so parent_video_preview_rightAddView
    // rebuilds it later even for the same uid.
    vgParent.removeAllViews();
  }


  /**
   * Left-card counterpart of hideBossSeatVideo. The local stream is muted only when this client is
   * the picked anchor.
   */
  public void hideOwnerVideo() {
    if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()){
      IVoiceStreamService.getInstance().muteLocalVideoStream(true);
    }

    LogUtil.logMethodLastLvel("cp_left_video showOwnerVideo VISIBLE");
    if (iv_camera_switch_left == null) {
      iv_camera_switch_left = rootView.findViewById(R.id.iv_camera_switch_left);
    }
    iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_close);

    if (cp_left_voice == null) {
      cp_left_voice = rootView.findViewById(R.id.cp_left_voice);
    }
    cp_left_voice.setVisibility(View.VISIBLE);
    if (cp_left_video == null) {
      cp_left_video = rootView.findViewById(R.id.cp_left_video);
    }
    cp_left_video.setVisibility(View.GONE);

    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_left);
    vgParent.removeAllViews();
  }

  /**
   * Plays a 2.5-second "matched" banner with both users' names and avatars, but only when the
   * order room state is 4 and both seat users are known.
   */
  public void showMatchSuccess() {

    if (RoomManager.getInstance().getRoomData().getOrederRoomState() != 4) {
      return;
    }

    final UserInfoBean bossSeatUserInfoBean = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
    UserInfoBean pickedUserInfoBean = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();

    if (bossSeatUserInfoBean == null || pickedUserInfoBean == null) {
      return;
    }
    // The banner's views are looked up together the first time, keyed on parent_link_success
    // alone.
    if (parent_link_success == null) {
      parent_link_success = rootView.findViewById(R.id.parent_link_success);
      iv_success = rootView.findViewById(R.id.iv_success);
      tv_success_anchor_name = rootView.findViewById(R.id.tv_success_anchor_name);
      tv_success_boss_name = rootView.findViewById(R.id.tv_success_boss_name);
      iv_success_anchor = rootView.findViewById(R.id.iv_success_anchor);
      iv_success_bossseat = rootView.findViewById(R.id.iv_success_bossseat);
      svga_match_success = rootView.findViewById(R.id.svga_match_success);
    }

    // 连接成功
    svga_match_success.setVisibility(View.VISIBLE);
    parent_link_success.setVisibility(View.VISIBLE);

    // Grows from nothing to full size around each view's centre over 500 ms, easing out.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1,
        0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(500);
    scaleAnimation.setInterpolator(new DecelerateInterpolator());
    iv_success.startAnimation(scaleAnimation);
    svga_match_success.startAnimation(scaleAnimation);


    tv_success_anchor_name.setText(pickedUserInfoBean.nickname);
    tv_success_boss_name.setText(bossSeatUserInfoBean.nickname);

    // The anchor avatar slides in from four of its own widths to the left, and the boss avatar
    // from four widths to the right, both over 500 ms.
    TranslateAnimation translateAnimationAnchor = new TranslateAnimation(Animation.RELATIVE_TO_SELF
        , -4f, Animation.RELATIVE_TO_SELF
        , 0f, Animation.RELATIVE_TO_SELF
        , 0f, Animation.RELATIVE_TO_SELF
        , 0f);
    TranslateAnimation translateAnimationBoss = new TranslateAnimation(Animation.RELATIVE_TO_SELF
        , 4f, Animation.RELATIVE_TO_SELF
        , 0f, Animation.RELATIVE_TO_SELF
        , 0f, Animation.RELATIVE_TO_SELF
        , 0f);
    translateAnimationAnchor.setDuration(500);
    translateAnimationBoss.setDuration(500);
    iv_success_anchor.startAnimation(translateAnimationAnchor);
    iv_success_bossseat.startAnimation(translateAnimationBoss);

    ImageUtils.loadImg(iv_success_anchor, pickedUserInfoBean.headImg);
    ImageUtils.loadImg(iv_success_bossseat, bossSeatUserInfoBean.headImg);

    // Hides the banner 2.5 s later unless the activity has been destroyed by then.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isDestroyed()) {
          return;
        }
        svga_match_success.setVisibility(View.GONE);
        parent_link_success.setVisibility(View.GONE);
      }
    }, 2500);

  }

  /**
   * Shows or hides the two gift-point counters, fills their values from the seat beans, and wires
   * each one to open its own seat's points popup.
   */
  public void showLLCallWhenLinking(){
    if (tv_pickAnchorcal_num == null) {
      tv_pickAnchorcal_num = rootView.findViewById(R.id.tv_pickAnchorcal_num);
      tv_BossSeatcal_num = rootView.findViewById(R.id.tv_BossSeatcal_num);
      ll_cal_left_layout = rootView.findViewById(R.id.ll_cal_left_layout);
      ll_cal_right_layout = rootView.findViewById(R.id.ll_cal_right_layout);
    }
    // The counters are visible only when AppActivityManager's counterState is 1.
    if (AppActivityManager.getInstance().counterState == 1){
      ll_cal_left_layout.setVisibility(View.VISIBLE);
      ll_cal_right_layout.setVisibility(View.VISIBLE);
    }else {
      ll_cal_left_layout.setVisibility(View.GONE);
      ll_cal_right_layout.setVisibility(View.GONE);
    }

    MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
    if (anchorPicedMicoBean != null){
      tv_pickAnchorcal_num.setText(String.valueOf(anchorPicedMicoBean.getGiftPoints()));
      // The listener captures the bean as it is now, so the popup shows this object even after the
      // seats change, until this method runs again.
      ll_cal_left_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showRoomCalPop(anchorPicedMicoBean);
        }
      });
    }
    MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
    if (bossSeatMicroBean != null) {
      tv_BossSeatcal_num.setText(String.valueOf(bossSeatMicroBean.getGiftPoints()));
      ll_cal_right_layout.setOnClickListener(new View.OnClickListener() {
      @Override
        public void onClick(View v) {
          showRoomCalPop(bossSeatMicroBean);
        }
      });
    }

  }

  public void showRoomCalPop(MicroBean microBean){
    RoomCalPop roomCalPop = new RoomCalPop(mActivity,microBean);
    roomCalPop.show();
  }

  /**
   * Puts video on the left card. The picked anchor shows its own camera; every other client shows
   * the anchor's remote stream unless the mute map says muted.
   */
  public void showOwnerVideo() {
    LogUtil.logMethodLastLvel("showOwnerVideo");
    if (iv_camera_switch_left == null) {
      iv_camera_switch_left = rootView.findViewById(R.id.iv_camera_switch_left);
    }
    iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_open);

    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_left);
    showLeftVoice(View.GONE,View.VISIBLE);
    // Local path: starts face sampling, marks video mode, unmutes the local stream, calls
    // changeRole(2), and puts a local surface at index 0.
    if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
      faceCheck();
      DataHandler.setCproom_localstate_isvoice(false);
      IVoiceStreamService.getInstance().muteLocalVideoStream(false);
      IVoiceStreamService.getInstance().changeRole(2);
      SurfaceView surfaceView = ServiceLocator.get(IArgoraService.class).creatSurfaceView();
      vgParent.removeAllViews();
      vgParent.addView(surfaceView, 0);
      rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
      rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
      CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_left);
      MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
      if (anchorPicedMicoBean != null) {
        ImageUtils.onBlurCover(anchorPicedMicoBean.userInfo.avatarUrl, camdyImageView, 3, 10);
      }
    } else {
      rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
      CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_left);
      MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
      if (anchorPicedMicoBean != null) {
        ImageUtils.onBlurCover(anchorPicedMicoBean.userInfo.avatarUrl, camdyImageView, 3, 10);
      }

      if (anchorPicedMicoBean != null) {
        // This evaluates true when the anchor's uid is missing from the mute map or maps to true;
        // in that case the card falls back to voice layout and the method returns before updating
        // the counters.
        if ( muteHashMap.containsKey(""+ anchorPicedMicoBean.userInfo.uid) && ! muteHashMap.containsKey(""+ anchorPicedMicoBean.userInfo.uid) || (muteHashMap.containsKey(""+ anchorPicedMicoBean.userInfo.uid) ? muteHashMap.get(""+ anchorPicedMicoBean.userInfo.uid) : true)){
          hideOwnerVideo();
          return;
        }else {
          // An unmuted anchor gets a remote surface; the AddView call skips the work if the same
          // uid is already shown.
          parent_video_preview_leftAddView((int) anchorPicedMicoBean.userInfo.uid);
        }
      }
      if (anchorPicedMicoBean != null && muteHashMap.containsKey(""+ anchorPicedMicoBean.userInfo.uid) && muteHashMap.get(""+ anchorPicedMicoBean.userInfo.uid)) {
          hideOwnerVideo();
      }
    }
    // Reached on every path except the early return for a muted remote anchor.
    showLLCallWhenLinking();
  }

  /**
   * Attaches the remote video of the given uid to the left preview and hides the connecting
   * overlay. The call is skipped when a surface is already shown for the same uid.
   */
  public void parent_video_preview_leftAddView(int uid){
    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_left);
    if (vgParent == null){
      return;
    }
    // An empty container means the surface was removed, for example by hideOwnerVideo, so it is
    // recreated even when the uid matches leftUid.
    if (vgParent.getChildCount() > 0 && uid == leftUid){
      return;
    }
    SurfaceView surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, false);
    vgParent.removeAllViews();
    vgParent.addView(surfaceView, 0);
    rootView.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
    rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
    rootView.findViewById(R.id.card_content_left_parent).setVisibility(View.VISIBLE);
    leftUid  = uid;
  }

  /**
   * Right-side counterpart of the left AddView. The second createRemoteVideo argument is false
   * during a PK and true otherwise.
   */
  public void parent_video_preview_rightAddView(int uid){
    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_right);
    if (vgParent == null){
      return;
    }
    if (vgParent.getChildCount() > 0 && uid == rightUid){
      return;
    }
    vgParent.removeAllViews();
    SurfaceView surfaceView  ;
    if (RoomManager.getInstance().cpRoomIsPk()){
     surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, false);
    }else {
      surfaceView = IVoiceStreamService.getInstance().createRemoteVideo(uid, true);
    }
    vgParent.addView(surfaceView, 0);
    rootView.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
    rootView.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
    rootView.findViewById(R.id.card_content_right_parent).setVisibility(View.VISIBLE);
    rightUid = uid;
  }

  /**
   * Sets the left card's voice and video layouts to the two visibilities given; callers pass one
   * as VISIBLE and the other as GONE.
   */
  private void showLeftVoice(int voiceVISIBLE,int videoVISIBLE){
    LogUtil.logMethodLastLvel("showLeftVoice " + (voiceVISIBLE == View.VISIBLE));
    if (cp_left_voice == null) {
      cp_left_voice = rootView.findViewById(R.id.cp_left_voice);
    }
    cp_left_voice.setVisibility(voiceVISIBLE);
    if (cp_left_video == null) {
      cp_left_video = rootView.findViewById(R.id.cp_left_video);
    }
    cp_left_video.setVisibility(videoVISIBLE);
  }

  /**
   * Puts video on the right card: the local camera when this client is the boss seat, or otherwise
   * the boss's remote stream, subject to the mute map.
   */
  public synchronized void showBossSeatVideo() {
    LogUtil.loge("PKEvent", "showBossSeatVideo");
    ImageView iv_camera_switch_right = rootView.findViewById(R.id.iv_camera_switch_right);
    iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_open);
    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_right);
    rootView.findViewById(R.id.cp_right_voice).setVisibility(View.GONE);
    rootView.findViewById(R.id.cp_right_video).setVisibility(View.VISIBLE);

    // Local path, like showOwnerVideo, but it also shows the right camera toggle in its open
    // state.
    if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
      DataHandler.setCproom_localstate_isvoice(false);
      faceCheck();
      showRightCameraSwitch();
      IVoiceStreamService.getInstance().changeRole(2);
      IVoiceStreamService.getInstance().muteLocalVideoStream(false);
      vgParent.removeAllViews();
      SurfaceView surfaceView = ServiceLocator.get(IArgoraService.class).creatSurfaceView();
      vgParent.addView(surfaceView, 0);
      rootView.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
      CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_right);
      MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
      if (bossSeatMicroBean != null) {
        ImageUtils.onBlurCover(bossSeatMicroBean.userInfo.avatarUrl, camdyImageView, 3, 10);
      }

    } else {
      rootView.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
      CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_right);
      MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
      if (bossSeatMicroBean != null) {
        ImageUtils.onBlurCover(bossSeatMicroBean.userInfo.avatarUrl, camdyImageView, 3, 10);
      }

      if (bossSeatMicroBean != null){
        // True when the boss uid is absent from the mute map or maps to true; the card then drops
        // to voice layout and the method returns before updating the counters.
        if ( muteHashMap.containsKey(""+ bossSeatMicroBean.userInfo.uid) && ! muteHashMap.containsKey(""+ bossSeatMicroBean.userInfo.uid) || (muteHashMap.containsKey(""+ bossSeatMicroBean.userInfo.uid) ? muteHashMap.get(""+ bossSeatMicroBean.userInfo.uid) : true)){
          hideBossSeatVideo();
          return;
        }else {
          parent_video_preview_rightAddView((int) bossSeatMicroBean.userInfo.uid);
        }
      }else {
        LogUtil.logMethodLastLvel("ownerMicoBean  is null");
      }
    }

    showLLCallWhenLinking();
  }


  /**
   * Clears the tracked uids only; the views and timers are left as they are.
   */
  public void finish() {
    leftUid = 0; rightUid = 0;
  }

  /**
   * Delegates the reset to the ICpView, which the countdown calls when the boss seat's time runs
   * out.
   */
  public void finishLink() {
    cpView.changeStateToInitialUI();
  }

  /**
   * The send-gift button is shown only to the boss seat, and only when show is true; every other
   * case hides it.
   */
  public void showGiftBtn(boolean show){
    if (lin_send_gift == null){
      lin_send_gift = rootView.findViewById(R.id.lin_send_gift);
    }
    if (svga_linking_heart == null){
      svga_linking_heart = rootView.findViewById(R.id.svga_linking_heart);
    }
    if (show && RoomManager.getInstance().getRoomData().selfIsBossSeat()){
      svga_linking_heart.setVisibility(View.GONE);
      lin_send_gift.setVisibility(View.VISIBLE);
    }else {
      lin_send_gift.setVisibility(View.GONE);
    }
  }

  /**
   * Extends the current link by sending a gift to the picked anchor. Nothing is sent when no
   * anchor is picked.
   */
  public void appendGift(String giftId){
    MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
    if (anchorPicedMicoBean == null ) {
      return;
    }

    PickAo giftBean =  new PickAo();
    giftBean.roomId = RoomManager.getInstance().getMyRoomId();
    giftBean.userId = PelvobexUserModel.getUserId();
    giftBean.targetAppId = String.valueOf(anchorPicedMicoBean.userInfo.appId);
    giftBean.targetUserId =anchorPicedMicoBean.userInfo.userId;
    giftBean.pickId = String.valueOf(RoomManager.getInstance().getRoomData().getPickId());
    giftBean.giftId = giftId;
    RoomServiceProxy.appendPick(giftBean, new RetrofitCallback<PickGiftBean>() {
      @Override
      public void onSuccess(PickGiftBean roomAppendGiftBeans) {
        if (roomAppendGiftBeans == null) return;
        // The server's tick time is in milliseconds; 45000 restarts the countdown at 45 s and
        // marks that a gift was sent.
        int time = (int) (roomAppendGiftBeans.getTickTime() / 1000);
        hasSendGift = true;
        changeUIToLink(time);
      }
    });
  }

  /**
   * The right camera toggle is shown, in its open state, only to the boss seat; every other client
   * gets it hidden and closed.
   */
  public void showRightCameraSwitch(){
    ImageView iv_camera_switch_right = rootView.findViewById(R.id.iv_camera_switch_right);
    if (RoomManager.getInstance().getRoomData().selfIsBossSeat()){
      iv_camera_switch_right.setVisibility(View.VISIBLE);
      iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_open);
    }else {
      iv_camera_switch_right.setVisibility(View.GONE);
      iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_close);
    }

  }


  /**
   * 刷新左侧（被选主播）座位的UI
   */
  public void setOwnerSeatUI(Context mActivity, MicroBean microBean, View view) {
    // Finds the holder already built for this exact seat view; one is created below only when the
    // seat is occupied.
    OrderSeatViewHolder orderSeatViewHolder = null;
    for (OrderSeatViewHolder viewHolder : orderViewHolders) {
      if (viewHolder.getView().hashCode() == view.hashCode()) {
        orderSeatViewHolder = viewHolder;
        break;
      }
    }

    if (! ownerViewHashMap.containsKey(R.id.parent_boss_null)){
      ownerViewHashMap.put(R.id.parent_boss_null,view.findViewById(R.id.parent_boss_null));
    }
    if (! ownerViewHashMap.containsKey(R.id.iv_micro_tip_boss)){
      ownerViewHashMap.put(R.id.iv_micro_tip_boss,view.findViewById(R.id.iv_micro_tip_boss));
    }
    if (! ownerViewHashMap.containsKey(R.id.parent_boss_hadPerson)){
      ownerViewHashMap.put(R.id.parent_boss_hadPerson,view.findViewById(R.id.parent_boss_hadPerson));
    }

    if (! ownerViewHashMap.containsKey(R.id.iv_boss_null)){
      ownerViewHashMap.put(R.id.iv_boss_null,view.findViewById(R.id.iv_boss_null));
    }


    View parent_boss_null = ownerViewHashMap.get(R.id.parent_boss_null);
    View iv_micro_tip_boss = ownerViewHashMap.get(R.id.iv_micro_tip_boss);
    ImageView iv_boss_null = (ImageView) ownerViewHashMap.get(R.id.iv_boss_null);
    View parent_boss_hadPerson = ownerViewHashMap.get(R.id.parent_boss_hadPerson);
    // A seat counts as occupied only when it has user info with a non-empty userId.
    if (microBean.userInfo != null && ! TextUtils.isEmpty(microBean.userInfo.userId)) {

      // The picked anchor's own layout follows the local voice flag; other clients follow the mute
      // map.
      if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
        if (DataHandler.isCproom_localstate_isvoice()) {
          showLeftVoice(View.VISIBLE,View.GONE);
        } else {
          showLeftVoice(View.GONE,View.VISIBLE);
        }
      } else {
        String uidss = "" + microBean.userInfo.uid;
        boolean isMute;
        if (muteHashMap.containsKey(uidss)){
            isMute = muteHashMap.get(uidss);
        }else {
          // A uid the map has not reported yet is treated as muted, so the voice layout shows
          // until video is confirmed.
          isMute = true;
          LogUtil.logMethodLastLvel("showLeftVoice  containsKey null  " + uidss);
        }

        if (isMute) {
          LogUtil.logMethodLastLvel("cp_left_voice  userinfo mute VISIBLE ");
          showLeftVoice(View.VISIBLE,View.GONE);
        } else {
          showLeftVoice(View.GONE,View.VISIBLE);
        }
      }

      parent_boss_null.setVisibility(View.GONE);
      parent_boss_hadPerson.setVisibility(View.VISIBLE);
      if (orderSeatViewHolder == null) {
        orderSeatViewHolder = new OrderSeatViewHolder(mActivity, view);
        orderViewHolders.add(0, orderSeatViewHolder);
      }
      orderSeatViewHolder.refreshView(microBean);

      if (tv_name_pickedAnchorName == null) {
        tv_name_pickedAnchorName = rootView.findViewById(R.id.tv_name_pickedAnchorName);
      }
      tv_name_pickedAnchorName.setText(microBean.userInfo.userName);

      if (iv_small_pick_anchor_head == null) {
        iv_small_pick_anchor_head = rootView.findViewById(R.id.iv_small_pick_anchor_head);
      }
      ImageUtils.loadImg(iv_small_pick_anchor_head, microBean.userInfo.avatarUrl);
    } else {
      showLeftVoice(View.VISIBLE,View.GONE);

      parent_boss_null.setVisibility(View.VISIBLE);
      // An empty seat shows the mute tip when the seat is muted, but a locked seat (status 2)
      // hides it and shows the lock image.
      iv_micro_tip_boss.setVisibility(microBean.isMute() ? View.VISIBLE : View.GONE);
      parent_boss_hadPerson.setVisibility(View.GONE);

      if (microBean.status == 2) {
        iv_boss_null.setImageResource(R.drawable.iv_boss_seat_lock);
        iv_micro_tip_boss.setVisibility(View.GONE);
      } else {
        iv_boss_null.setImageResource(R.drawable.iv_cp_owner_head);
      }
    }

    if (iv_camera_switch_left == null) {
      iv_camera_switch_left = rootView.findViewById(R.id.iv_camera_switch_left);
    }
    // Only the picked anchor can toggle its own camera, so the switch is hidden for everyone else.
    if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()){
      iv_camera_switch_left.setVisibility(View.VISIBLE);
    }else {
      iv_camera_switch_left.setVisibility(View.GONE);
    }

    if (DataHandler.isCproom_localstate_isvoice()){
      iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_close);
    }else {
      iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_open);
    }

    // The toggle flips the shared local-voice flag and then shows or hides the left video to
    // match.
    iv_camera_switch_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (DataHandler.isCproom_localstate_isvoice()){
          DataHandler.setCproom_localstate_isvoice(false);
          iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_open);
          showOwnerVideo();
        }else {
          DataHandler.setCproom_localstate_isvoice(true);
          iv_camera_switch_left.setImageResource(R.drawable.iv_cp_camera_close);
          hideOwnerVideo();
        }
      }
    });
  }



  /**
   * Renders the right (boss) seat card: occupied seats get the user's name and avatar, empty seats
   * get lock, price or free-card styling, and the camera toggle is wired through a permission
   * check.
   */
  public void setBossSeatUI(Context mActivity, MicroBean microBean, View view) {
    OrderSeatViewHolder orderSeatViewHolder = null;
    for (OrderSeatViewHolder viewHolder : orderViewHolders) {
      if (viewHolder.getView().hashCode() == view.hashCode()) {
        orderSeatViewHolder = viewHolder;
        break;
      }
    }
    View parent_boss_null = view.findViewById(R.id.parent_boss_null);
    View iv_micro_tip_boss = view.findViewById(R.id.iv_micro_tip_boss);
    ImageView iv_boss_null= parent_boss_null.findViewById(R.id.iv_boss_null);
    View parent_boss_hadPerson = view.findViewById(R.id.parent_boss_hadPerson);
    if ( microBean.userInfo != null  && ! TextUtils.isEmpty(microBean.userInfo.userId)) {
      if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
        if (DataHandler.isCproom_localstate_isvoice()) {
          rootView.findViewById(R.id.cp_right_voice).setVisibility(View.VISIBLE);
          rootView.findViewById(R.id.cp_right_video).setVisibility(View.GONE);
        } else {
          rootView.findViewById(R.id.cp_right_voice).setVisibility(View.GONE);
          rootView.findViewById(R.id.cp_right_video).setVisibility(View.VISIBLE);
        }
      } else {
        String uids = "" + microBean.userInfo.uid;
        // As on the left card, a uid missing from the mute map counts as muted.
        boolean isMute = muteHashMap.containsKey(uids) ? muteHashMap.get(uids) : true;
        if (isMute) {
          rootView.findViewById(R.id.cp_right_voice).setVisibility(View.VISIBLE);
          rootView.findViewById(R.id.cp_right_video).setVisibility(View.GONE);
        } else {
          rootView.findViewById(R.id.cp_right_voice).setVisibility(View.GONE);
          rootView.findViewById(R.id.cp_right_video).setVisibility(View.VISIBLE);
        }
      }
      parent_boss_null.setVisibility(View.GONE);
      parent_boss_hadPerson.setVisibility(View.VISIBLE);
      if (orderSeatViewHolder == null) {
        orderSeatViewHolder = new OrderSeatViewHolder(mActivity, view);
        orderViewHolders.add(0, orderSeatViewHolder);
      }
      orderSeatViewHolder.refreshView(microBean);
      TextView tv_name_BossSeatName = rootView.findViewById(R.id.tv_name_BossSeatName);
      tv_name_BossSeatName.setText(microBean.userInfo.userName);
      ImageUtils.loadImg(rootView.findViewById(R.id.iv_small_pick_boss_head), microBean.userInfo.avatarUrl);
    } else {
      rootView.findViewById(R.id.cp_right_voice).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.cp_right_video).setVisibility(View.GONE);

      parent_boss_null.setVisibility(View.VISIBLE);
      iv_micro_tip_boss.setVisibility(microBean.isMute() ? View.VISIBLE : View.GONE);

      LogUtil.logMethodLastLvel("setBossSeatUI   " + new Gson().toJson(RoomManager.getInstance().getRoomData().getMicroBeans()));
        // Empty boss seats use colour styling when the room has an anchor and grey styling when it
        // has none; status 2 replaces the image with the lock in both cases.
        boolean hadAnchor =  RoomManager.getInstance().getRoomData().cpRoomHadAnchor();

      if (hadAnchor){
        iv_boss_null.setImageResource(R.drawable.iv_boss_seat);
        parent_boss_null.findViewById(R.id.ll_free_card).setBackgroundResource(R.drawable.shape_ffd953_ff912c);
        parent_boss_null.findViewById(R.id.ll_price_card).setBackgroundResource(R.drawable.shape_ffd953_ff912c);
        if (microBean.status  == 2) {
          iv_boss_null.setImageResource(R.drawable.iv_boss_seat_lock);
          iv_micro_tip_boss.setVisibility(View.GONE);
        }
      }else {
        iv_boss_null.setImageResource(R.drawable.iv_boss_seat_noperson);
        parent_boss_null.findViewById(R.id.ll_free_card).setBackgroundResource(R.drawable.shape_bdbdbd_d0d0d0);
        parent_boss_null.findViewById(R.id.ll_price_card).setBackgroundResource(R.drawable.shape_bdbdbd_d0d0d0);
        if (microBean.status  == 2) {
          iv_boss_null.setImageResource(R.drawable.iv_boss_seat_lock);
          iv_micro_tip_boss.setVisibility(View.GONE);
        }
      }

      // A non-zero DataHandler.bossGiftbagNum shows the free-seat card instead of the price card.
      if (DataHandler.bossGiftbagNum != 0){
        parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.VISIBLE);
        parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.GONE);
        TextView tv_cpcard_num = parent_boss_null.findViewById(R.id.tv_cpcard_num);
        tv_cpcard_num.setText(AppContextHolder.get().getString(R.string.str_free_seat_cp,""));
      }else {
        parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.GONE);
        parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.VISIBLE);
      }

      // Runs last, so a locked seat hides both cards whatever the earlier choice was.
      if (microBean.status  == 2){
        parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.GONE);
        parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.GONE);
      }

    }

    ImageView iv_camera_switch_right = rootView.findViewById(R.id.iv_camera_switch_right);
    if (DataHandler.isCproom_localstate_isvoice()) {
      iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_close);
    } else {
      iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_open);
    }
    iv_camera_switch_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The switch flips voice and video only after camera and audio permissions are granted; a
        // denial leaves everything as it is.
        iView.checkCemeraAudioPermission(new XYPermissionProxyFragment.OnRationalListener() {
          @Override
          public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            if (DataHandler.isCproom_localstate_isvoice()) {
              DataHandler.setCproom_localstate_isvoice(false);
              iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_open);
              showBossSeatVideo();
            } else {
              DataHandler.setCproom_localstate_isvoice(true);
              iv_camera_switch_right.setImageResource(R.drawable.iv_cp_camera_close);
              hideBossSeatVideo();
            }
          }

          @Override
          public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

          }
        });
      }
    });
  }


  /**
   * Wires taps on the two linking cards to the seat click handler. Nothing is wired if the layout
   * has no card_anchor.
   */
  public void setLinkingClick() {
    if (rootView.findViewById(R.id.card_anchor) == null ){
      return;
    }
    View card_anchor = rootView.findViewById(R.id.card_anchor);
    View card_boss = rootView.findViewById(R.id.card_boss);
     card_anchor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
        if (anchorPicedMicoBean != null) {
          cpView.onMicroItemClick(anchorPicedMicoBean);
        }
      }
    });
    card_boss.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Boss card taps count only when the order room state is 4, while anchor card taps count
        // whenever an anchor is picked.
        if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4) {
          MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
          if (bossSeatMicroBean != null) {
            cpView.onMicroItemClick(bossSeatMicroBean);
          }
        }
      }
    });
  }


  /**
   * During a PK, puts the room owner on the left card as the picked anchor.
   */
  private void setPkOwenInfoAndUI(){
    if (RoomManager.getInstance().getRoomData().isOwner()){
      // An owner who is not on a mic seat is asked to take one through an EventBus string event,
      // and lastNotOnline records this.
      if ( ! RoomManager.getInstance().getRoomData().isOnTheLink()){
        EventBus.getDefault().post("applyOnSeat");
        setLastNotOnline(true);
      }else if ( ! RoomManager.getInstance().getRoomData().selfIsOwnerSeat() ){
        MemberBean memberBean = new MemberBean();
        memberBean.appId = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.appId;
        memberBean.userId = PelvobexUserModel.getUserId();
        final MicroBean ownerMicoBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
        MemberBean userInfoBean = ownerMicoBean.userInfo;
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.userId = userInfoBean.userId;
        userInfo.appId = userInfoBean.appId;
        userInfo.headImg = userInfoBean.avatarUrl;
        userInfo.id = userInfoBean.uid;
        userInfo.nickname = userInfoBean.userName;

        RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(userInfo);
        final View anchorView = rootView.findViewById(R.id.card_anchor).findViewById(R.id.parent_boss_seat);
        setOwnerSeatUI(mActivity, ownerMicoBean,anchorView);
      }
    }else {
      MemberBean memberBean = new MemberBean();
      memberBean.appId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
      memberBean.userId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
      final MicroBean ownerMicoBean = RoomManager.getInstance().getRoomData().getMicroBean(memberBean);
      // For other clients, the owner's mic must be in status 1 and must not be the owner seat
      // before it is shown as the picked anchor.
      if (ownerMicoBean != null && ownerMicoBean.status == 1 && !ownerMicoBean.isOwnerSeat()){
        MemberBean userInfoBean = ownerMicoBean.userInfo;
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.userId = userInfoBean.userId;
        userInfo.appId = userInfoBean.appId;
        userInfo.headImg = userInfoBean.avatarUrl;
        userInfo.id = userInfoBean.uid;
        userInfo.nickname = userInfoBean.userName;

        RoomManager.getInstance().getRoomData().setAnchorPickedUserInfoBean(userInfo);

        final View anchorView1 = rootView.findViewById(R.id.card_anchor).findViewById(R.id.parent_boss_seat);
        setOwnerSeatUI(mActivity, ownerMicoBean,anchorView1);
      }
    }
  }

  /**
   * Fills the first boss seat with the other PK room's owner, records that user as the boss seat
   * user, and optionally re-renders the right card.
   */
  public void setPKBossInfoAndUI(@NonNull RoomPkInfoMsg roomPkInfoMsg , boolean notifyUi) {
    List<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
    for (MicroBean microBean : microBeans) {
      // boss座位
      if (microBean.isBossSeat()) {
        List<RoomPkInfoMsg.RoomPkBean> roomList = roomPkInfoMsg.roomList;
        RoomPkInfoMsg.RoomPkBean pkBean = null;
        // The loop does not break, so if several rooms differ from mine, the last one in the list
        // is used.
        for (RoomPkInfoMsg.RoomPkBean roomPkBean : roomList) {
          if (!TextUtils.equals("" + roomPkBean.roomId, RoomManager.getInstance().getMyRoomId())) {
            pkBean = roomPkBean;
          }
        }
        if (pkBean == null){
          LogUtil.logMethodLastLvel("ownerMicoBean pkbean null "+ new Gson().toJson(roomPkInfoMsg));
        }
        if (pkBean != null){
          MemberBean bossMember = new MemberBean();
          bossMember.uid  = pkBean.ownerUid;
          bossMember.userId = pkBean.userId;
          bossMember.appId = pkBean.appId;
          bossMember.avatarUrl = pkBean.headImg;
          bossMember.userName = pkBean.nickname;

          // Marks the seat as taken (status 1) by the opposing owner, directly on the shared
          // MicroBean.
          microBean.userInfo = bossMember;
          microBean.status = 1;

          UserInfoBean userInfo = new UserInfoBean();
          userInfo.userId = bossMember.userId;
          userInfo.appId = bossMember.appId;
          userInfo.headImg = bossMember.avatarUrl;
          userInfo.id = bossMember.uid;
          userInfo.nickname = bossMember.userName;
          RoomManager.getInstance().getRoomData().setBossSeatUserInfoBean(userInfo);
          if (notifyUi){
            View bossView = rootView.findViewById(R.id.card_boss).findViewById(R.id.parent_boss_seat);
            setBossSeatUI(mActivity, microBean,bossView);
          }

        }

        // Runs for the boss seat even when no opposing room was found; the break stops after the
        // first boss seat.
        cpView.refreshMicroBeansWhenPk();

        break;
      }
    }
  }


  /**
   * 刷新连麦列表的数据，去掉已在左右两侧展示的麦位
   */
  public void setPickingMiroAdapter() {
    if (microAdapterLink != null) {
      List<MicroBean> newDatas = new ArrayList<>();
      List<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
      newDatas.addAll(microBeans);
      MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
      if (anchorPicedMicoBean != null) {
        newDatas.remove(anchorPicedMicoBean);
      }
      MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
      if (bossSeatMicroBean != null) {
        newDatas.remove(bossSeatMicroBean);
      }

      // Stops after the first owner seat whether or not it is removed, so the for-each never
      // continues over a list it has just changed.
      for (MicroBean microBean : newDatas) {
        if (microBean.isOwnerSeat()) {
          // The owner seat stays in the list only when a different seat, with another orderNo, is
          // the picked anchor.
          if (anchorPicedMicoBean == null   || anchorPicedMicoBean.orderNo == microBean.orderNo) {
            newDatas.remove(microBean);
          }
          break;
        }
      }

      for (MicroBean mbean : newDatas) {
        if (mbean.isBossSeat()) {
          newDatas.remove(mbean);
          break;
        }
      }
      microAdapterLink.setNewData(newDatas);
    }
  }


  /**
   * Creates the adapter and horizontal layout for the linking seat list; a layout without
   * recyclerView_order_link leaves microAdapterLink null.
   */
  public void notifyMiroAdapterLink(BaseQuickAdapter.OnItemClickListener onMicroItemClickListener, BaseQuickAdapter.OnItemChildClickListener onMicItemchildClickListener){
     recyclerView_order_link =  rootView.findViewById(R.id.recyclerView_order_link);
    if (recyclerView_order_link == null){
      return;
    }
    microAdapterLink = new CPMicroAdapter(null, R.layout.haya_room_micro_item_order_link_cp);
    recyclerView_order_link.setAdapter(microAdapterLink);
    microAdapterLink.setOnItemClickListener(onMicroItemClickListener);
    microAdapterLink.setOnItemChildClickListener(onMicItemchildClickListener);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
    // 计算距离
    int itemW = ScreenUtil.dp2px(AppContextHolder.get(), 68);
    int screenW = ScreenUtil.getScreenWidth(AppContextHolder.get());
    // Splits the leftover width into eight side paddings, so four 68 dp items fill the screen. On
    // a 1080 px screen where 68 dp is 204 px, this gives (1080 − 816) / 8 = 33 px each side.
    int itemPadding = (int) ((screenW - itemW * 4) / 8);
    SimplePaddingDecoration simplePaddingDecoration = new SimplePaddingDecoration(itemPadding, itemPadding, 0, 0);
    recyclerView_order_link.addItemDecoration(simplePaddingDecoration);
    recyclerView_order_link.setLayoutManager(layoutManager);
  }

  /**
   * Plays a gift message on the list item whose userId matches the given seat; the seat's userInfo
   * must not be null.
   */
  public void recyclerView_order_linkStartPlay(MicroBean microBean, ChatResMessage giftMessage) {
    if (recyclerView_order_link == null || microAdapterLink == null) {
      return;
    }
    List<MicroBean> microBeans = microAdapterLink.getData();
    int position = -1;
    for (int i = 0; i < microBeans.size(); i++){
      if (microBeans.get(i).userInfo != null && TextUtils.equals(microBeans.get(i).userInfo.userId, microBean.userInfo.userId)){
        position = i ;
        break;
      }
    }
    if ( position != -1){
      // RecyclerView returns null for items that are not laid out, so items scrolled off screen
      // are skipped silently.
      CPMicroAdapter.MicroHolder microHolder = (CPMicroAdapter.MicroHolder)recyclerView_order_link.findViewHolderForLayoutPosition(position);
      if (microHolder != null){
        microHolder.startPlay(giftMessage);
      }
    }
  }

  /**
   * Starts setAnim1 on the matching list item, found by userId as in
   * recyclerView_order_linkStartPlay.
   */
  public void recyclerView_order_linkSpeadK(MicroBean microBean) {
    if (recyclerView_order_link == null || microAdapterLink == null) {
      return;
    }
    List<MicroBean> microBeans = microAdapterLink.getData();
    int position = -1;
    for (int i = 0; i < microBeans.size(); i++){
      if (microBeans.get(i).userInfo != null && TextUtils.equals(microBeans.get(i).userInfo.userId, microBean.userInfo.userId)){
        position = i ;
        break;
      }
    }
    if ( position != -1){
      CPMicroAdapter.MicroHolder microHolder = (CPMicroAdapter.MicroHolder)recyclerView_order_link.findViewHolderForLayoutPosition(position);
      if (microHolder != null){
        microHolder.setAnim1();
      }
    }
  }

  /**
   * Removes every pending task on all three handlers, so no countdown, face check or delayed hide
   * runs after the page is gone.
   */
  public void destroy() {
    faceHandler.removeCallbacksAndMessages(null);
    linkTimeHandler.removeCallbacksAndMessages(null);
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Reacts to face detection while this client is on a linking seat in video mode: losing the face
   * shows the connecting overlay and mutes the local stream, and regaining it hides the overlay
   * and unmutes the stream.
   */
  public void faceState(boolean isFaceShow) {
    this.faceIsShow = isFaceShow;
    if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked() && ! DataHandler.isCproom_localstate_isvoice()) {
      if (isFaceShow) {
        // Nothing changes when the state is already right; this return also skips the boss-seat
        // block below.
        if ((rootView.findViewById(R.id.rel_connection_left).getVisibility() == View.GONE)) {
          return;
        }
        rootView.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
        CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_left);
        MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
        if (anchorPicedMicoBean != null) {
          ImageUtils.onBlurCover(anchorPicedMicoBean.userInfo.avatarUrl, camdyImageView, 3, 10);
        }
        IVoiceStreamService.getInstance().muteLocalVideoStream(false);
      } else {
        if (rootView.findViewById(R.id.rel_connection_left).getVisibility() == View.VISIBLE) {
          return;
        }
        CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_left);
        MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
        if (anchorPicedMicoBean != null) {
          ImageUtils.onBlurCover(anchorPicedMicoBean.userInfo.avatarUrl, camdyImageView, 3, 10);
        }
        IVoiceStreamService.getInstance().muteLocalVideoStream(true);
        rootView.findViewById(R.id.rel_connection_left).setVisibility(View.VISIBLE);
      }
    }

    // Same handling for the right card when this client is the boss seat.
    if (RoomManager.getInstance().getRoomData().selfIsBossSeat() && ! DataHandler.isCproom_localstate_isvoice()) {
      if (isFaceShow) {
        if ((rootView.findViewById(R.id.rel_connection_right).getVisibility() == View.GONE)) {
          return;
        }
        rootView.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
        CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_right);
        MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
        if (bossSeatMicroBean != null) {
          ImageUtils.onBlurCover(bossSeatMicroBean.userInfo.avatarUrl, camdyImageView, 3, 10);
        }
        IVoiceStreamService.getInstance().muteLocalVideoStream(false);
      } else {
        if (rootView.findViewById(R.id.rel_connection_right).getVisibility() == View.VISIBLE) {
          return;
        }
        CamdyImageView camdyImageView = rootView.findViewById(R.id.camdyImageView_right);
        MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
        if (bossSeatMicroBean != null) {
          ImageUtils.onBlurCover(bossSeatMicroBean.userInfo.avatarUrl, camdyImageView, 3, 10);
        }
        IVoiceStreamService.getInstance().muteLocalVideoStream(true);
        rootView.findViewById(R.id.rel_connection_right).setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Plays a mic emoji on the anchor or boss card. SVGA effects (extend type 4) and smile-micro
   * images show for 2.5 s; types 5, 6 and 10 are handled before the message type is checked.
   */
  public void startPlayLinkEmoji(final ChatResMessage smileEvent,boolean isAnchor) {
    final SVGAImageView svgaImageView;
    final CamdyImageView camdyImageView;
    if (isAnchor){
      svgaImageView = rootView.findViewById(R.id.anchor_svgaImageView);
      camdyImageView =  rootView.findViewById(R.id.anchor_camdyImageView);
    }else {
      svgaImageView = rootView.findViewById(R.id.boss_svgaImageView);
      camdyImageView =  rootView.findViewById(R.id.boss_camdyImageView);
    }

    if (smileEvent.getExtendType() == 4) { // SVGA
      svgaImageView.setVisibility(View.VISIBLE);
      camdyImageView.setVisibility(View.GONE);
      // Stops any running SVGA before loading, so a new emoji replaces one already playing.
      svgaImageView.stopAnimation();
      SVGUtils.loadLoacalSvga(AppContextHolder.get(), smileEvent.getEffect(), svgaImageView);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          svgaImageView.setVisibility(View.GONE);
          svgaImageView.stopAnimation(true);
        }
      }, 2500);
    } else if (smileEvent.getExtendType() == 5) {
      // For types 5 and 6, the frame webp is loaded into the image view while both views are set
      // to GONE.
      svgaImageView.setVisibility(View.GONE);
      camdyImageView.setVisibility(View.GONE);
      loadImage(smileEvent.getEffect(), camdyImageView);
    } else if (smileEvent.getExtendType() == 6) {
      svgaImageView.setVisibility(View.GONE);
      camdyImageView.setVisibility(View.GONE);

      loadImage(smileEvent.getEffect(), camdyImageView);
    }else if (smileEvent.getExtendType() == 10) {
      svgaImageView.setVisibility(View.GONE);
      camdyImageView.setVisibility(View.GONE);
    }else if (smileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) {
      svgaImageView.setVisibility(View.GONE);
      camdyImageView.setVisibility(View.VISIBLE);
      loadImage(smileEvent.getEffect(), camdyImageView);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          camdyImageView.setVisibility(View.GONE);
        }
      }, 2500);
    }
  }

  private void loadImage(String effect, CamdyImageView camdyImageView) {
    WebpUtils.loadFrameWebp(AppContextHolder.get(), effect, camdyImageView);
  }


  /**
   * A count above zero means a surface is attached to the left preview.
   */
  public int getLeftVideoChildNum(){
    ViewGroup vgParent = rootView.findViewById(R.id.parent_video_preview_left);
    return  vgParent.getChildCount();
  }

  /**
   * Looks up the PK views once and captures them in the listener, so the layout must contain them
   * all when this method is called.
   */
  public void registerRoomPkListener(RoomChatFragment fragment) {
    LinearLayout cp_pk_layout = rootView.findViewById(R.id.cp_pk_layout);
    TextView cp_pk_time = rootView.findViewById(R.id.cp_pk_time);

    ConstraintLayout cp_pick_time_top = rootView.findViewById(R.id.cp_pick_time_top);
    LinearLayout lin_send_gift = rootView.findViewById(R.id.lin_send_gift);
    SVGAImageView svga_linking_heart = rootView.findViewById(R.id.svga_linking_heart);
    TextView tv_punishing = rootView.findViewById(R.id.tv_punishing);
    fragment.registerRoomPkListener(new RoomPkListener() {
      @Override
      public void pkStart(@NonNull final RoomPkInfoMsg roomPkInfoMsg) {
        LogUtil.loge("PKEvent"," pkStart CpViewHelper");
        // Clears the mute map and both uids, so both previews are rebuilt from fresh mute reports
        // for the PK channel.
        muteHashMap.clear();
        rightUid = 0;
        leftUid = 0;
        RoomManager.getInstance().getRoomData().setPkInfo(roomPkInfoMsg);
        // Posts a channel switch with the PK cname and token; the seat and video updates run in
        // the callback passed with it.
        EventBus.getDefault().post(new RoomPkSwitchMsg(1, roomPkInfoMsg.cname, roomPkInfoMsg.token, new Runnable() {
          @Override
          public void run() {
            int selfMuteRoom = roomPkInfoMsg.getSelfMuteRoom(RoomManager.getInstance().getMyRoomId());
            int otherRoomOwnerUid = roomPkInfoMsg.getOtherRoomOwnerId(RoomManager.getInstance().getMyRoomId());
            // The opposing owner's audio is muted when this room's mute flag is 1; a uid of 0
            // means no opposing owner was found.
            if (otherRoomOwnerUid != 0) {
              IVoiceStreamService.getInstance().muteRemoteAudio(otherRoomOwnerUid, selfMuteRoom == 1);
            }

            // Owner and boss data must be set before the list is filtered and before
            // showBossSeatVideo reads the boss seat bean.
            setPkOwenInfoAndUI();
            setPKBossInfoAndUI(roomPkInfoMsg,true);
            setPickingMiroAdapter();

            showOwnerVideo();
            showBossSeatVideo();
            IVoiceStreamService.getInstance().muteRemoteVideoStream(false);
            cp_pk_layout.setVisibility(View.VISIBLE);
            cp_pick_time_top.setVisibility(View.GONE);
            lin_send_gift.setVisibility(View.GONE);
            svga_linking_heart.setVisibility(View.GONE);
            tv_punishing.setVisibility(View.GONE);
            RoomManager.getInstance().getRoomData().setPunishState(false);

            cpView.startPK();
          }
        }));
      }

      @Override
      public void pkEnd() {
        // Posts the switch back (mode 0); its callback empties the boss seat and redraws the left
        // video, while the PK bar and punish state reset at once below.
        EventBus.getDefault().post(new RoomPkSwitchMsg(0, null, null, new Runnable() {
          @Override
          public void run() {
            MicroBean bossSeatMicroBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
            RoomManager.getInstance().getRoomData().setBossSeatUserInfoBean(null);
            // The boss seat bean is reset in place, so every holder of this object sees the seat
            // as empty.
            bossSeatMicroBean.status = 0;
            bossSeatMicroBean.userInfo = null;
            setBossSeatUI(mActivity, bossSeatMicroBean, rootView.findViewById(R.id.card_boss).findViewById(R.id.parent_boss_seat));
            showOwnerVideo();
          }
        }));
        cp_pk_layout.setVisibility(View.GONE);
        tv_punishing.setVisibility(View.GONE);
        RoomManager.getInstance().getRoomData().setPunishState(false);

        muteHashMap.clear();
        rightUid = 0; leftUid = 0;
        cpView.endPK();
      }

      @Override
      public void pkTimeInterval(@Nullable String time) {
        if (cp_pk_time != null){
          cp_pk_time.setText(time);
        }
      }

      @Override
      public void changeStateToPunish() {
        tv_punishing.setVisibility(View.VISIBLE);
        RoomManager.getInstance().getRoomData().setPunishState(true);
      }

      @Override
      public void pkRoomOwnerMute(boolean isMute) {
        if (isMute == myMute){
          return;
        }
        if (isMute){
          ToastUtils.show(R.string.str_pk_mute_voice);
        }else {
          ToastUtils.show(R.string.str_pk_open_voice);
        }
        myMute = isMute;
      }

    });
  }

  /**
   * Plays a gift effect anchored on the list item with the given orderNo. Nothing happens if the
   * adapter is missing or the item is not laid out.
   */
  public void showGiftLinkingAdapter(FragmentActivity mActivity, ViewGroup rlRootView, GiftEffectModel giftEffectModel, int targetOrderNo) {
    if (microAdapterLink != null) {
      List<MicroBean> microBeans = microAdapterLink.getData();
      int position = -1;
      for (int i = 0; i < microBeans.size(); i++) {
        if (microBeans.get(i).orderNo == targetOrderNo) {
          position = i;
          break;
        }
      }
      if (position != -1) {
        CPMicroAdapter.MicroHolder microHolder = (CPMicroAdapter.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(position);
        if (microHolder != null) {
          View convertView = microHolder.getConvertView();
          if (convertView != null) {
            ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, convertView, giftEffectModel, targetOrderNo);
          }
        }
      }
    }
  }

}
