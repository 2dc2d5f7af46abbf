/*
 * Binds one voice-room seat (a MicroBean) to its item views and plays that seat's short-lived
 * effects. refreshView reads room-wide state from RoomManager to set the seat number, avatar,
 * name, badges and gift-point counters: room type, order-room state, whether the current user
 * holds the boss seat, and the full seat list. The animation methods each show a view and schedule
 * its hiding on the main thread. startPlay plays emoji and game effects; for dice, slot machine
 * and rock-paper-scissors it then calls sendSmile. For the current user's own message only,
 * sendSmile posts a chat message on EventBus and sends a JSON copy through RoomChatModel.
 */
package com.obnotro.app.room.room.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activitylib.AppActivityManager;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.CloneObjectUtils;
import com.obnotro.app.room.room.chat.RoomChatModel;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.rank.RoomRankView;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微驻地item刷新
 * 动画播放管理
 */
public class OrderSeatViewHolder {
    /**
     * Main-thread handler used only by setAnim1; clearing all its callbacks there restarts the
     * wave's hide timer instead of stacking several hide runnables.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean flag = false;
    /**
     * Kept apart from handler so that clearing pick timers in clickPickSVGA never cancels the
     * speaking-wave timer, and the reverse.
     */
    public Handler pickHandler = new Handler(Looper.getMainLooper());
    private View view;
    public Context mContext;
    public MicroBean microBean;

    /**
     * These views are null-checked before use in refreshView and the pick methods, since
     * findViewById returns null when the item layout lacks the id.
     */
    private View iv_cp_head_circle, iv_room_owner,iv_pick_be_like;
    public SVGAImageView svgaImageView_clickPick;
    private View iv_guang_bg;

    private ImageView ivMicroAvatar;
    private TextView tvMicroName, tv_seat_num;

    private ImageView ivMicroT;
    public SVGAImageView ivWave2;

    private CamdyImageView civ_package;

    /**
     * svga and webp share the seat's effect area; each startPlay branch makes one visible and
     * hides the other.
     */
    private SVGAImageView svga;
    private CamdyImageView webp;

    /**
     * Holds the three reel images used to show a slot-machine result.
     */
    private RelativeLayout ll_tigger;
    private ImageView iv_tigger_1;
    private ImageView iv_tigger_2;
    private ImageView iv_tigger_3;

    private RoomRankView rank_micro;

    // 统计View
    private LinearLayout ll_normal_cal_layout;
    private LinearLayout ll_first_cal_layout;
    private TextView tv_normal_num;
    private TextView tv_max_num;

    private ImageView iv_noble;
    /**
     * Six dice faces; the dice branch of startPlay indexes this with result minus one, so "1" maps
     * to index 0.
     */
    private int[] shaizi = {R.drawable.ic_shaizi_1,R.drawable.ic_shaizi_2,R.drawable.ic_shaizi_3,R.drawable.ic_shaizi_4,R.drawable.ic_shaizi_5,R.drawable.ic_shaizi_6};
    /**
     * Ten reel images indexed directly by a digit 0 to 9, one per character of a slot-machine
     * result.
     */
    private int[] laohuji = {R.drawable.ic_tiger_0,R.drawable.ic_tiger_1,R.drawable.ic_tiger_2,R.drawable.ic_tiger_3,R.drawable.ic_tiger_4,R.drawable.ic_tiger_5,R.drawable.ic_tiger_6,R.drawable.ic_tiger_7,R.drawable.ic_tiger_8,R.drawable.ic_tiger_9};
    /**
     * Three rock-paper-scissors images, indexed with result minus one.
     */
    private int[] caiquan = {R.drawable.ic_caiquan_1,R.drawable.ic_caiquan_2,R.drawable.ic_caiquan_3};
    private View ll_pick;

    /**
     * Caches every child view once; mContext is later used to load assets and to read the current
     * user in sendSmile.
     */
    public OrderSeatViewHolder(Context context, View itemView) {
        mContext = context;
        view = itemView;
        iv_cp_head_circle = itemView.findViewById(R.id.iv_cp_head_circle);
        iv_room_owner = itemView.findViewById(R.id.iv_room_owner);
        iv_pick_be_like = itemView.findViewById(R.id.iv_pick_be_like);
        svgaImageView_clickPick = (SVGAImageView) itemView.findViewById(R.id.svga_clickPick);
        iv_guang_bg = itemView.findViewById(R.id.iv_guang_bg);
        ivMicroAvatar = (ImageView) itemView.findViewById(R.id.iv_micro);
        tvMicroName = (TextView) itemView.findViewById(R.id.tv_micro_name);
        tv_seat_num = (TextView) itemView.findViewById(R.id.tv_seat_num);
        ivMicroT = (ImageView) itemView.findViewById(R.id.iv_micro_tip);
        ivWave2 = (SVGAImageView) itemView.findViewById(R.id.iv_wave_2);
        civ_package = (CamdyImageView) itemView.findViewById(R.id.civ_package);
        svga = (SVGAImageView) itemView.findViewById(R.id.svgaImageView);
        webp = (CamdyImageView) itemView.findViewById(R.id.camdyImageView);
        ll_tigger = (RelativeLayout) itemView.findViewById(R.id.ll_tigger);
        iv_tigger_1 = (ImageView) itemView.findViewById(R.id.iv_tigger_1);
        iv_tigger_2 = (ImageView) itemView.findViewById(R.id.iv_tigger_2);
        iv_tigger_3 = (ImageView) itemView.findViewById(R.id.iv_tigger_3);
        rank_micro = (RoomRankView) itemView.findViewById(R.id.rank_micro);
        ll_normal_cal_layout = (LinearLayout) view.findViewById(R.id.ll_micro_normal_layout);
        ll_first_cal_layout = (LinearLayout) view.findViewById(R.id.ll_micro_first_layout);
        tv_normal_num = (TextView) view.findViewById(R.id.tv_cal_normal_num);
        tv_max_num = (TextView) view.findViewById(R.id.tv_cal_max_num);
        iv_noble = (ImageView) view.findViewById(R.id.micro_item_noble_icon);
        ll_pick = itemView.findViewById(R.id.ll_pick);
    }


    /**
     * A seat counts as occupied only when userInfo is present and its userId is non-empty; a
     * userInfo with an empty id counts as free.
     */
    private boolean hasUserOn(MicroBean microBean) {
        if (microBean.userInfo != null && !TextUtils.isEmpty(microBean.userInfo.userId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this seat has positive giftPoints and no seat in the room's list has
     * strictly more; ties all count as the maximum. Example: points 5, 5, 3 make both seats with 5
     * return true, and a seat with 0 returns false at once without scanning.
     */
    private boolean isMax(MicroBean microBean) {
        List<MicroBean> microBeanList = RoomManager.getInstance().getRoomData().getMicroBeans();
        int giftPoints = microBean.giftPoints;
        if (giftPoints <= 0) return false;
        boolean isMax = true;
        for (MicroBean mBean : microBeanList) {
            if (mBean.giftPoints > giftPoints) {
                isMax = false;
            }
        }
        return isMax;
    }


    /**
     * Returns the root item view given to the constructor.
     */
    public View getView(){
        return view;
    }
    private void loadImage(String giftUrl, CamdyImageView imageView) {
        WebpUtils.loadFrameWebp(mContext, giftUrl, imageView);
    }


    /**
     * Stores the bean for later calls, then updates every part of the seat. The name defaults to
     * "No." plus orderNo and is replaced only in status 1 by a user name that is not empty and not
     * the literal "null".
     */
    public void refreshView(MicroBean microBean) {
        this.microBean = microBean;
        String microName = "No." + microBean.orderNo;
        // cp房座位号特殊处理
        if (RoomManager.getInstance().getRoomData().isCPRoom()) {
            tv_seat_num.setText(String.valueOf(microBean.orderNo + 1));
        } else {
            tv_seat_num.setText(String.valueOf(microBean.orderNo));
        }
        // 老板位座位号特殊处理
        if (RoomManager.getInstance().getRoomData().isOrderRoom() && microBean.isBossSeat()) {
            if (RoomManager.getInstance().getRoomData().orderRoomIs9SeatNum()) {
                tv_seat_num.setText("9");
            } else {
                tv_seat_num.setText("5");
            }
        }
        // In CP rooms an occupied owner seat hides its number and shows the owner mark, and a boss
        // seat with status 1 shows the head circle; this method only makes these views visible.
        if (RoomManager.getInstance().getRoomData().isCPRoom()) {
            if (microBean.userInfo != null && microBean.isOwnerSeat()) {
                tv_seat_num.setVisibility(View.GONE);
                if (iv_room_owner != null) {
                    iv_room_owner.setVisibility(View.VISIBLE);
                }
            }
            if (microBean.isBossSeat()
                    && microBean.status == 1) {
                if (iv_cp_head_circle != null) {
                    iv_cp_head_circle.setVisibility(View.VISIBLE);
                }
            }
        }
        // The package and noble views are hidden on every refresh, and only the status 1 branch
        // may show them again.
        ivMicroT.setVisibility(microBean.isMute() ? View.VISIBLE : View.GONE);
        civ_package.setVisibility(View.GONE);
        iv_noble.setVisibility(View.GONE);
        switch (microBean.status) {
            // Status 0 shows the add image and hides rank, pick control, glow and the speaking
            // wave.
            case 0:
                rank_micro.setVisibility(View.GONE);
                if (ll_pick!=null){
                    ll_pick.setVisibility(View.GONE);
                }
                if (iv_guang_bg!=null){
                    iv_guang_bg.setVisibility(View.GONE);
                }
                ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_add);
                ivWave2.startAnimation();
                ivWave2.setVisibility(View.GONE);
                break;
            // Status 2 shows the lock image and also hides the mute tip, overriding the isMute
            // result set above.
            case 2:
                rank_micro.setVisibility(View.GONE);
                ImageUtils.loadImg(ivMicroAvatar, R.drawable._room_micro_lock);
                ivMicroT.setVisibility(View.GONE);
                if (ll_pick!=null){
                    ll_pick.setVisibility(View.GONE);
                }
                if (iv_guang_bg!=null){
                    iv_guang_bg.setVisibility(View.GONE);
                }
                ivWave2.startAnimation();
                ivWave2.setVisibility(View.GONE);
                break;
            // Status 1 shows the occupant's avatar, rank data and noble badge when userInfo
            // exists; rank_micro's visibility is not changed in this branch.
            case 1:
                if (microBean.userInfo != null) {
                    MemberBean memberBeam = microBean.userInfo;
                    ImageUtils.loadCirceImageAvatar(ivMicroAvatar, memberBeam.avatarUrl, memberBeam.gender);
                    if (memberBeam.userName != null
                            && !TextUtils.equals("", memberBeam.userName)
                            && !TextUtils.equals("null", memberBeam.userName)) {
                        microName = memberBeam.userName;
                    }
                    rank_micro.setRoomRank(RoomManager.getInstance().getRoomData().getRankDataByUserId(memberBeam.userId));
                    NobleResourceManager.setNobleBadge(iv_noble, memberBeam.nobleLevel);
                }
                List<PropDetailBean> propDetails = microBean.propDetails;
                if (propDetails != null && propDetails.size() > 0) {//麦位已佩戴列表有数据时，显示麦位道具礼物
                    civ_package.setVisibility(View.VISIBLE);
                    // Only the first worn prop's effect is shown, even when the list holds more.
                    WebpUtils.loadFrameWebp(mContext, microBean.propDetails.get(0).propEffect, civ_package);
                }
                // In order-room state 2 every occupied seat shows the glow, but the pick control
                // appears only when the current user holds the boss seat. In other states this
                // branch leaves both views as they were.
                if (RoomManager.getInstance().getRoomData().getOrederRoomState() == 2) {
                    if (RoomManager.getInstance().getRoomData().selfIsBossSeat()) {
                        if (ll_pick!=null){
                            ll_pick.setVisibility(View.VISIBLE);
                        }
                    }
                    if (iv_guang_bg!=null){
                        iv_guang_bg.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Any other status value is handled like status 0, except that the avatar image is
            // left unchanged.
            default:
                rank_micro.setVisibility(View.GONE);
                if (ll_pick!=null){
                    ll_pick.setVisibility(View.GONE);
                }
                if (iv_guang_bg!=null){
                    iv_guang_bg.setVisibility(View.GONE);
                }
                ivWave2.startAnimation();
                ivWave2.setVisibility(View.GONE);
                break;
        }
        // Set after the switch so that the status 1 branch can replace the default "No." name.
        tvMicroName.setText(microName);
        // Counters appear only while counterState is 1 and the seat is occupied; the gift-point
        // leader, as found by isMax, uses the first-place layout and every other seat uses the
        // normal one.
        if (AppActivityManager.getInstance().counterState == 1) {
            if (hasUserOn(microBean)) {

                if (isMax(microBean)) {
                    ll_first_cal_layout.setVisibility(View.VISIBLE);
                    ll_normal_cal_layout.setVisibility(View.GONE);
                    tv_max_num.setText(microBean.getGiftPoints());
                } else {
                    ll_first_cal_layout.setVisibility(View.GONE);
                    ll_normal_cal_layout.setVisibility(View.VISIBLE);
                    tv_normal_num.setText(microBean.getGiftPoints());
                }
            } else {
                ll_normal_cal_layout.setVisibility(View.GONE);
                ll_first_cal_layout.setVisibility(View.GONE);
            }
        } else {
            ll_normal_cal_layout.setVisibility(View.GONE);
            ll_first_cal_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 微驻地说话动画
     */
    public void setAnim1() {
        // Clears any pending hide first, so a seat that keeps speaking extends its wave rather
        // than having an earlier timer cut it off.
        handler.removeCallbacksAndMessages(null);
        ivWave2.setVisibility(View.VISIBLE);
        ivWave2.startAnimation();
        SVGUtils.loadAssetsImage(mContext, "room_speak_all.svga", ivWave2);
        // The wave is hidden and its animation stopped 2170 ms after the last call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivWave2.setVisibility(View.GONE);
                ivWave2.stopAnimation(true);
            }
        }, 2170);
    }
    /**
     * Hides the pick control and glow, skipping whichever the layout lacks.
     */
    public void setPickAndGuangGo() {
        if (ll_pick!=null){
            ll_pick.setVisibility(View.GONE);
        }
        if (iv_guang_bg!=null){
            iv_guang_bg.setVisibility(View.GONE);
        }
    }
    /**
     * 点播动画
     */
    public void clickPickSVGA(boolean isBossSeat) {
        // Clearing pending callbacks means a second call within 3000 ms restarts the timer, so the
        // effect stays up a full 3000 ms after the latest call. isBossSeat selects the boss asset;
        // otherwise the anchor asset is used.
        pickHandler.removeCallbacksAndMessages(null);
        svgaImageView_clickPick.setVisibility(View.VISIBLE);
        if (!isBossSeat) {
            SVGUtils.loadAssetsImage(mContext,"anchor_clickpick.svga",svgaImageView_clickPick);

        }else{
            SVGUtils.loadAssetsImage(mContext,"boss_clickpick.svga",svgaImageView_clickPick);

        }
        pickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                svgaImageView_clickPick.setVisibility(View.GONE);
                svgaImageView_clickPick.stopAnimation(true);
                if (iv_pick_be_like!=null){
                    iv_pick_be_like.setVisibility(View.GONE);
                }
            }
        }, 3000);
        // The like mark shows at once and is hidden by the same 3000 ms runnable that stops the
        // pick effect.
        if (iv_pick_be_like!=null){
            iv_pick_be_like.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 居中放大动画
     */
    public void startGuangAnimation() {
        // Scales the glow from zero to full size around its own center over 300 ms with
        // deceleration; the listener is attached after the start and its callbacks do nothing.
        iv_guang_bg.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画播放历时时间
        animation.setDuration(300);
        //设置插值器
        animation.setInterpolator(new DecelerateInterpolator());

        iv_guang_bg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });



    }
    /**
     * 居中放大动画
     */
    public void startPickAnimation() {
        // Runs only when the current user holds the boss seat and the layout has the pick control;
        // it then scales the control in from its center over 500 ms.
        if(!RoomManager.getInstance().getRoomData().selfIsBossSeat()){
            return;
        }
        if (ll_pick==null){
            return;
        }
        ll_pick.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画播放历时时间
        animation.setDuration(500);
        //设置插值器
        animation.setInterpolator(new DecelerateInterpolator());

        ll_pick.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });



    }

    /**
     * Branches are checked in order on extendType 4, 5, 6 and 10, then on the smile message type;
     * the first match returns. Game branches play the effect for 2500 ms, show the result, hide it
     * 2300 ms later and call sendSmile.
     */
    public void startPlay(final ChatResMessage msgSmileEvent) {
        if (msgSmileEvent.getExtendType() == 4) {
            svga.setVisibility(View.VISIBLE);
            webp.setVisibility(View.GONE);
            svga.startAnimation();

            SVGUtils.loadLoacalSvga(mContext, msgSmileEvent.getEffect(), svga);

            // The hide is posted through the webp view rather than handler, so setAnim1 clearing
            // handler never cancels it; it still runs on the main thread.
            webp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svga.setVisibility(View.GONE);
                    svga.stopAnimation(true);
                }
            },2500);
            return;
        }

        //老虎机
        if (msgSmileEvent.getExtendType() == 5) {
            svga.setVisibility(View.GONE);
            webp.setVisibility(View.VISIBLE);
            loadImage(msgSmileEvent.getEffect(), webp);

            webp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reels are shown only when the result is longer than two characters, and only
                    // the first three are used. For example "372" shows reel images 3, 7 and 2. A
                    // parse failure is caught and leaves the reels hidden.
                    String result = msgSmileEvent.getResult();

                    if (!TextUtils.isEmpty(result)) {
                        webp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webp.setVisibility(View.GONE);
                                // Hides both the effect and the reel row 2300 ms after the result
                                // appears.
                                ll_tigger.setVisibility(View.GONE);
                            }
                        },2300);

                        if (result.length()>2) {
                            try {
                                int   i = Integer.parseInt(result.substring(0, 1)) + 0;
                                int   f = Integer.parseInt(result.substring(1, 2)) + 0;
                                int   o = Integer.parseInt(result.substring(2, 3)) + 0;


                                ll_tigger.setVisibility(View.VISIBLE);
                                ImageUtils.loadImg(iv_tigger_1, laohuji[i]);
                                ImageUtils.loadImg(iv_tigger_2, laohuji[f]);
                                ImageUtils.loadImg(iv_tigger_3, laohuji[o]);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        
                    }

                    // Called even when the result is empty, with message type 2500 and the raw
                    // result as content.
                    sendSmile(msgSmileEvent, msgSmileEvent.getResult(), 2500);
                }
            }, 2500);
            return;
        }

        //骰子
        if (msgSmileEvent.getExtendType() == 6) {
            svga.setVisibility(View.GONE);
            webp.setVisibility(View.VISIBLE);
            loadImage(msgSmileEvent.getEffect(), webp);

            webp.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A result such as "4" gives index 3 and shows the fourth face. Values outside
                    // 1 to 6 are ignored and non-numeric text is caught, but sendSmile still runs
                    // in both cases.
                    String result = msgSmileEvent.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        webp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webp.setVisibility(View.GONE);
                            }
                        },2300);
                        try {
                            int   a = Integer.parseInt(result)-1;

                            if (a >= 0 && a < shaizi.length) {
                                WebpUtils.loadLocalResImage(shaizi[a],webp);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    sendSmile(msgSmileEvent, result, 2500);
                }
            }, 2500);
            return;
        }


        //石头剪刀布
        if (msgSmileEvent.getExtendType() == 10) {
            svga.setVisibility(View.GONE);
            webp.setVisibility(View.VISIBLE);
            loadImage(msgSmileEvent.getEffect(), webp);

            webp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Unlike the dice branch, the whole step is inside the try, so any failure
                        // while showing the result also skips sendSmile. Example: "2" shows the
                        // second image and then sends type 2510.
                        String result = msgSmileEvent.getResult();
                        if (!TextUtils.isEmpty(result)) {
                            webp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webp.setVisibility(View.GONE);
                                }
                            },2300);
                            int   a = Integer.parseInt(result)-1;;

                            WebpUtils.loadLocalResImage(caiquan[a],webp);


                        }

                        sendSmile(msgSmileEvent, result, 2510);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }, 2500);
            return;
        }

        // A plain seat emoji plays its effect and hides after 2500 ms, with no result and no chat
        // message.
        if (msgSmileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) {


            svga.setVisibility(View.GONE);
            webp.setVisibility(View.VISIBLE);
            loadImage(msgSmileEvent.getEffect(), webp);

            webp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webp.setVisibility(View.GONE);
                }
            },2500);
            return;
        }
    }
    /**
     * Returns at once unless the message's uid equals the current user's id, so results are only
     * sent for the user's own actions. The third argument becomes the outgoing message type (2500
     * or 2510 from startPlay), and matrix becomes its content.
     */
    private void sendSmile(ChatResMessage msgSmileEvent, String matrix, int type) {
        if (msgSmileEvent.getUid() != PelvobexUserModel.getUser(mContext).userInfo.id) {
            return;
        }
        // Sender fields come from the stored user; the room id comes from RoomManager's current
        // room data.
        RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        RoomChatCommentAo comment = new RoomChatCommentAo();

        ChatResMessage chatResMessage = new ChatResMessage(1);
        chatResMessage.setMsgType(type);

        chatResMessage.setUserName(PelvobexUserModel.getUser(mContext).userInfo.nickname);
        chatResMessage.setNickName(PelvobexUserModel.getUser(mContext).userInfo.nickname);
        chatResMessage.setUserId(PelvobexUserModel.getUser(mContext).userInfo.userId);
        chatResMessage.setAvater(PelvobexUserModel.getUser(mContext).userInfo.headImg);
        chatResMessage.setAge(PelvobexUserModel.getUser(mContext).userInfo.getAge());
        chatResMessage.setGenderFlag(PelvobexUserModel.getUser(mContext).userInfo.sex);
        chatResMessage.setUid(PelvobexUserModel.getUser(mContext).userInfo.id);
        chatResMessage.setRoomId(roomAo.roomId);
        chatResMessage.setStarResource(PelvobexUserModel.getUser(mContext).userInfo.getStarResource());//主播评级
        chatResMessage.newUser = DataHandler.newUser;
        chatResMessage.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());
        chatResMessage.badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);

        // An anchor's level goes into the anchor-grade field and any other user's into the
        // user-grade field.
        if (PelvobexUserModel.isAnchor()) {
            chatResMessage.setAnchorGrade(PelvobexUserModel.getUserGrade());
        } else {
            chatResMessage.setUserGrade(PelvobexUserModel.getUserGrade());
        }

        chatResMessage.setSenderAppId(PelvobexUserModel.getUser(mContext).userInfo.appId);
        chatResMessage.setSenderUserId(PelvobexUserModel.getUser(mContext).userInfo.userId);

        chatResMessage.setContent(matrix); // 表情信息
        // asy is set to zero only on the clone, so the message posted locally on EventBus keeps
        // its original value while the JSON sent to the server carries zero.
        ChatResMessage copy = CloneObjectUtils.cloneObject(chatResMessage);
        copy.asy = 0;
        EventBus.getDefault().post(chatResMessage);

        comment.msg = new Gson().toJson(copy);
        comment.roomId = roomAo.roomId;
        comment.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        // The send result is ignored; the local EventBus post has already happened whether or not
        // the send succeeds.
        new RoomChatModel().sendMsg(comment, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map result) {
            }
        });
    }


    /**
     * Stops the pick effect at once but leaves pickHandler's pending runnable in place, so the
     * like mark still hides when that timer fires.
     */
    public void stopClickPickSvga() {
        if (svgaImageView_clickPick!=null){
            svgaImageView_clickPick.setVisibility(View.GONE);
            svgaImageView_clickPick.stopAnimation(true);
        }

    }
}
