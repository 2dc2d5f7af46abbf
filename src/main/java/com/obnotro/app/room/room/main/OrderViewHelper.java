/*
 * Drives the order room's seat and video-link screen, reading roles and seat data from
 * RoomManager's room data and writing the results into views looked up on the supplied activity.
 * Seat holders come from setMicroBeans and setBossSeatUI, and the horizontal picking list must
 * first be built by notifyMiroAdapterLink before setPickingMiroAdapter, the per-item animation
 * calls or showGiftLinkingAdapter do anything. changeUIToLink switches the screen into a two-sided
 * video link between the picked anchor (left) and the boss seat (right), then starts a per-second
 * countdown and face-presence polling. Three main-thread handlers carry that delayed work, and
 * removeAllHandler cancels all of them. Emoji, gift, point-counter and match-success effects are
 * drawn over the same two sides.
 */
package com.obnotro.app.room.room.main;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import com.opensource.svgaplayer.SVGACallback;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.widget.InvitePrivateVideoDialog;
import com.obnotro.app.room.widget.PrivateVideoDialog;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.gift.effect.model.GiftEffectModel;
import org.greenrobot.eventbus.EventBus;

public class OrderViewHelper {

    /**
     * Each handler posts to the main looper, so every delayed runnable below may touch views
     * directly; keeping three lets one job be cancelled without disturbing the others.
     */
    private Handler linkTimeHandler = new Handler(Looper.getMainLooper());
    private Handler faceHandler = new Handler(Looper.getMainLooper());
    private Handler successHandler = new Handler(Looper.getMainLooper());

    /**
     * Last value passed to faceState; it is stored even when faceState returns early.
     */
    public boolean faceIsShow;

    private Activity activity;
    /**
     * Rebuilt by setMicroBeans; setBossSeatUI swaps the holder for its seat and puts an occupied
     * boss seat at index 0.
     */
    public List<OrderSeatViewHolder> orderViewHolders = new ArrayList();

    public OrderViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stays null until notifyMiroAdapterLink finds the list view, and every method that uses it
     * returns early on null.
     */
    public MicroAdapter_Picking microAdapterLink;
    public RecyclerView recyclerView_order_link;

    /**
     * Fills the picking list with every room seat except the boss seat and the picked anchor's
     * seat, because those two are shown in the large video panes instead.
     */
    public void setPickingMiroAdapter() {
        if (microAdapterLink != null) {
            // A fresh list receives the seats, so the removals below leave the room data's own
            // seat list untouched.
            List<MicroBean> list = new ArrayList<>();
            list.addAll(RoomManager.getInstance().getRoomData().getMicroBeans());
            MicroBean bossSeat = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
            MicroBean anchorSeat = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
            if (bossSeat != null) {
                list.remove(bossSeat);
            }
            if (anchorSeat != null) {
                list.remove(anchorSeat);
            }
            microAdapterLink.setNewData(list);
        }
    }

    /**
     * 初始化视频连接
     */
    public void changeUIToLink(int time) {
        // linkTime is stored and any earlier countdown is cancelled first, so a repeat call
        // restarts the count instead of running two tickers at once. Both happen even when the
        // layout check on the next line returns early.
        this.linkTime = time;
        linkTimeHandler.removeCallbacksAndMessages(null);
        if (activity.findViewById(R.id.parent_now_linking) == null) return;
        // Both sides start in the waiting state, with the placeholder shown and the video card
        // hidden; the role branches below flip the sides that actually get video.
        activity.findViewById(R.id.rel_connection_left).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.card_content_left_parent).setVisibility(View.GONE);
        activity.findViewById(R.id.rel_connection_right).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.card_content_right_parent).setVisibility(View.GONE);

        TextView tv_name_pickedAnchorName = activity.findViewById(R.id.tv_name_pickedAnchorName);
        TextView tv_name_BossSeatName = activity.findViewById(R.id.tv_name_BossSeatName);
        UserInfoBean anchor = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
        UserInfoBean boss = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
        View iv_live_wait_camera_left = activity.findViewById(R.id.iv_live_wait_camera_left);
        View iv_live_wait_camera_right = activity.findViewById(R.id.iv_live_wait_camera_right);
        CamdyImageView camdyImageView_left = activity.findViewById(R.id.camdyImageView_left);
        CamdyImageView camdyImageView_right = activity.findViewById(R.id.camdyImageView_right);
        CamdyImageView camdyImageView_mute_bg = activity.findViewById(R.id.camdyImageView_mute_bg);

        if (anchor != null) {
            tv_name_pickedAnchorName.setText(anchor.nickname);
            // The blurred avatar fills the waiting placeholder until video arrives. The boss
            // avatar is also blurred into the mute background shown when the boss turns the camera
            // off.
            ImageUtils.onBlurCover(anchor.headImg, camdyImageView_left, 3, 10);
        }

        if (boss != null) {
            tv_name_BossSeatName.setText(boss.nickname);
            ImageUtils.onBlurCover(boss.headImg, camdyImageView_right, 3, 10);
            ImageUtils.onBlurCover(boss.headImg, camdyImageView_mute_bg, 3, 10);
        }

        ViewGroup parent_video_preview_right = activity.findViewById(R.id.parent_video_preview_right);
        // Without the right preview container the method stops here, so no video views, countdown
        // or face polling are started.
        if (parent_video_preview_right == null) return;

        ViewGroup parent_video_preview_left = activity.findViewById(R.id.parent_video_preview_left);

        // The boss previews their own camera on the right and the anchor's remote stream on the
        // left. The picked anchor gets the mirror image of that. Any other member only subscribes
        // to remote video and receives both remote streams.
        if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            IVoiceStreamService.getInstance().muteVideoStream(false);
            parent_video_preview_right.removeAllViews();
            SurfaceView creatSurfaceView = ServiceLocator.get(IArgoraService.class).creatSurfaceView();
            parent_video_preview_right.addView(creatSurfaceView, 0);

            iv_live_wait_camera_right.clearAnimation();
            activity.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
            activity.findViewById(R.id.card_content_right_parent).setVisibility(View.VISIBLE);
            if (anchor != null) {
                // User ids are narrowed to int because the remote-video call takes an int uid.
                parent_video_preview_leftAddView((int) anchor.id);
            }
        } else if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
            IVoiceStreamService.getInstance().muteVideoStream(false);
            SurfaceView creatSurfaceView = ServiceLocator.get(IArgoraService.class).creatSurfaceView();
            parent_video_preview_left.removeAllViews();
            parent_video_preview_left.addView(creatSurfaceView, 0);

            iv_live_wait_camera_left.clearAnimation();
            activity.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
            activity.findViewById(R.id.card_content_left_parent).setVisibility(View.VISIBLE);
            if (boss != null) {
                parent_video_preview_rightAddView((int) boss.id);
            }
        } else {
            IVoiceStreamService.getInstance().muteRemoteVideoStream(false);
            if (anchor != null) {
                parent_video_preview_leftAddView((int) anchor.id);
            }
            if (boss != null) {
                parent_video_preview_rightAddView((int) boss.id);
            }
        }

        // The earnings panel is shown only to the picked anchor.
        if (RoomManager.getInstance().getRoomData().selfIsAnchorPicked()) {
            activity.findViewById(R.id.parent_you_get_bean).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.parent_you_get_bean).setVisibility(View.GONE);
        }

        if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            activity.findViewById(R.id.parent_take_he_1v1).setVisibility(View.VISIBLE);
            // Only the boss gets the private-call button. Its listener reads the anchor seat at
            // click time, not at link time, and returns quietly when no anchor seat exists. Each
            // call to this method replaces the listener.
            activity.findViewById(R.id.ll_privatevideo_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MicroBean microBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
                    if (microBean != null) {
                        InviteRoomMsg inviteRoomMsg = new InviteRoomMsg();
                        MemberBean userInfo = microBean.userInfo;
                        inviteRoomMsg.username = userInfo.userName;
                        inviteRoomMsg.avatarUrl = userInfo.avatarUrl;
                        inviteRoomMsg.senderUserId = userInfo.userId;
                        inviteRoomMsg.senderAppId = userInfo.appId;
                        inviteRoomMsg.senderUid = (int) userInfo.uid;
                        // The invite message carries the anchor's identity, and its senderUid is
                        // the target that goLiveActivity receives when the dialog's take-seat
                        // action fires.
                        PrivateVideoDialog freeCallDialog = new PrivateVideoDialog(activity, inviteRoomMsg );
                        freeCallDialog.show();
                        freeCallDialog.setClickListener(new PrivateVideoDialog.ClickListener() {
                            @Override
                            public void clickTakeSeat() {
                                DataHandler.goLiveActivityFrom = "PrivateCall";
                                ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, inviteRoomMsg.senderUid+"", "FromMySelfCall");
                            }
                        });
                    }
                }
            });
        } else {
            activity.findViewById(R.id.parent_take_he_1v1).setVisibility(View.GONE);
        }

        SVGAImageView svga_link = activity.findViewById(R.id.svga_linking_heart);
        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "svga_linking_heart.svga", svga_link);
        TextView tv_link_time_down = activity.findViewById(R.id.tv_link_time_down);
        tv_link_time_down.setText(this.linkTime + "s");
        // The ticker counts down once per second. For time 30 the label reads 30s, then 29s one
        // second later, and so on to 0s, when finishLink runs after about 30 seconds. For time 0
        // the first tick makes linkTime -1, which leaves the label at 0s and calls finishLink at
        // once.
        linkTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                linkTime--;
                if (linkTime >= 0) {
                    tv_link_time_down.setText(linkTime + "s");
                }
                if (linkTime > 0) {
                    linkTimeHandler.postDelayed(this, 1000);
                } else {
                    LogUtil.logMethod("OrderViewHelper","2302  linkTime  "+linkTime);
                    finishLink();
                }
            }
        }, 1000);

        // Camera controls and face polling start only after the video panes are in place.
        setSwitchCameraUI();
        faceCheck();
    }

    /**
     * Called by the countdown in changeUIToLink once linkTime has reached zero or below.
     */
    public void finishLink() {

    }

    /**
     * Two runnables share faceHandler. The sampler runs every 100 ms and adds one entry whenever
     * DataHandler.isFaceExistNow is true. The evaluator runs every 3000 ms and posts a
     * getFace=false EventBus event when the window gathered no entry. Cancelling first means a
     * repeat call, such as from the camera switch, restarts both loops instead of stacking extra
     * ones.
     */
    private void faceCheck() {
        faceHandler.removeCallbacksAndMessages(null);
        List list = new ArrayList();
        faceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The sampler reschedules itself before it reads the flag, so polling continues
                // however the check turns out.
                faceHandler.postDelayed(this, 100);
                if (DataHandler.isFaceExistNow) {
                    list.add(0);
                }
            }
        }, 100);

        faceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A 3 s window holds about 30 samples. The event fires only when none of them saw
                // a face; a single sighting in the window suppresses it. Clearing the list
                // afterwards makes each window independent.
                if (list.size() == 0) {
                    LogUtil.loge("getFace", String.format(" getFace false"));
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.getFace;
                    eventBusBaseData.map = new HashMap<>();
                    eventBusBaseData.map.put("from", "faceHandler");
                    eventBusBaseData.map.put("getFace", "false");
                    EventBus.getDefault().post(eventBusBaseData);
                }
                list.clear();
                faceHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * 是否开启摄像头
     */
    private void setSwitchCameraUI() {
        // Only the boss seat gets the camera toggle. It starts with video on, videoOk set to true
        // and the mute background hidden.
        ImageView iv_camera_switch = activity.findViewById(R.id.iv_camera_switch);
        activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
        // The drawables are reversed in meaning: iv_switch_close marks the camera as on and
        // iv_switch_open marks it as off, matching the notes in faceState.
        if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            iv_camera_switch.setVisibility(View.VISIBLE);
            iv_camera_switch.setImageResource(R.drawable.iv_switch_close);
            RoomManager.getInstance().getRoomData().setVideoOk(true);
            iv_camera_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click restarts the face-polling windows. It then flips videoOk, mutes
                    // or unmutes the local stream and shows or hides the blurred mute background,
                    // all together.
                    faceCheck();
                    if (RoomManager.getInstance().getRoomData().isVideoOk()) {
                        iv_camera_switch.setImageResource(R.drawable.iv_switch_open);
                        RoomManager.getInstance().getRoomData().setVideoOk(false);
                        IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                        activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.VISIBLE);
                    } else {
                        iv_camera_switch.setImageResource(R.drawable.iv_switch_close);
                        RoomManager.getInstance().getRoomData().setVideoOk(true);
                        IVoiceStreamService.getInstance().muteLocalVideoStream(false);
                        activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            iv_camera_switch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the blurred boss cover over the right pane when the boss's video is muted, and hides
     * it when not.
     */
    public void bossSeatMuteVideo(boolean mute) {
        if (mute) {
            activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the container before adding the new remote surface keeps exactly one video view in
     * it. The waiting placeholder is then swapped for the video card. Returns without change when
     * the left container is absent.
     */
    public void parent_video_preview_leftAddView(int bigViewUid) {
        ViewGroup parent_video_preview_left = activity.findViewById(R.id.parent_video_preview_left);
        if (parent_video_preview_left == null) return;
        SurfaceView createRemoteVideo = IVoiceStreamService.getInstance().createRemoteVideo(bigViewUid, false);
        parent_video_preview_left.removeAllViews();
        parent_video_preview_left.addView(createRemoteVideo, 0);
        activity.findViewById(R.id.rel_connection_left).setVisibility(View.GONE);
        activity.findViewById(R.id.card_content_left_parent).setVisibility(View.VISIBLE);
    }

    /**
     * Does the same for the right pane. Here the remote surface is created before the old views
     * are removed, and the second createRemoteVideo argument is true rather than false.
     */
    public void parent_video_preview_rightAddView(int bigViewUid) {
        ViewGroup parent_video_preview_left = activity.findViewById(R.id.parent_video_preview_right);
        if (parent_video_preview_left == null) return;
        parent_video_preview_left.removeAllViews();
        SurfaceView createRemoteVideo = IVoiceStreamService.getInstance().createRemoteVideo(bigViewUid, true);
        parent_video_preview_left.addView(createRemoteVideo, 0);
        activity.findViewById(R.id.rel_connection_right).setVisibility(View.GONE);
        activity.findViewById(R.id.card_content_right_parent).setVisibility(View.VISIBLE);
    }


    /**
     * Face detection drives the boss's camera only while videoOk is true. After the boss turns
     * video off by hand, face events change nothing until the toggle turns it back on. Members who
     * are not the boss seat are ignored.
     */
    public void faceState(boolean faceIsShow) {
        this.faceIsShow = faceIsShow;
        if (!RoomManager.getInstance().getRoomData().isVideoOk()) return;
        ImageView iv_camera_switch = activity.findViewById(R.id.iv_camera_switch);
        if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            if (faceIsShow) {
                iv_camera_switch.setImageResource(R.drawable.iv_switch_close); //开着
                IVoiceStreamService.getInstance().muteLocalVideoStream(false);
                activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.GONE);
            } else {
                iv_camera_switch.setImageResource(R.drawable.iv_switch_open);//关着
                IVoiceStreamService.getInstance().muteLocalVideoStream(true);
                activity.findViewById(R.id.camdyImageView_mute_bg).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one holder per child of the seat container, for as many children as there are beans.
     * With 9 children and 6 beans, children 0 to 5 get holders and 6 to 8 are left as they are.
     * The bean list is kept in microBeanListForAnchor.
     */
    public void setMicroBeans(List<MicroBean> beans, ViewGroup rel_microseat_wrap) {
        this.microBeanListForAnchor = beans;
        orderViewHolders.clear();
        int childCount = rel_microseat_wrap.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (j < beans.size()) {
                OrderSeatViewHolder orderSeatViewHolder = new OrderSeatViewHolder(activity, rel_microseat_wrap.getChildAt(j));
                orderSeatViewHolder.refreshView(beans.get(j));
                orderViewHolders.add(orderSeatViewHolder);
            }
        }
    }

    public void setBossSeatUI(Context context, MicroBean microBean, View microseat_root2) {

        // Drops any existing holder for the same seat number. The break right after the removal
        // keeps the for-each loop from advancing over a list it has just changed, which would
        // throw ConcurrentModificationException.
        for (OrderSeatViewHolder h : orderViewHolders) {
            if (h.microBean.orderNo == microBean.orderNo) {
                orderViewHolders.remove(h);
                break;
            }
        }

        View parent_boss_null = microseat_root2.findViewById(R.id.parent_boss_null);
        View parent_boss_hadPerson = microseat_root2.findViewById(R.id.parent_boss_hadPerson);
        MemberBean memberBean = microBean.userInfo;
         // The seat counts as occupied only when userInfo exists and has a non-empty userId. Only
         // then is a holder added, at index 0. The empty path leaves no holder for this seat.
         if (memberBean != null && !TextUtils.isEmpty(memberBean.userId)) {
            parent_boss_null.setVisibility(View.GONE);
            parent_boss_hadPerson.setVisibility(View.VISIBLE);
            OrderSeatViewHolder orderSeatViewHolder = new OrderSeatViewHolder(context, microseat_root2);
            orderSeatViewHolder.refreshView(microBean);
            orderViewHolders.add(0, orderSeatViewHolder);
        } else {
            parent_boss_null.setVisibility(View.VISIBLE);
            parent_boss_hadPerson.setVisibility(View.GONE);
            TextView tv_seat_price = parent_boss_null.findViewById(R.id.tv_seat_price);
            // An empty boss seat shows the current pick price from the query-pick info.
            tv_seat_price.setText(RoomManager.getInstance().getRoomData().getQueryPickInfoBean().getPrice() + "");
            ImageView iv_boss_null = parent_boss_null.findViewById(R.id.iv_boss_null);

            ImageView iv_tip = microseat_root2.findViewById(R.id.iv_micro_tip_boss);
            iv_tip.setVisibility(microBean.isMute() ? View.VISIBLE : View.GONE);

            // The seat art and card colours use the gold style when every anchor seat has at least
            // one person, and the grey style otherwise. Status 2 overrides the art with the lock
            // image and hides the mute tip in both cases.
            if (RoomManager.getInstance().getRoomData().allAnchorSeatHadLeastOnePerson()) {
                iv_boss_null.setImageResource(R.drawable.iv_boss_seat);
                parent_boss_null.findViewById(R.id.ll_free_card).setBackgroundResource(R.drawable.shape_ffd953_ff912c);
                parent_boss_null.findViewById(R.id.ll_price_card).setBackgroundResource(R.drawable.shape_ffd953_ff912c);
                if (microBean.status == 2) {
                    iv_boss_null.setImageResource(R.drawable.iv_boss_seat_lock);
                    iv_tip.setVisibility(View.GONE);
                }
            } else {
                iv_boss_null.setImageResource(R.drawable.iv_boss_seat_noperson);
                parent_boss_null.findViewById(R.id.ll_free_card).setBackgroundResource(R.drawable.shape_bdbdbd_d0d0d0);
                parent_boss_null.findViewById(R.id.ll_price_card).setBackgroundResource(R.drawable.shape_bdbdbd_d0d0d0);
                if (microBean.status == 2) {
                    iv_boss_null.setImageResource(R.drawable.iv_boss_seat_lock);
                    iv_tip.setVisibility(View.GONE);
                }
            }

            // A nonzero pickCardCount shows the free-card option instead of the price card. Status
            // 2 then hides both options, whatever the count.
            if (DataHandler.pickCardCount != 0) {
                parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.VISIBLE);
                parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.GONE);
            } else {
                parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.GONE);
                parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.VISIBLE);
            }
            if (microBean.status == 2) {
                parent_boss_null.findViewById(R.id.ll_free_card).setVisibility(View.GONE);
                parent_boss_null.findViewById(R.id.ll_price_card).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the list item whose userId matches and runs its setAnim1 animation.
     * findViewHolderForLayoutPosition returns null for items not currently laid out, so nothing
     * plays for an off-screen seat. Only the first match is used.
     */
    public void recyclerView_order_linkSpeadK(MicroBean microBean) {
        if (recyclerView_order_link == null || microAdapterLink == null) return;
        List<MicroBean> data = microAdapterLink.getData();
        for (int j = 0; j < data.size(); j++) {
            MicroBean bean = data.get(j);
            if (TextUtils.equals(bean.userInfo.userId, microBean.userInfo.userId)) {
                MicroAdapter_Picking.MicroHolder viewHolder = (MicroAdapter_Picking.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(j);
                if (viewHolder != null) {
                    viewHolder.setAnim1();
                }
                break;
            }
        }
    }

    /**
     * Matches the same way as the method above, but forwards the smile message to the item's
     * startPlay. An off-screen item gets nothing.
     */
    public void recyclerView_order_linkStartPlay(MicroBean microBean, ChatResMessage msgSmileEvent) {
        if (recyclerView_order_link == null || microAdapterLink == null) return;
        List<MicroBean> data = microAdapterLink.getData();
        for (int j = 0; j < data.size(); j++) {
            MicroBean bean = data.get(j);
            if (TextUtils.equals(bean.userInfo.userId, microBean.userInfo.userId)) {
                MicroAdapter_Picking.MicroHolder viewHolder = (MicroAdapter_Picking.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(j);
                if (viewHolder != null) {
                    viewHolder.startPlay(msgSmileEvent);
                }
                break;
            }
        }
    }

    /**
     * Finds the picking-list item by seat number, with -1 meaning no match, and anchors the gift
     * screen effect on that item's view. The effect is skipped when the seat is not in the list or
     * its item is not laid out.
     */
    public void showGiftLinkingAdapter(FragmentActivity mActivity, ViewGroup rlRootView, GiftEffectModel giftModel, int microOrderNo) {
        if (microAdapterLink == null) return;
        List<MicroBean> data = microAdapterLink.getData();
        int position = -1;
        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).orderNo == microOrderNo) {
                position = j;
                break;
            }
        }
        if (position == -1) return;
        BaseViewHolder viewHolder = (MicroAdapter_Picking.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            View convertView = viewHolder.getConvertView();
            if (convertView != null) {
                ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, convertView, giftModel, microOrderNo);
            }
        }
    }

    /**
     * Anchors the gift effect on the left video pane, which belongs to the picked anchor.
     */
    public void showGiftLinkingAnchor(FragmentActivity mActivity, RelativeLayout rlRootView, GiftEffectModel model, int microOrderNo) {
        ViewGroup parent_video_preview_left = activity.findViewById(R.id.parent_video_preview_left);
        if (parent_video_preview_left == null) return;
        ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, parent_video_preview_left, model, microOrderNo);
    }

    /**
     * Anchors the gift effect on the right video pane, which belongs to the boss seat.
     */
    public void showGiftLinkingBoss(FragmentActivity mActivity, RelativeLayout rlRootView, GiftEffectModel model, int microOrderNo) {
        ViewGroup parent_video_preview_right = activity.findViewById(R.id.parent_video_preview_right);
        if (parent_video_preview_right == null) return;
        ServiceLocator.get(RoomService.class).showGiftScreenDialg(mActivity, rlRootView, parent_video_preview_right, model, microOrderNo);
    }


    public MicroAdapter_Picking getMicroAdapterLink() {
        return microAdapterLink;
    }

    /**
     * Each call builds a new adapter with no data, so setPickingMiroAdapter must run afterwards to
     * fill it. The given click listeners are attached to that new adapter.
     */
    public void notifyMiroAdapterLink(BaseQuickAdapter.OnItemClickListener onMicroItemClickListener,
                                      BaseQuickAdapter.OnItemChildClickListener onMicItemchildClickListener) {
        recyclerView_order_link = activity.findViewById(R.id.recyclerView_order_link);
        if (recyclerView_order_link == null) return;
        microAdapterLink = new MicroAdapter_Picking(null, R.layout.haya_room_micro_item_order_link);

        recyclerView_order_link.setAdapter(microAdapterLink);
        microAdapterLink.setOnItemClickListener(onMicroItemClickListener);
        microAdapterLink.setOnItemChildClickListener(onMicItemchildClickListener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView_order_link.setLayoutManager(layoutManager);
        // Only rooms that are not 9-seat get 25 dp padding in the decoration's first two
        // arguments. Existing SimplePaddingDecorations are removed from the highest index down, so
        // each removal leaves the lower indices valid and repeat calls do not stack padding.
        if (!RoomManager.getInstance().getRoomData().orderRoomIs9SeatNum()) {
            int bannerSpace = ScreenUtil.dp2px(AppContextHolder.getContext(), 25);
            for (int i = recyclerView_order_link.getItemDecorationCount() - 1; i >= 0; i--) {
                if (recyclerView_order_link.getItemDecorationAt(i) instanceof SimplePaddingDecoration) {
                    recyclerView_order_link.removeItemDecorationAt(i);
                }
            }
            recyclerView_order_link.addItemDecoration(new SimplePaddingDecoration(bannerSpace, bannerSpace, 0, 0));
        }
    }

    public void setLinkingClick() {
        // Returns when the anchor card is absent, so card_boss is looked up only when the linking
        // layout exists.
        if (activity.findViewById(R.id.card_anchor) == null) return;
        View card_anchor_parent = activity.findViewById(R.id.card_anchor);
        View card_boss_parent = activity.findViewById(R.id.card_boss);
        card_anchor_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4) {
                    RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
                }
            }
        });
        card_boss_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4) {
                    RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
                }
            }
        });
    }

    /**
     * Last seat list handed to setMicroBeans.
     */
    public List<MicroBean> microBeanListForAnchor;
    /**
     * Seconds left in the link: set by changeUIToLink, decremented by its ticker, and read by
     * showMatchSuccess.
     */
    private int linkTime;

    /**
     * Loads the effect as a frame-animated WebP through WebpUtils.
     */
    private void loadImage(String effect, final CamdyImageView imageView) {
        WebpUtils.loadFrameWebp(AppContextHolder.getContext(), effect, imageView);
    }

    public View ll_cal_left_layout;
    public View ll_cal_right_layout;
    public TextView tv_pickAnchorcal_num, tv_BossSeatcal_num;

    /**
     * The counter views are looked up once, on the first call, using tv_pickAnchorcal_num being
     * null as the marker, and reused after that. Nothing happens unless the order-room state is 4.
     */
    public void showLLCallWhenLinking() {
        if (tv_pickAnchorcal_num == null) {
            tv_pickAnchorcal_num = activity.findViewById(R.id.tv_pickAnchorcal_num);
            tv_BossSeatcal_num = activity.findViewById(R.id.tv_BossSeatcal_num);

            ll_cal_left_layout = activity.findViewById(R.id.ll_cal_left_layout);
            ll_cal_right_layout = activity.findViewById(R.id.ll_cal_right_layout);
        }

        if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4) {
            // Both point panels are visible only while the activity manager's counterState is 1.
            // The point texts are refreshed regardless of that.
            if (AppActivityManager.getInstance().counterState == 1){
                ll_cal_left_layout.setVisibility(View.VISIBLE);
                ll_cal_right_layout.setVisibility(View.VISIBLE);
            }else {
                ll_cal_left_layout.setVisibility(View.GONE);
                ll_cal_right_layout.setVisibility(View.GONE);
            }
            MicroBean anchorPicedMico = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
            if (anchorPicedMico != null) {
                // Each side shows its own seat's gift points. A side whose seat is missing keeps
                // its previous text.
                tv_pickAnchorcal_num.setText(String.valueOf(anchorPicedMico.getGiftPoints()));
            }
            MicroBean bossSeatMico = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
            if (bossSeatMico != null) {
                tv_BossSeatcal_num.setText(String.valueOf(bossSeatMico.getGiftPoints()));
            }
        }
    }

    /**
     * Picks the anchor-side or boss-side effect views, then branches on extendType before msgType.
     * A message with extendType 4, 5, 6 or 10 never reaches the MSY_TYPE_SMILE_MICRO branch.
     */
    public void startPlayLinkEmoji(final ChatResMessage msgSmileEvent, boolean isAnchor) {
        SVGAImageView svgaImageView;
        CamdyImageView webImageView;
        if (isAnchor) {
            svgaImageView = activity.findViewById(R.id.anchor_svgaImageView);
            webImageView = activity.findViewById(R.id.anchor_camdyImageView);
        } else {
            svgaImageView = activity.findViewById(R.id.boss_svgaImageView);
            webImageView = activity.findViewById(R.id.boss_camdyImageView);
        }
        // An SVGA emoji plays for 2500 ms. A runnable posted through the WebP view then hides the
        // SVGA view and stops its animation with the clear flag set.
        if (msgSmileEvent.getExtendType() == 4) {   // svga
            svgaImageView.setVisibility(View.VISIBLE);
            webImageView.setVisibility(View.GONE);
            svgaImageView.startAnimation();
            SVGUtils.loadLoacalSvga(AppContextHolder.getContext(), msgSmileEvent.getEffect(), svgaImageView);
            SVGAImageView iv_room_anim = svgaImageView;
            webImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_room_anim.setVisibility(View.GONE);
                    iv_room_anim.stopAnimation(true);
                }
            }, 2500);
        } else if (msgSmileEvent.getExtendType() == 5) {
            // Types 5 and 6 hide both views and load the effect into the WebP view, and type 10
            // only hides both.
            svgaImageView.setVisibility(View.GONE);
            webImageView.setVisibility(View.GONE);
            loadImage(msgSmileEvent.getEffect(), webImageView);
        } else if (msgSmileEvent.getExtendType() == 6) {
            svgaImageView.setVisibility(View.GONE);
            webImageView.setVisibility(View.GONE);
            loadImage(msgSmileEvent.getEffect(), webImageView);
        } else if (msgSmileEvent.getExtendType() == 10) {
            svgaImageView.setVisibility(View.GONE);
            webImageView.setVisibility(View.GONE);
        } else if (msgSmileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) {
            // A micro smile without one of those extend types shows the WebP effect and hides it
            // again after 2500 ms.
            svgaImageView.setVisibility(View.GONE);
            webImageView.setVisibility(View.VISIBLE);

            loadImage(msgSmileEvent.getEffect(), webImageView);
            webImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webImageView.setVisibility(View.GONE);
                }
            }, 2500);
        }
    }

    /**
     * The success overlay views are looked up on the first showMatchSuccess call that has both
     * users, keyed on parent_link_success being null.
     */
    public View parent_link_success;
    public ImageView iv_success, iv_success_anchor, iv_success_bossseat;
    public TextView tv_success_anchor_name, tv_success_boss_name;
    public SVGAImageView svga_match_success;

    /**
     * Cancels the pending countdown, face polling and delayed invite, so none of them runs against
     * views after the screen is left.
     */
    public void removeAllHandler(){
        successHandler.removeCallbacksAndMessages(null);
        linkTimeHandler.removeCallbacksAndMessages(null);
        faceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The boss seat refreshes its match-card count with no callback. In state 4 with a boss
     * present, every member sees the pick-over toast.
     */
    public void showMatchSuccess() {
        if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
            ServiceLocator.get(PelvobexService.class).queryMatchCardNum(null);
        }
        if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4 && RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean() != null) {
            Toast.makeText(AppContextHolder.getContext(), R.string.str_pick_is_over, Toast.LENGTH_LONG).show();
        }
        // The success flow runs only in state 4 with at most 5 seconds left. With linkTime 3 it
        // runs; with 20 it is skipped entirely.
        if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 4 && linkTime <= 5) {
            if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
                MicroBean anchor = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
                // The anchor seat is captured now, and the invite dialog opens 5000 ms later. The
                // check for a finishing or destroyed activity matters because a dialog cannot be
                // shown on an activity window that is being torn down.
                successHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (anchor != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            InviteRoomMsg inviteRoomMsg = new InviteRoomMsg();
                            MemberBean userInfo = anchor.userInfo;
                            inviteRoomMsg.username = userInfo.userName;
                            inviteRoomMsg.avatarUrl = userInfo.avatarUrl;
                            inviteRoomMsg.senderUserId = userInfo.userId;
                            inviteRoomMsg.senderAppId = userInfo.appId;
                            inviteRoomMsg.senderUid = (int) userInfo.uid;

                            InvitePrivateVideoDialog freeCallDialog = new InvitePrivateVideoDialog(activity, inviteRoomMsg);
                            freeCallDialog.show();
                            freeCallDialog.setClickListener(new InvitePrivateVideoDialog.ClickListener() {
                                @Override
                                public void clickTakeSeat() {
                                    DataHandler.goLiveActivityFrom = "PrivateCall";
                                    ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, inviteRoomMsg.senderUid + "", "FromMySelfCall");
                                }
                            });
                        }
                    }
                }, 5000);
            }

            UserInfoBean boss = RoomManager.getInstance().getRoomData().getBossSeatUserInfoBean();
            UserInfoBean anchor = RoomManager.getInstance().getRoomData().getAnchorPickedUserInfoBean();
            // The success overlay needs both users for names and avatars; without either one it is
            // not shown.
            if (boss != null && anchor != null) {
                if (parent_link_success == null) {
                    parent_link_success = activity.findViewById(R.id.parent_link_success);
                    iv_success = activity.findViewById(R.id.iv_success);
                    tv_success_anchor_name = activity.findViewById(R.id.tv_success_anchor_name);
                    tv_success_boss_name = activity.findViewById(R.id.tv_success_boss_name);
                    iv_success_anchor = activity.findViewById(R.id.iv_success_anchor);
                    iv_success_bossseat = activity.findViewById(R.id.iv_success_bossseat);
                    svga_match_success = activity.findViewById(R.id.svga_match_success);
                }
                svga_match_success.setVisibility(View.VISIBLE);
                // Finishing the match animation hides both the overlay and the SVGA view and stops
                // the animation. The other callback methods are not needed here.
                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "room_match_success.svga", svga_match_success, new SVGACallback() {
                    @Override
                    public void onFinished() {
                        svga_match_success.setVisibility(View.GONE);
                        parent_link_success.setVisibility(View.GONE);
                        svga_match_success.stopAnimation(true);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });

                parent_link_success.setVisibility(View.VISIBLE);
                // The centre image grows from 0 to full size around its own centre over 500 ms,
                // slowing as it ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                scaleAnimation.setInterpolator(new DecelerateInterpolator());
                iv_success.startAnimation(scaleAnimation);


                tv_success_anchor_name.setText(anchor.nickname);
                tv_success_boss_name.setText(boss.nickname);

                // The anchor avatar slides in from four of its own widths to the left and the boss
                // avatar from four widths to the right. Both settle at their layout positions
                // after 500 ms.
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -4, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 4, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation1.setDuration(500);
                translateAnimation2.setDuration(500);
                iv_success_anchor.startAnimation(translateAnimation1);
                iv_success_bossseat.startAnimation(translateAnimation2);
                ImageUtils.loadImg(iv_success_anchor, anchor.headImg);
                ImageUtils.loadImg(iv_success_bossseat, boss.headImg);
            }
        }
    }
}
