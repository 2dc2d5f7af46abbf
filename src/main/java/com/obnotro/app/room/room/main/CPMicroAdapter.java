/*
 * Binds a list of MicroBean seats to room seat views through BaseQuickAdapter, and MicroHolder
 * caches each seat's child views. convert hands each bound seat to MicroHolder.refreshView, which
 * shows the seat's state (empty, occupied or locked), owner and manager flags, avatar, name, rank,
 * noble badge and prop effect. When the shared counterState is 1, it also shows the seat's gift
 * points and marks the highest-scoring seats. Callers drive the holder's other entry points:
 * setAnim1 plays a timed speaking wave, and startPlay plays an emoji or game effect from a
 * ChatResMessage, then reveals its result. For the game effects, sendSmile afterwards builds a
 * chat message from the current user's profile, posts it on EventBus and sends a JSON copy through
 * RoomChatModel, but only on the client of the user who sent the original message.
 */
package com.obnotro.app.room.room.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CPMicroAdapter extends BaseQuickAdapter<MicroBean, CPMicroAdapter.MicroHolder> {
    private static final String TAG = "CPMicroAdapter";

    /**
     * The layout resource goes to super first; the base adapter inflates that layout for each row
     * and creates a MicroHolder around it.
     */
    public CPMicroAdapter(List<MicroBean> data, int layoutres) {
        super(layoutres, data);
    }

    @Override
    public void convert(MicroHolder helper, MicroBean item) {
        // Only in right-to-left locales does each row get fixed params: 68dp wide, and 109dp tall
        // while the counter is on (counterState 1) or 94dp otherwise, which leaves room for the
        // counter layouts. New params replace whatever the row view had before.
        if (RTLUtil.isRTL(AppContextHolder.getContext())){
            ViewGroup.LayoutParams layoutParams;
            if (AppActivityManager.getInstance().counterState == 1){
                //计时器显示的CP麦上，计时器显示
                //布局params
                layoutParams = new ViewGroup.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(),68),ScreenUtil.dp2px(AppContextHolder.getContext(),109));
            } else {
                //布局params
                layoutParams = new ViewGroup.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(),68),ScreenUtil.dp2px(AppContextHolder.getContext(),94));
            }
            helper.getConvertView().setLayoutParams(layoutParams);
        }
        // After the seat is drawn, the three view ids are registered so that the adapter's
        // item-child click listener receives taps on the avatar frame and on both counter layouts.
        helper.refreshView(item);
        helper.addOnClickListener(R.id.fl_image);
        helper.addOnClickListener(R.id.ll_micro_normal_layout);
        helper.addOnClickListener(R.id.ll_micro_first_layout);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the seat, so whatever seat sits at position 3 has id 3.
        return position;
    }

    /**
     * All child views are looked up once in the constructor, so each bind only changes their
     * content and visibility. Because holders are reused for different seats, refreshView must
     * reset every view it may have shown for an earlier seat.
     */
    public class MicroHolder extends BaseViewHolder {
        private TextView tv_seat_num;
        private ImageView iv_ownerseat;
        //头像
        private ImageView ivMicroAvatar;
        //名字
        private TextView tvMicroName;

        private RoomRankView rank_micro;

        //是否禁言,是否被设置静音
        private ImageView ivMicroT;
        //语音状态
        public SVGAImageView ivWave2;
        /**
         * This Handler runs on the main looper, so the delayed hide in setAnim1 touches the view
         * on the UI thread. Only setAnim1 uses it, and it clears the queue before each new post.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        private final CamdyImageView civ_package;
        private final SVGAImageView svga;
        private final CamdyImageView webp;
        private final RelativeLayout ll_tigger;
        private ImageView iv_tigger_1,iv_tigger_2,iv_tigger_3,iv_noble;
        private LinearLayout ll_normal_cal_layout,ll_first_cal_layout;
        private TextView tv_normal_num,tv_max_num;

        /**
         * Result digits index these drawable tables. shaizi has six entries and is read as
         * result-1 for a result of 1 to 6. laohuji has ten entries and is indexed directly by a
         * digit from 0 to 9. caiquan has three entries and is read as result-1.
         */
        private int[] shaizi = {R.drawable.ic_shaizi_1, R.drawable.ic_shaizi_2, R.drawable.ic_shaizi_3, R.drawable.ic_shaizi_4, R.drawable.ic_shaizi_5, R.drawable.ic_shaizi_6};
        private int[] laohuji = {R.drawable.ic_tiger_0, R.drawable.ic_tiger_1, R.drawable.ic_tiger_2, R.drawable.ic_tiger_3,
                R.drawable.ic_tiger_4, R.drawable.ic_tiger_5, R.drawable.ic_tiger_6, R.drawable.ic_tiger_7,R.drawable.ic_tiger_8, R.drawable.ic_tiger_9};
        private int[] caiquan = {R.drawable.ic_caiquan_1, R.drawable.ic_caiquan_2, R.drawable.ic_caiquan_3};


        public MicroHolder(View view) {
            super(view);
            tv_seat_num = view.findViewById(R.id.tv_seat_num);
            // iv_ownerseat may not exist in the inflated layout; refreshView null-checks it before
            // each use.
            iv_ownerseat = view.findViewById(R.id.iv_room_owner);
            ivMicroAvatar = view.findViewById(R.id.iv_micro);
            tvMicroName = view.findViewById(R.id.tv_micro_name);
            ivMicroT = view.findViewById(R.id.iv_micro_tip);
            ivWave2 = view.findViewById(R.id.iv_wave_2);
            civ_package = (CamdyImageView) view.findViewById(R.id.civ_package);
            svga = (SVGAImageView) view.findViewById(R.id.svgaImageView);
            webp = (CamdyImageView) view.findViewById(R.id.camdyImageView);
            ll_tigger = (RelativeLayout) view.findViewById(R.id.ll_tigger);
            iv_tigger_1 = (ImageView) view.findViewById(R.id.iv_tigger_1);
            iv_tigger_2 = (ImageView) view.findViewById(R.id.iv_tigger_2);
            iv_tigger_3 = (ImageView) view.findViewById(R.id.iv_tigger_3);
            rank_micro = view.findViewById(R.id.rank_micro);
            ll_normal_cal_layout = view.findViewById(R.id.ll_micro_normal_layout);
            ll_first_cal_layout = view.findViewById(R.id.ll_micro_first_layout);
            tv_normal_num = view.findViewById(R.id.tv_cal_normal_num);
            tv_max_num = view.findViewById(R.id.tv_cal_max_num);
            iv_noble = view.findViewById(R.id.micro_item_noble_icon);
        }

        /**
         * A seat counts as occupied only when userInfo is non-null and its userId is non-empty,
         * whatever the seat's status.
         */
        private boolean hasUserOn(MicroBean item) {
            MemberBean bean = item.userInfo;
            return bean!=null&&!TextUtils.isEmpty(bean.userId);
        }

        /**
         * Compares this seat's points with every seat in the adapter data, including itself. Zero
         * or negative points never count as the maximum. Ties all qualify: with points 5, 5 and 3,
         * both seats holding 5 return true.
         */
        private boolean isMax(MicroBean microBean) {
            List<MicroBean> data = getData();
            int giftPoints = microBean.giftPoints;
            if (giftPoints <= 0) {
                return  false;
            }
            boolean isMax = true;
            for (MicroBean bean : data) {
                if (bean.giftPoints >giftPoints) {
                    isMax = false;
                }
            }
            return isMax;
        }

        public void refreshView(MicroBean item) {
            // orderNo is zero-based, so orderNo 0 shows "1" in the badge and defaults the name to
            // "No.1". Only a valid username on an occupied seat replaces that default.
            String name = "No." + String.valueOf(item.orderNo + 1);
            tv_seat_num.setText(String.valueOf(item.orderNo + 1));

            //是否禁言
            ivMicroT.setVisibility(item.isMute() ? View.VISIBLE:View.GONE);
            //设置view显示的icon
            civ_package.setVisibility(View.GONE);
            // Both views are hidden on every bind so that a recycled holder does not keep another
            // seat's prop or badge; only status 1 can show them again.
            iv_noble.setVisibility(View.GONE);

            // Role 3 gets the fe00dc-shaped badge background, and every other role gets the 034ef9
            // one.
            if (item.role == 3) {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_fe00dc);
            } else {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_034ef9);
            }
            // The owner seat always swaps its number for the owner flag. Other seats show the
            // number only with status 1, and an occupant with identification 2 or 3 has it
            // replaced by the owner flag (2) or the manager flag (3).
            if (item.isOwnerSeat()) {
                tv_seat_num.setVisibility(View.GONE);
                if (iv_ownerseat != null) {
                    iv_ownerseat.setVisibility(View.VISIBLE);
                    iv_ownerseat.setImageResource(R.drawable.iv_owener_flag);
                }
            } else {
                tv_seat_num.setVisibility(View.VISIBLE);
                if (iv_ownerseat != null) {
                    iv_ownerseat.setVisibility(View.GONE);
                }
                if (item.status == 1) {
                    tv_seat_num.setVisibility(View.VISIBLE);
                } else {
                    tv_seat_num.setVisibility(View.GONE);
                }
                if (item.status == 1 && iv_ownerseat != null) {
                    if (item.userInfo != null) {
                        if (item.userInfo.identification == 2
                                || item.userInfo.identification == 3) {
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
            }
            // The room's showFansBg flag picks both the avatar background here and the add or lock
            // icon below, so the two always use the same theme.
            if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                ivMicroAvatar.setBackgroundResource(R.drawable._room_micro_itemfans_bg);
            } else {
                ivMicroAvatar.setBackgroundResource(R.drawable._room_micro_item_bg);
            }
            // Status 0 shows the add icon, 1 is an occupied seat, and 2 shows the lock icon. Every
            // case except 1 hides the rank view.
            switch (item.status) {
                case 0:
                    //加入
                    rank_micro.setVisibility(View.GONE);
                    if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                        ImageUtils.loadCirceImage(ivMicroAvatar,R.drawable._room_micro_fans_add);
                    } else {
                        ImageUtils.loadCirceImage(ivMicroAvatar,R.drawable._room_micro_add);
                    }
                    break;
                case 1:
                    //有人
                    MemberBean member = item.userInfo;
                    if (member != null) {
                        // 加载头像
                        ImageUtils.loadCirceImageAvatar(ivMicroAvatar, member.avatarUrl, member.gender);
                        // 名字
                        if (member.userName != null && !TextUtils.equals("", member.userName) && !TextUtils.equals("null", member.userName)) {
                            name = member.userName;
                        }
                        rank_micro.setRoomRank(RoomManager.getInstance().getRoomData().getRankDataByUserId(member.userId));
                        NobleResourceManager.setNobleBadge(iv_noble,member.nobleLevel);

                    }
                    // Only the first entry of propDetails is shown as the frame effect.
                    if(item.propDetails != null && item.propDetails.size() > 0){
                        civ_package.setVisibility(View.VISIBLE);
                        WebpUtils.loadFrameWebp(mContext, item.propDetails.get(0).propEffect,civ_package);
                    }
                    break;
                case 2:
                    rank_micro.setVisibility(View.GONE);
                    if (RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()) {
                        ImageUtils.loadCirceImage(ivMicroAvatar,R.drawable._room_micro_lock_fans);
                    } else {
                        ImageUtils.loadCirceImage(ivMicroAvatar,R.drawable._room_micro_lock);
                    }
                    // A locked seat hides the mute icon even when isMute() returned true above.
                    ivMicroT.setVisibility(View.GONE);
                    break;
                default:
                    rank_micro.setVisibility(View.GONE);
                    break;
            }
            tvMicroName.setText(name);

            // Counter layouts appear only while counterState is 1 and the seat is occupied. Seats
            // for which isMax is true use the first layout and all others use the normal one, so
            // several tied seats can all show the first layout.
            if (AppActivityManager.getInstance().counterState == 1) {
                if (hasUserOn(item) ) {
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
            } else {
                ll_normal_cal_layout.setVisibility(View.GONE);
                ll_first_cal_layout.setVisibility(View.GONE);
            }
        }



        /**
         * Each call cancels the pending hide before posting a new one, so repeated calls extend
         * the wave. A call at 0ms followed by another at 1000ms keeps it visible until 3170ms.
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

        /**
         * Dispatches on getExtendType. Type 4 plays an SVGA for 2500ms. Types 5, 6 and 10 play the
         * effect webp for 2500ms, show the result image, hide it 2300ms later, and then call
         * sendSmile. Any other extend type plays the webp for 2500ms, but only when the message
         * type is MSY_TYPE_SMILE_MICRO. The delayed hides are posted on the webp view.
         */
        public void startPlay(final ChatResMessage msgSmileEvent){
            if (msgSmileEvent.getExtendType() == 4) {
                svga.setVisibility(View.VISIBLE);
                webp.setVisibility(View.GONE);
                svga.startAnimation();
                SVGUtils.loadLoacalSvga(mContext,msgSmileEvent.getEffect(), svga);
                webp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        svga.setVisibility(View.GONE);
                    }
                }, 2500);
            } else {
                if (msgSmileEvent.getExtendType() == 5) {
                    //设置老虎机
                    svga.setVisibility(View.GONE);
                    webp.setVisibility(View.VISIBLE);
                    loadImage(msgSmileEvent.getEffect(), webp);
                    webp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The result is read only when the outer 2500ms delay ends, and the
                            // hide is scheduled before the digits are parsed, so the webp is
                            // hidden 2300ms later even if parsing fails.
                            String result = msgSmileEvent.getResult();
                            if (!TextUtils.isEmpty(result)){
                                webp.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webp.setVisibility(View.GONE);
                                        ll_tigger.setVisibility(View.GONE);
                                    }
                                }, 2300);
                                // A result with fewer than three characters shows no reels. The
                                // first three characters each select a laohuji entry; for example,
                                // "372" shows the images at indices 3, 7 and 2. A character that
                                // is not a digit throws before ll_tigger becomes visible, and the
                                // catch keeps the reels hidden.
                                if (result.length() > 2){
                                    try {
                                        //设置点数
                                        int i_index = Integer.parseInt(result.substring(0, 1));
                                        int mid_index = Integer.parseInt(result.substring(1, 2));
                                        int end_index = Integer.parseInt(result.substring(2, 3));
                                        ll_tigger.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImg(iv_tigger_1,laohuji[i_index]);
                                        ImageUtils.loadImg(iv_tigger_2,laohuji[mid_index]);
                                        ImageUtils.loadImg(iv_tigger_3,laohuji[end_index]);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }
                            // sendSmile runs even when the result is empty, and 2500 becomes the
                            // message type of the outgoing message.
                            sendSmile(msgSmileEvent, msgSmileEvent.getResult(), 2500);
                        }
                    }, 2500);
                } else if (msgSmileEvent.getExtendType() == 6) {
                    //设置骰子表情
                    svga.setVisibility(View.GONE);
                    webp.setVisibility(View.VISIBLE);
                    loadImage(msgSmileEvent.getEffect(), webp);
                    webp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String result = msgSmileEvent.getResult();
                            if (!TextUtils.isEmpty(result)){
                                webp.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webp.setVisibility(View.GONE);
                                    }
                                }, 2300);

                                try {
                                    // The whole result is parsed as one number. Values 1 to 6
                                    // replace the effect with the matching shaizi entry, so "4"
                                    // shows shaizi[3]. Values out of range leave the effect image
                                    // as it is, and text that is not a number is caught.
                                    int index = Integer.parseInt(result);
                                    if (index >= 1 && index <= shaizi.length) {
                                        WebpUtils.loadLocalResImage(shaizi[index - 1], webp);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            sendSmile(msgSmileEvent, result, 2500);
                        }
                    }, 2500);
                } else if (msgSmileEvent.getExtendType() == 10) {
                    //设置猜拳表情
                    svga.setVisibility(View.GONE);
                    webp.setVisibility(View.VISIBLE);
                    loadImage(msgSmileEvent.getEffect(), webp);
                    webp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = msgSmileEvent.getResult();
                                if (!TextUtils.isEmpty(result)){
                                    webp.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            webp.setVisibility(View.GONE);
                                        }
                                    }, 2300);
                                    // Parsing, indexing and sendSmile share one try block. Text
                                    // that is not a number, or a value outside 1 to 3, throws
                                    // before sendSmile is reached, so no message goes out for that
                                    // result. For example, "2" shows caiquan[1] and then sends
                                    // with message type 2510.
                                    int index = Integer.parseInt(result);

                                    WebpUtils.loadLocalResImage(caiquan[index - 1], webp);
                                }
                                sendSmile(msgSmileEvent, result, 2510);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 2500);
                } else if (msgSmileEvent.getMsgType() == ChatResMessage.MSY_TYPE_SMILE_MICRO) {
                    svga.setVisibility(View.GONE);
                    webp.setVisibility(View.VISIBLE);
                    String my = TAG;
                    loadImage(msgSmileEvent.getEffect(), webp);
                    webp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webp.setVisibility(View.GONE);
                        }
                    }, 2500);
                }
            }
        }

        /**
         * A thin wrapper that loads the effect as a frame webp with the adapter's context.
         */
        private void loadImage(String effect, CamdyImageView webp) {
            WebpUtils.loadFrameWebp(mContext, effect, webp);
        }

        /**
         * Returns at once unless the message's uid equals the current user's id, so only the
         * client of the user who sent the message broadcasts the result. The msgType argument
         * becomes the outgoing message type.
         */
        private void sendSmile(ChatResMessage msgSmileEvent, final String content, int msgType) {
            UserInfoBean userInfo = PelvobexUserModel.getUser(mContext).userInfo;
            if(msgSmileEvent.getUid()!=userInfo.id){
                return;
            }
            RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
            RoomChatCommentAo commentAo = new RoomChatCommentAo();
            // Every sender field comes from the locally stored user profile and the current room
            // data. The level is written as the anchor grade for anchors and as the user grade for
            // everyone else.
            ChatResMessage imMassage = new ChatResMessage(1);
            imMassage.setMsgType(msgType);
            imMassage.setUserName(userInfo.nickname);
            imMassage.setNickName(userInfo.nickname);
            imMassage.setUserId(userInfo.userId);
            imMassage.setAvater(userInfo.headImg);
            imMassage.setAge(userInfo.getAge());
            imMassage.setGenderFlag(userInfo.sex);
            imMassage.setUid(userInfo.id);
            imMassage.setRoomId(roomAo.roomId);
            imMassage.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());

            imMassage.setStarResource(userInfo.getStarResource());
            imMassage.newUser = DataHandler.newUser;
            imMassage.badges = JsonUtil.json2List(PelvobexUserModel.getUserBadgesInfo(), ChatResMessage.BadgeMsgBean.class);

            imMassage.setIdentification(RoomManager.getInstance().getRoomData().getIdentification());
            if (PelvobexUserModel.isAnchor()) {
                imMassage.setAnchorGrade(userInfo.level);
            } else {
                imMassage.setUserGrade(userInfo.level);
            }
            imMassage.setSenderAppId(userInfo.appId);
            imMassage.setSenderUserId(userInfo.userId);
            imMassage.setContent(content);

            // The clone is taken before the original is posted, and it has asy set to 0. The
            // original goes to EventBus subscribers in this process, and only the clone is
            // serialized into commentAo.msg for the server.
            ChatResMessage clone = CloneObjectUtils.cloneObject(imMassage);
            clone.asy = 0;
            EventBus.getDefault().post(imMassage);

            commentAo.msg = new Gson().toJson(clone);
            commentAo.roomId = roomAo.roomId;
            commentAo.userId = userInfo.userId;

            // The send result is ignored: onSuccess does nothing, and no failure handling is
            // written here.
            new RoomChatModel().sendMsg(commentAo, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map s) {
                }
            });
        }

    }

}
