/*
 * Renders each seat cell of a room from a MicroBean and plays timed effects on it. `convert`
 * passes each bean to the holder's `refreshView`, which sets the seat number, avatar or
 * placeholder image, name, mute icon, prop effect, noble badge, rank and gift-point counter. The
 * counter is highlighted when the seat holds the highest points in the adapter's list. The holder
 * also plays a speaking wave (`setAnim1`) and result-based effects (`startPlay`): an effect image
 * is followed 2500 ms later by a result image. For the user who sent the effect, `sendSmile` then
 * builds a chat message, posts it on EventBus and sends it to the server.
 */
package com.obnotro.app.room.room.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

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
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over the seat list, with the inner MicroHolder as its view holder type so each bind goes
 * through `refreshView`.
 */
public class MicroAdapter_Picking extends BaseQuickAdapter<MicroBean, MicroAdapter_Picking.MicroHolder> {

    /**
     * The list is handed to the base adapter as its data, which `isMax` later reads back through
     * `getData()`; `layoutres` is the cell layout inflated for every seat.
     */
    public MicroAdapter_Picking(List<MicroBean> micros, int layoutres) {
        super(layoutres, micros);
    }

    @Override
    public void convert(MicroHolder helper, MicroBean item) {
        helper.refreshView(item);
        helper.addOnClickListener(R.id.fl_image);
        helper.addOnClickListener(R.id.ll_micro_normal_layout);
        helper.addOnClickListener(R.id.ll_micro_first_layout);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static inner class, so it can use the adapter's `mContext` and `getData()` list.
     */
    public class MicroHolder extends BaseViewHolder {
        /**
         * Main-looper handler used only by `setAnim1` to schedule hiding the wave; clearing it
         * there cancels any earlier pending hide.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        private final TextView tv_seat_num;
        private final ImageView ivMicroAvatar;
        private final TextView tvMicroName;
        private final ImageView ivMicroT;
        private final CamdyImageView civ_package;
        public SVGAImageView ivWave2;
        private final SVGAImageView svga;
        private final CamdyImageView webp;
        private final RelativeLayout ll_tigger;
        private final ImageView iv_tigger_1;
        private final ImageView iv_tigger_2;
        private final ImageView iv_tigger_3;
        private final RoomRankView rank_micro;
        private LinearLayout ll_normal_cal_layout;
        private LinearLayout ll_first_cal_layout;
        private TextView tv_normal_num;
        private TextView tv_max_num;
        private ImageView iv_noble;

        public MicroHolder(View itemView) {
            super(itemView);
            tv_seat_num = (TextView) itemView.findViewById(R.id.tv_seat_num);
            ivMicroAvatar = itemView.findViewById(R.id.iv_micro);
            tvMicroName = itemView.findViewById(R.id.tv_micro_name);
            ivMicroT = itemView.findViewById(R.id.iv_micro_tip);
            ivWave2 = (SVGAImageView) itemView.findViewById(R.id.iv_wave_2);
            civ_package = (CamdyImageView) itemView.findViewById(R.id.civ_package);
            svga = (SVGAImageView) itemView.findViewById(R.id.svgaImageView);
            webp = (CamdyImageView) itemView.findViewById(R.id.camdyImageView);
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
         * 其他信息隐藏放在刷新之前
         * @param bean
         */
        public void refreshView(MicroBean bean) {
            // Fallback label from the position, for example position 0 gives "No.1"; only an
            // occupied seat with a usable name replaces it.
            String userName = "No." + (getPosition() + 1);
            tv_seat_num.setText((getPosition() + 1) + "");
            // The mute icon follows the bean for every status, except status 2, which forces it
            // off below.
            ivMicroT.setVisibility(bean.isMute()?View.VISIBLE:View.GONE);
            // Holders are reused, so the prop effect and noble badge are reset here and only the
            // occupied-seat branch turns them back on.
            civ_package.setVisibility(View.GONE);
            iv_noble.setVisibility(View.GONE);
            // Status 0 shows the add image, 1 fills the cell from `userInfo`, 2 shows the lock
            // image; any other value only hides the rank.
            switch (bean.status) {
                case 0:
                    rank_micro.setVisibility(View.GONE);
                    ImageUtils.loadCirceImage(ivMicroAvatar, R.drawable._room_micro_add);
                    break;
                case 1:
                    MemberBean user = bean.userInfo;
                    if (user != null) {
                        ImageUtils.loadCirceImageAvatar(ivMicroAvatar, user.avatarUrl,user.gender);
                        // Rejects null, empty and the literal text "null", keeping the "No.N"
                        // label in those cases.
                        if (user.userName != null && !TextUtils.equals("", user.userName) && !TextUtils.equals("null", user.userName)) {
                            userName = user.userName;
                        }
                        // Rank data is looked up in the shared room data by this seat's user id.
                        rank_micro.setRoomRank(RoomManager.getInstance().getRoomData().getRankDataByUserId(user.userId));
                        NobleResourceManager.setNobleBadge(iv_noble,user.nobleLevel);
                    }
                    // Only the first prop's effect is shown, even when several are attached.
                    if(bean.propDetails != null && bean.propDetails.size() > 0){
                        civ_package.setVisibility(View.VISIBLE);
                        WebpUtils.loadFrameWebp(mContext, bean.propDetails.get(0).propEffect, civ_package);
                    }
                    break;
                case 2:
                    rank_micro.setVisibility(View.GONE);
                    ImageUtils.loadImg(ivMicroAvatar, R.drawable._room_micro_lock);
                    ivMicroT.setVisibility(View.GONE);
                    break;
                default:
                    rank_micro.setVisibility(View.GONE);
                    break;
            }
            tvMicroName.setText(userName);
            // The gift-point counter appears only while `counterState` is 1; in every other case
            // both counter layouts are hidden.
            if(AppActivityManager.getInstance().counterState == 1){
                if(!hasUserOn(bean)){
                    ll_normal_cal_layout.setVisibility(View.GONE);
                    ll_first_cal_layout.setVisibility(View.GONE);
                }else{
                    // The highlighted layout is chosen per seat, so tied leaders each show it, and
                    // the text comes from `getGiftPoints()`.
                    if(isMax(bean)){
                        ll_first_cal_layout.setVisibility(View.VISIBLE);
                        ll_normal_cal_layout.setVisibility(View.GONE);
                        tv_max_num.setText(bean.getGiftPoints());
                    }else{
                        ll_first_cal_layout.setVisibility(View.GONE);
                        ll_normal_cal_layout.setVisibility(View.VISIBLE);
                        tv_normal_num.setText(bean.getGiftPoints());
                    }
                }
            }else{
                ll_normal_cal_layout.setVisibility(View.GONE);
                ll_first_cal_layout.setVisibility(View.GONE);
            }
        }

        /**
         * A seat counts as occupied only when `userInfo` exists and carries a non-empty user id;
         * status is not consulted.
         */
        private boolean hasUserOn(MicroBean bean){
            MemberBean memberBean = bean.userInfo;
            if(memberBean != null && !TextUtils.isEmpty(memberBean.userId)){
                return true;
            }
            return false;
        }

        /**
         * Compares against every seat in the adapter, including itself, so ties count as max. For
         * points [5, 8, 8], both 8 seats return true and the 5 seat false; a seat at 0 or below is
         * never max.
         */
        private boolean isMax(MicroBean microBean){
            List<MicroBean> microBeans = getData();
            int giftPoints = microBean.giftPoints;
            if(giftPoints <= 0){
                return false;
            }
            boolean result = true;
            for(MicroBean microBean1:microBeans){
                if(microBean1.giftPoints > giftPoints){
                    result = false;
                }
            }
            return result;
        }

        /**
         * Cancels any pending hide before showing the wave, so repeated calls within 2170 ms
         * restart the window instead of letting an older timer hide the new wave early.
         */
        public void setAnim1() {
            ivWave2.startAnimation();
            handler.removeCallbacksAndMessages(null);
            ivWave2.setVisibility(View.VISIBLE);
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "room_speak_all.svga", ivWave2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivWave2.setVisibility(View.GONE);
                }
            }, 2170);
        }

        private volatile boolean flag = false;
        /**
         * Six dice faces, indexed by the rolled number minus one.
         */
        private int[] shaizi = {R.drawable.ic_shaizi_1,R.drawable.ic_shaizi_2,R.drawable.ic_shaizi_3,
                R.drawable.ic_shaizi_4,R.drawable.ic_shaizi_5,R.drawable.ic_shaizi_6};
        /**
         * Ten digit images, indexed directly by a digit 0 to 9 for each reel.
         */
        private int[] laohuji = {R.drawable.ic_tiger_0,R.drawable.ic_tiger_1,R.drawable.ic_tiger_2,
                R.drawable.ic_tiger_3,R.drawable.ic_tiger_4,R.drawable.ic_tiger_5,R.drawable.ic_tiger_6,
                R.drawable.ic_tiger_7,R.drawable.ic_tiger_8,R.drawable.ic_tiger_9};
        /**
         * Three hand images, indexed by the choice minus one.
         */
        private int[] caiquan = {R.drawable.ic_caiquan_1,R.drawable.ic_caiquan_2,R.drawable.ic_caiquan_3};

        /**
         * Branches are tested on `getExtendType()` first; the final branch runs only when that
         * type is none of 4, 5, 6 or 10. Result branches show the effect, swap in the result at
         * 2500 ms, then hide it 2300 ms later. The runnables are posted on the views, so they run
         * on the UI thread and are not cancelled when the cell is rebound.
         */
        public void startPlay(final ChatResMessage msgSmileEvent) {
            // 4: svga effect, 5: slot machine, 6: dice, 10: rock-paper-scissors
            if (msgSmileEvent.getExtendType() == 4) {
                svga.setVisibility(View.VISIBLE);
                webp.setVisibility(View.GONE);
                svga.startAnimation();
                // This branch has no result step and never calls `sendSmile`; it just hides the
                // animation after 2500 ms.
                SVGUtils.loadLoacalSvga(mContext, msgSmileEvent.getEffect(), svga);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        svga.setVisibility(View.GONE);
                    }
                }, 2500);
            } else if (msgSmileEvent.getExtendType() == 5) {
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String result = msgSmileEvent.getResult();
                        if(!TextUtils.isEmpty(result)){
                            webp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webp.setVisibility(View.GONE);
                                    ll_tigger.setVisibility(View.GONE);
                                }
                            },2300);
                            // Uses the first three characters as reel digits, for example "375"
                            // shows images 3, 7 and 5; extra characters are ignored, and a
                            // non-digit throws into the catch, leaving the reels unchanged.
                            if(result.length() > 2){
                                try {
                                    int firstNum = Integer.parseInt(result.substring(0,1));
                                    int secondNum = Integer.parseInt(result.substring(1,2));
                                    int thirdNum = Integer.parseInt(result.substring(2,3));
                                    ll_tigger.setVisibility(View.VISIBLE);
                                    ImageUtils.loadImg(iv_tigger_1,laohuji[firstNum]);
                                    ImageUtils.loadImg(iv_tigger_2,laohuji[secondNum]);
                                    ImageUtils.loadImg(iv_tigger_3,laohuji[thirdNum]);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs even when the result is empty, so the sender still sends a message,
                        // then with empty content.
                        sendSmile(msgSmileEvent,msgSmileEvent.getResult(), TYPE_SMILE);
                    }
                }, 2500);
            } else if (msgSmileEvent.getExtendType() == 6) {
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String result = msgSmileEvent.getResult();
                        if(!TextUtils.isEmpty(result)){
                            webp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webp.setVisibility(View.GONE);
                                }
                            },2300);
                            try {
                                // For example "4" shows `shaizi[3]`; a number outside 1 to 6 keeps
                                // the effect image showing until the hide runs.
                                int num = Integer.parseInt(result);
                                if (num >= 1 && num <= shaizi.length) {
                                    WebpUtils.loadLocalResImage(shaizi[num - 1],webp);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Dice results go out with the same message type as slot results.
                        sendSmile(msgSmileEvent,result, TYPE_SMILE);
                    }
                }, 2500);
            } else if (msgSmileEvent.getExtendType() == 10) {
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = msgSmileEvent.getResult();
                            if(!TextUtils.isEmpty(result)){
                                webp.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webp.setVisibility(View.GONE);
                                    }
                                },2300);
                                // For example "2" shows `caiquan[1]`. A parse failure or an index
                                // outside the array throws into the catch below, and because
                                // `sendSmile` sits inside the same try, nothing is sent in that
                                // case.
                                int choice = Integer.parseInt(result);
                                WebpUtils.loadLocalResImage(caiquan[choice - 1],webp);
                            }
                            // Rock-paper-scissors uses the second message type, unlike slot and
                            // dice.
                            sendSmile(msgSmileEvent,result, TYPE_CAL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 2500);
            } else if (msgSmileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) {
                svga.setVisibility(View.GONE);
                webp.setVisibility(View.VISIBLE);
                loadImage(msgSmileEvent.getEffect(), webp);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webp.setVisibility(View.GONE);
                    }
                }, 2500);
            }
        }

        private void loadImage(String path, CamdyImageView webpImage) {
            WebpUtils.loadFrameWebp(mContext, path, webpImage);
        }

        /**
         * Values written into the outgoing message's type by `sendSmile`: the first for slot and
         * dice results, the second for rock-paper-scissors.
         */
        private static final int TYPE_SMILE = 2500;
        private static final int TYPE_CAL = 2510;

        /**
         * Every client plays the effect, but only the client whose user id matches the event's uid
         * continues, so the result is sent once by its sender. The message is filled entirely from
         * the locally stored user profile and the current room.
         */
        private void sendSmile(ChatResMessage msgSmileEvent,String content, int msgType) {
            UserInfoBean userInfoBean = PelvobexUserModel.getUser(mContext).userInfo;
            if (msgSmileEvent.getUid() != userInfoBean.id) {
                return;
            }

            RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
            RoomChatCommentAo ao = new RoomChatCommentAo();
            ChatResMessage chatMessage = new ChatResMessage(1);
            chatMessage.setMsgType(msgType);

            chatMessage.setUserName(userInfoBean.nickname);
            chatMessage.setNickName(userInfoBean.nickname);
            chatMessage.setUserId(userInfoBean.userId);
            chatMessage.setAvater(userInfoBean.headImg);
            chatMessage.setAge(userInfoBean.getAge());
            chatMessage.setGenderFlag(userInfoBean.sex);
            chatMessage.setUid(userInfoBean.id);
            chatMessage.setRoomId(roomAo.roomId);
            chatMessage.setStarResource(userInfoBean.getStarResource());
            // The level goes into the anchor grade or the user grade field depending on the
            // current user's role, never both.
            if (PelvobexUserModel.isAnchor()) {
                chatMessage.setAnchorGrade(userInfoBean.level);
            } else {
                chatMessage.setUserGrade(userInfoBean.level);
            }
            chatMessage.setSenderAppId(userInfoBean.appId);
            chatMessage.setSenderUserId(userInfoBean.userId);
            chatMessage.setContent(content);
            chatMessage.newUser = DataHandler.newUser;
            // Badges come from the stored badge JSON, parsed into the message's badge list.
            List<ChatResMessage.BadgeMsgBean> badgeMsgBeans = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);
            chatMessage.badges = badgeMsgBeans;
            chatMessage.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());

            // The copy sent to the server has `asy` set to 0, while the original object, whose
            // `asy` keeps the value given by the constructor, is the one posted locally on
            // EventBus.
            ChatResMessage item = CloneObjectUtils.cloneObject(chatMessage);
            item.asy = 0;
            EventBus.getDefault().post(chatMessage);
            ao.msg = new Gson().toJson(item);
            ao.roomId = roomAo.roomId;
            ao.userId = userInfoBean.userId;
            RoomChatModel model = new RoomChatModel();
            // Success is ignored, and no failure handling is added here, so the local echo stays
            // shown whatever the server replies.
            model.sendMsg(ao, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map map) {
                }
            });
        }
    }
}
