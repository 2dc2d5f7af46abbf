/*
 * Shows each seat of a voice room in a RecyclerView and plays the short effects shown on a seat.
 * The adapter hands every MicroBean to MicroHolder.refreshView. That method picks the seat number
 * or owner/manager flag, the avatar for an occupied, empty or locked seat, the mute tip, the prop
 * effect and the gift-point counter. The holder also plays a timed speaking wave (setAnim1) and
 * the emoji or game effects from a ChatResMessage (startPlay). Both are hidden later by callbacks
 * on two Handlers, which destroy clears. For the local sender, a game result is rebuilt as a chat
 * message, posted on EventBus and sent through RoomChatModel.
 */
package com.obnotro.app.room.room.main;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description ： 麦序列表adapter
 */

public class MicroAdapter extends BaseQuickAdapter<MicroBean, MicroAdapter.MicroHolder> {
    /**
     * Log tag, used only by the plain animated-image branch of startPlay.
     */
    private static final String TAG = "MicroAdapter";

    /**
     * Standard seat layout; isLiveRoom keeps its default of false, so seat numbers follow the
     * status rules in refreshView.
     */
    public MicroAdapter(List<MicroBean> list) {
        super(R.layout.a_room_micro_item, list);
    }
    /**
     * Walks every data position and asks the RecyclerView for the holder laid out there. Positions
     * with no bound holder give null and are skipped, so only holders on screen get their pending
     * Handler callbacks cleared. Any exception is caught and ignored, so this method never throws.
     */
    public void destroy(){
        try{

            List<MicroBean> allData = getData();
            for (int i =0;i<allData.size();i++){

                MicroAdapter.MicroHolder mvh = (MicroAdapter.MicroHolder)
                        (getRecyclerView()).findViewHolderForLayoutPosition(i);
                if (mvh != null) {
                    mvh.destroy();
                }
            }

        }catch (Exception e){
        }
    }

    /**
     * When true, refreshView hides the seat number after all other seat-number rules have run;
     * among the constructors here, only the live-room one sets it.
     */
    public boolean isLiveRoom;
    /**
     * Uses the live-room item layout and records the flag that changes how seat numbers are shown.
     */
    public MicroAdapter(List<MicroBean> list,boolean isLiveroom) {
        super(R.layout.a_room_micro_item_liveroom, list);
        isLiveRoom = isLiveroom;

    }

    /**
     * Runs on every bind: redraws the seat, then registers the avatar frame and both counter
     * layouts as child-click targets, so the adapter's child click listener gets taps on them.
     */
    @Override
    public void convert(MicroHolder helper, MicroBean item) {
        helper.refreshView(item);
        helper.addOnClickListener(R.id.fl_image);
        helper.addOnClickListener(R.id.ll_micro_normal_layout);
        helper.addOnClickListener(R.id.ll_micro_first_layout);
    }

    /**
     * Item ids equal adapter positions, so an id names a seat slot rather than the bean currently
     * in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one seat and owns the two Handlers whose delayed callbacks hide effects.
     * Holders are recycled, so every bind must reset any view it may have shown earlier.
     */
    public class MicroHolder extends BaseViewHolder {
        private ImageView ivMicroAvatar;

        private TextView tv_seat_num; // 序号

        private ImageView iv_ownerseat;  // 室主 坐麦
        private TextView tvMicroName;
        private ImageView ivMicroT;
        public SVGAImageView ivWave2;
        /**
         * Shows the animated effect of the first prop the seated user carries; refreshView hides
         * it on every bind unless such a prop exists.
         */
        private final CamdyImageView civ_package;
        /**
         * Target for extend-type 4 effects, which load an SVGA file from the message's effect
         * value.
         */
        private final SVGAImageView svga;
        /**
         * Shared target for the webp effects of extend types 5, 6 and 10 and for plain animated
         * images; later result frames replace its content.
         */
        private final CamdyImageView webp;
        private volatile boolean flag = false;
        /**
         * Container for the three reel images of the extend-type 5 game; hidden together with webp
         * 2300 ms after a result arrives.
         */
        private final RelativeLayout ll_tigger;
        private ImageView iv_tigger_1;
        private ImageView iv_tigger_2;
        private ImageView iv_tigger_3;
        private RoomRankView rank_micro;
        private LinearLayout ll_normal_cal_layout;
        private LinearLayout ll_first_cal_layout;
        private TextView tv_normal_num;
        private TextView tv_max_num;

        private ImageView iv_noble; // 贵族icon

        public MicroHolder(View itemView) {
            super(itemView);
            this.ivMicroAvatar = (ImageView) itemView.findViewById(R.id.iv_micro);
            this.tv_seat_num = (TextView) itemView.findViewById(R.id.tv_seat_num);
            this.iv_ownerseat = (ImageView) itemView.findViewById(R.id.iv_room_owner);
            this.tvMicroName = (TextView) itemView.findViewById(R.id.tv_micro_name);
            this.ivMicroT = (ImageView) itemView.findViewById(R.id.iv_micro_tip);
            this.ivWave2 = (SVGAImageView) itemView.findViewById(R.id.iv_wave_2);
            this.civ_package = (CamdyImageView) itemView.findViewById(R.id.civ_package);
            this.svga = (SVGAImageView) itemView.findViewById(R.id.svgaImageView);
            this.webp = (CamdyImageView) itemView.findViewById(R.id.camdyImageView);

            ll_tigger = (RelativeLayout) itemView.findViewById(R.id.ll_tigger);
            iv_tigger_1 = (ImageView) itemView.findViewById(R.id.iv_tigger_1);
            iv_tigger_2 = (ImageView) itemView.findViewById(R.id.iv_tigger_2);
            iv_tigger_3 = (ImageView) itemView.findViewById(R.id.iv_tigger_3);
            rank_micro = (RoomRankView) itemView.findViewById(R.id.rank_micro);
            ll_normal_cal_layout = (LinearLayout) itemView.findViewById(R.id.ll_micro_normal_layout);
            ll_first_cal_layout = (LinearLayout) itemView.findViewById(R.id.ll_micro_first_layout);
            tv_normal_num = (TextView) itemView.findViewById(R.id.tv_cal_normal_num);
            tv_max_num = (TextView) itemView.findViewById(R.id.tv_cal_max_num);
            iv_noble = (ImageView) itemView.findViewById(R.id.micro_item_noble_icon);
        }

        /**
         * A seat counts as occupied only when it has a member and that member's userId is neither
         * null nor empty.
         */
        private boolean hasUserOn(MicroBean item) {
            MemberBean userInfo = item.userInfo;
            return userInfo != null && !TextUtils.isEmpty(userInfo.userId);
        }

        /**
         * True when this seat has positive gift points and no bean in the list has strictly more.
         * Ties all win: with points 5, 5 and 3, both 5-point seats show the first-place counter.
         * Zero or negative points always give false.
         */
        private boolean isMax(MicroBean item) {
            List<MicroBean> list = getData();
            int giftPoints = item.giftPoints;
            if (giftPoints <= 0) {
                return false;
            }
            boolean isMax = true;
            for (MicroBean bean : list) {
                if (bean.giftPoints > giftPoints) {
                    isMax = false;
                }
            }
            return isMax;
        }

        /**
         * Default label is "No." plus orderNo + 1, so orderNo 0 gives "No.1". The mute tip, prop
         * image and noble icon are reset first because a recycled holder may still show them from
         * another seat.
         */
        public void refreshView(MicroBean item) {
            String content = "No." + (item.orderNo + 1);
            tv_seat_num.setText((item.orderNo + 1) + "");
            ivMicroT.setVisibility(item.isMute() ? View.VISIBLE : View.GONE);
            civ_package.setVisibility(View.GONE);
            iv_noble.setVisibility(View.GONE);
            // Role 3 gets a different background for the seat number than every other role.
            if (item.role == 3) {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_fe00dc);
            } else {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_034ef9);
            }
            // The room-wide fans-background setting picks the avatar frame here and the
            // empty/locked icons below, so all seats switch together.
            if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                ivMicroAvatar.setBackgroundResource(R.drawable._room_micro_itemfans_bg);
            } else {
                ivMicroAvatar.setBackgroundResource(R.drawable._room_micro_item_bg);
            }
            // The seat number shows only for status 1. Any other status hides both the number and
            // the owner/manager flag.
            if (item.status == 1) {
                tv_seat_num.setVisibility(View.VISIBLE);
            } else {
                tv_seat_num.setVisibility(View.GONE);
                iv_ownerseat.setVisibility(View.GONE);
            }

            // On an occupied seat, identification 2 swaps the seat number for the owner flag and 3
            // for the manager flag. Any other value leaves the number and hides the flag.
            if (item.status == 1 && iv_ownerseat != null) {
                iv_ownerseat.setVisibility(View.GONE);
                if (item.userInfo != null) {

                    if (item.userInfo.identification == 2 || item.userInfo.identification == 3) {
                        tv_seat_num.setVisibility(View.GONE);
                        iv_ownerseat.setVisibility(View.VISIBLE);
                        if (item.userInfo.identification == 2) {
                            iv_ownerseat.setImageResource(R.drawable.iv_owener_flag);
                        } else if (item.userInfo.identification == 3) {
                            iv_ownerseat.setImageResource(R.drawable.iv_manager_flag);
                        }
                    }
                }
            }

            // Runs after the rules above, so in a live room the number stays hidden even on an
            // occupied seat without a flag.
            if (isLiveRoom) {
                tv_seat_num.setVisibility(View.GONE);
            }
            // Status 1 is occupied, 0 shows the add icon and 2 the lock icon. Any other value only
            // hides the rank view and leaves the avatar as it was.
            switch (item.status) {
                case 1:
                    MemberBean userInfo = item.userInfo;
                    if (userInfo != null) {
                        ImageUtils.loadCirceImageAvatar(ivMicroAvatar, userInfo.avatarUrl, userInfo.gender);
                        // The member's name replaces the default label unless it is null, empty or
                        // the literal text "null". In those cases the "No.N" label is rebuilt.
                        content = userInfo.userName;
                        if (content == null || TextUtils.equals("", content) || TextUtils.equals("null", userInfo.userName)) {
                            content = "No." + (item.orderNo + 1);
                        }
                        // Looks up this member's rank data in the room data by userId and hands it
                        // to the rank view.
                        rank_micro.setRoomRank(RoomManager.getInstance().getRoomData().getRankDataByUserId(userInfo.userId));
                        // 设置贵族徽章
                        NobleResourceManager.setNobleBadge(iv_noble, userInfo.nobleLevel);
                    }

                    // A prop list is only checked for an occupied seat; only the first entry's
                    // effect is played.
                    List<PropDetailBean> propDetails = item.propDetails;
                    if (propDetails != null && propDetails.size() > 0) {
                        civ_package.setVisibility(View.VISIBLE);
                        WebpUtils.loadFrameWebp(mContext, item.propDetails.get(0).propEffect, civ_package);
                    }
                    break;
                case 0:
                    rank_micro.setVisibility(View.GONE);
                    if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                        ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_fans_add);
                    } else {
                        ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_add);
                    }
                    break;
                // A locked seat never shows the mute tip, even when the bean reports muted.
                case 2:
                    rank_micro.setVisibility(View.GONE);
                    if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                        ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_lock_fans);
                    } else {
                        ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_lock);
                    }
                    ivMicroT.setVisibility(View.GONE);

                    break;
                default:
                    rank_micro.setVisibility(View.GONE);
                    break;

            }

            tvMicroName.setText(content);

            // The gift counter appears only while the counter state is 1 and the seat is occupied.
            // The top scorer (see isMax) uses the first-place layout, others the normal one, and
            // exactly one of the two is visible.
            if (AppActivityManager.getInstance().counterState == 1 && hasUserOn(item)) {
                if (isMax(item)) {
                    ll_first_cal_layout.setVisibility(View.VISIBLE);
                    ll_normal_cal_layout.setVisibility(View.GONE);
                    tv_max_num.setText(item.getGiftPoints());
                } else {
                    ll_first_cal_layout.setVisibility(View.GONE);
                    ll_normal_cal_layout.setVisibility(View.VISIBLE);
                    tv_normal_num.setText(item.getGiftPoints());
                }
            } else {
                ll_normal_cal_layout.setVisibility(View.GONE);
                ll_first_cal_layout.setVisibility(View.GONE);
            }

        }

        /**
         * handler times the effects from startPlay, and handlerSpeaker times the speaking wave.
         * They are kept apart so clearing one does not cancel the other's hide callbacks.
         */
        public Handler handler = new Handler();
        public Handler handlerSpeaker = new Handler();

        /**
         * Clears any pending hide before starting, so each call restarts a full 2170 ms window.
         * Calls arriving every second keep the wave visible without flicker.
         */
        public void setAnim1() {
            handlerSpeaker.removeCallbacksAndMessages(null);
            ivWave2.setVisibility(View.VISIBLE);
            ivWave2.startAnimation();
            SVGUtils.loadAssetsImage(mContext, "room_speak_all.svga", ivWave2);
            handlerSpeaker.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ivWave2.setVisibility(View.GONE);
                            ivWave2.stopAnimation(true);
                        }
                    },
                    2170);
        }
        /**
         * Drops every pending callback on both Handlers. Views keep their current visibility, so
         * an effect that was playing stays shown.
         */
        public void destroy() {
            if (handler != null){
                handler.removeCallbacksAndMessages(null);
            }

            if (handlerSpeaker != null){
                handlerSpeaker.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Picks the effect by extend type (4, 5, 6 or 10) and falls back to the message type for
         * plain animated images. Each branch shows its view, then hides it through handler after a
         * delay.
         */
        public void startPlay(ChatResMessage msgSmileEvent) {
            // Type 4 plays an SVGA effect and hides it after 2500 ms.
            if (msgSmileEvent.getExtendType() == 4) {

                svga.setVisibility(View.VISIBLE);
                webp.setVisibility(View.GONE);
                svga.startAnimation();
                SVGUtils.loadLoacalSvga(mContext, msgSmileEvent.getEffect(), svga);
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                svga.setVisibility(View.GONE);
                            }
                        },
                        2500);
            } else if (msgSmileEvent.getExtendType() == 5) {
                // Type 5 shows the rolling webp, then at 2500 ms reads the result. A non-empty
                // result schedules webp and reels to hide 2300 ms later. With three or more
                // characters, the first three digits pick reel frames: "384" gives tiger frames 3,
                // 8 and 4. A non-digit throws before the reels are shown, so they stay hidden.
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                final String result = msgSmileEvent.getResult();
                                if (!TextUtils.isEmpty(result)) {

                                    handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    webp.setVisibility(View.GONE);
                                                    ll_tigger.setVisibility(View.GONE);
                                                }
                                            },
                                            2300);
                                    if (result.length() > 2) {
                                        try {
                                            int index1 = Integer.parseInt(result.substring(0, 1));
                                            int index2 = Integer.parseInt(result.substring(1, 2));
                                            int index3 = Integer.parseInt(result.substring(2, 3));

                                            ll_tigger.setVisibility(View.VISIBLE);

                                            ImageUtils.loadImg(iv_tigger_1, laohuji[index1]);
                                            ImageUtils.loadImg(iv_tigger_2, laohuji[index2]);
                                            ImageUtils.loadImg(iv_tigger_3, laohuji[index3]);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                // Runs whether or not the result was empty or parsed; the third
                                // argument becomes the outgoing message type, not a delay.
                                sendSmile(msgSmileEvent, msgSmileEvent.getResult(), 2500);
                            }
                        },
                        2500);

            } else if (msgSmileEvent.getExtendType() == 6) {

                // Type 6 shows the rolling webp, then at 2500 ms swaps in the face for the result.
                // "4" shows the fourth dice frame. Unparsable text becomes 0, and 0 or anything
                // above six leaves the rolling image until the 2300 ms hide.
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                final String result = msgSmileEvent.getResult();
                                if (!TextUtils.isEmpty(result)) {

                                    handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    webp.setVisibility(View.GONE);
                                                }
                                            },
                                            2300);
                                    int index;
                                    try {
                                        index = Integer.parseInt(result);
                                    } catch (NumberFormatException e) {
                                        index = 0;
                                    }

                                    if (index >= 1 && index <= shaizi.length) {
                                        WebpUtils.loadLocalResImage(shaizi[index - 1], webp);
                                    }
                                }
                                // Sent with message type 2500, the same as type 5, even when the
                                // result is empty or out of range.
                                sendSmile(msgSmileEvent, result, 2500);
                            }
                        },
                        2500);

            } else if (msgSmileEvent.getExtendType() == 10) {

                // Type 10 swaps in frame result - 1 after 2500 ms, so "2" shows the second frame.
                // A parse error or a value outside 1 to 3 throws inside the try, which also skips
                // sendSmile. An empty result still sends, with message type 2510.
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final String result = msgSmileEvent.getResult();
                                    if (!TextUtils.isEmpty(result)) {

                                        handler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        webp.setVisibility(View.GONE);
                                                    }
                                                },
                                                2300);
                                        int index = Integer.parseInt(result);

                                        WebpUtils.loadLocalResImage(caiquan[index - 1], webp);
                                    }
                                    sendSmile(msgSmileEvent, result, 2510);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        2500);
            } else if (msgSmileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) { // 动态图

                // Plain animated image with no result, hidden after 2500 ms and never re-sent.
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                Logger.i(TAG, "startPlay: ");
                loadImage(msgSmileEvent.getEffect(), webp);
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                webp.setVisibility(View.GONE);
                            }
                        },
                        2500);
            }
        }

        /**
         * Six dice faces indexed by result - 1, so results run from 1 to 6.
         */
        private int[] shaizi =
                new int[]{
                        R.drawable.ic_shaizi_1,
                        R.drawable.ic_shaizi_2,
                        R.drawable.ic_shaizi_3,
                        R.drawable.ic_shaizi_4,
                        R.drawable.ic_shaizi_5,
                        R.drawable.ic_shaizi_6
                };

        /**
         * Ten reel frames indexed directly by one digit, 0 to 9.
         */
        private int[] laohuji =
                new int[]{
                        R.drawable.ic_tiger_0,
                        R.drawable.ic_tiger_1,
                        R.drawable.ic_tiger_2,
                        R.drawable.ic_tiger_3,
                        R.drawable.ic_tiger_4,
                        R.drawable.ic_tiger_5,
                        R.drawable.ic_tiger_6,
                        R.drawable.ic_tiger_7,
                        R.drawable.ic_tiger_8,
                        R.drawable.ic_tiger_9,
                };

        /**
         * Three frames indexed by result - 1, so only results 1 to 3 display.
         */
        private int[] caiquan =
                new int[]{
                        R.drawable.ic_caiquan_1, R.drawable.ic_caiquan_2, R.drawable.ic_caiquan_3,
                };


        /**
         * All webp effects go through this one loader.
         */
        private void loadImage(String url, CamdyImageView imageView) {
            WebpUtils.loadFrameWebp(mContext, url, imageView);
        }

        /**
         * Returns at once unless the message's uid equals the logged-in user's id, so only the
         * device that started the game reports its result. The message is filled from the stored
         * user profile, badges and room identification. The original is posted on EventBus, and a
         * clone with asy set to 0 is serialized with Gson and sent to the server.
         */
        private void sendSmile(ChatResMessage msgSmileEvent, final String result, int msgType) {
            final RegisterBean loginModel = PelvobexUserModel.getUser(mContext);
            final UserInfoBean userInfo = loginModel.userInfo;
            if (msgSmileEvent.getUid() != userInfo.id) {
                return;
            }

            // Supplies the roomId for both the chat message and the request wrapper.
            RoomAo entryRoom = RoomManager.getInstance().getRoomData().getRoomAo();

            final RoomChatCommentAo commentAo = new RoomChatCommentAo();
            ChatResMessage resMessage = new ChatResMessage(1);

            resMessage.setMsgType(msgType);
            resMessage.setUserName(userInfo.nickname);
            resMessage.setNickName(userInfo.nickname);
            resMessage.setUserId(userInfo.userId);
            resMessage.setAvater(userInfo.headImg);
            resMessage.setAge(userInfo.getAge());
            resMessage.setGenderFlag(userInfo.sex);
            resMessage.setUid(userInfo.id);
            resMessage.setRoomId(entryRoom.roomId);
            resMessage.setSenderAppId(userInfo.appId);
            resMessage.setSenderUserId(userInfo.userId);
            resMessage.setStarResource(userInfo.getStarResource());
            resMessage.setUserGrade(userInfo.level);
            resMessage.setContent(result);
            resMessage.newUser = DataHandler.newUser;

            resMessage.badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);

            resMessage.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());

            // Apart from asy being 0, the sent copy matches the one posted locally.
            ChatResMessage resMessage1 = CloneObjectUtils.cloneObject(resMessage);
            resMessage1.asy = 0;
            EventBus.getDefault().post(resMessage);

            final String msg = new Gson().toJson(resMessage1);
            commentAo.msg = msg;

            commentAo.roomId = entryRoom.roomId;
            commentAo.userId = userInfo.userId;
            RoomChatModel chatModel = new RoomChatModel();
            // The success callback does nothing, so the result of sending is not checked here.
            chatModel.sendMsg(
                    commentAo,
                    new RetrofitCallback<Map>() {
                        @Override
                        public void onSuccess(Map map) {
                        }
                    });
        }
    }

}
