/*
 * Bottom dialog that invites the user to join the current room and, when the room owner is on a
 * mic seat, to become a fan by sending a fans gift. Building the dialog inflates the layout, reads
 * the fans gift from RoomManager, requests the owner's profile for avatar and name, and wires the
 * two click rows. Each show() checks the mic seats; that result decides whether the fans row is
 * visible and which announcement text appears, and it gates the fans click. The fans path either
 * opens a purchase or exchange screen or sends the gift, and a successful gift then runs the same
 * join request as the join row.
 */
package com.obnotro.app.room.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.CloneObjectUtils;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.BuyAndExchangePopView;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 引导加入房间弹窗
 */
public class GuideJoinRoomPop extends Dialog {
    private Context mContext;
    private ImageView iv_avater;
    private TextView tv_room_owner_name, tv_room_announce;
    private LinearLayout lin_join_room;
    private View view;
    private LinearLayout lin_become_fans;
    private ImageView iv_gift_img;
    private TextView tv_become_fans;
    /**
     * Set on each show() and read by the fans click, so the click follows the mic state at the
     * moment the dialog was shown.
     */
    private boolean roomInMicro;
    private Room_GiftBean fansGift;
    /**
     * Gift price kept as a string for the label and parsed back to an int on click.
     */
    private String price;
    /**
     * Filled only by isRoomOwnerInMicro when the owner is found on a mic seat; sendGift uses it as
     * the receiver.
     */
    private MemberBean roomOwnerBean;

    public GuideJoinRoomPop(Context context, String roomId) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        // Runs in the constructor, so views, data and listeners exist before the first show().
        afterInit();
    }

    public void afterInit() {
        setContentView(view = LayoutInflater.from(mContext).inflate(R.layout.pop_room_guide_join, null));
        iv_avater = view.findViewById(R.id.iv_avater);
        tv_room_owner_name = view.findViewById(R.id.tv_room_owner_name);
        tv_room_announce = view.findViewById(R.id.tv_room_announce);

        lin_join_room = view.findViewById(R.id.lin_join_room);

        iv_gift_img = view.findViewById(R.id.iv_gift_img);
        tv_become_fans = view.findViewById(R.id.tv_become_fans);
        lin_become_fans = view.findViewById(R.id.lin_become_fans);

        initData();
    }

    private void initData() {
        fansGift = RoomManager.getInstance().getFansGift();
        // Without a fans gift, the price and gift image stay empty, but the owner info is still
        // loaded and the join row still works.
        if (fansGift != null) {
            price = String.valueOf(fansGift.price);
            tv_become_fans.setText(price);
            ImageUtils.loadImg(iv_gift_img, fansGift.url);
        }
        queryAccountInfo();
        lin_become_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInMicro) {
                    try {
                        // Example: with a price of 10, a balance of 5 gold opens the exchange,
                        // while a balance of 10 sends the gift, since only a strictly higher price
                        // counts as too expensive. If no fans gift was loaded, price is null,
                        // parseInt throws, and the catch leaves the dialog open.
                        if (Integer.parseInt(price) > PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold) {
                            clickExchange();
                        } else {
                            sendGift();
                        }
                        // The dialog closes right after either path starts; the gift request's
                        // callback still runs joinRoom after the dialog has closed.
                        dismiss();
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.str_fans_gift_fail));
                }
            }
        });
        lin_join_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Any exception while building the join request is dropped and the dialog
                    // stays open.
                    joinRoom();
                }catch (Exception e ){
                }
            }
        });
    }

    /**
     * Returns the first gift whose goodsDto is flagged as a fans gift. A null or empty list gives
     * null, and so does reaching an entry whose goodsDto is null, even if a later entry would
     * match.
     */
    private Room_GiftBean getFansGift(List<Room_GiftMap> fansGiftList) {
        if (null == fansGiftList || fansGiftList.size() == 0) {
            return null;
        }
        for (int i = 0; i < fansGiftList.size(); i++) {
            if (fansGiftList.get(i).goodsDto == null) {
                return null;
            }
            if (fansGiftList.get(i).goodsDto.isFansGift()) {
                return fansGiftList.get(i).goodsDto;
            }
        }

        return null;
    }

    /**
     * Compares each mic seat's user id with the room owner's id, skipping empty seats and seats
     * without user info. As a side effect it stores the owner's member data for sendGift.
     */
    private boolean isRoomOwnerInMicro() {
        String roomOwnerId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        CopyOnWriteArrayList<MicroBean> microUsers = RoomManager.getInstance().getRoomData().getMicroBeans();
        if (null == microUsers || microUsers.size() == 0) {
            return false;
        }
        for (int i = 0; i < microUsers.size(); i++) {
            if (microUsers.get(i) == null || microUsers.get(i).userInfo == null) {
                continue;
            }
            if (!TextUtils.isEmpty(microUsers.get(i).userInfo.userId) && microUsers.get(i).userInfo.userId.equals(roomOwnerId)) {
                roomOwnerBean = microUsers.get(i).userInfo;
                return true;
            }
        }
        return false;
    }

    private void queryAccountInfo() {
        Room_UserEditAo userAo = new Room_UserEditAo();
        userAo.userId = RoomManager.getMyUserId();
        userAo.othersUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        userAo.othersAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        Room_UserProxy.queryUserOthers(userAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean s) {
                if (null == s) {
                    return;
                }
                // Nicknames of 5 or more characters are cut to the first 5 plus "...": "abcdefg"
                // becomes "abcde...", and "abcde" also becomes "abcde...", while "abcd" stays as
                // is.
                int mNum = 5;
                String mUserName = s.nickname.length() >= mNum ? s.nickname.substring(0, mNum) + "..." : s.nickname;

                ImageUtils.loadCirceImageAvatarThumb(iv_avater, s.headImg, 0);
                tv_room_owner_name.setText(mUserName);
            }
        });
    }

    @Override
    public void show() {
        // A repeated show() while the dialog is visible does nothing, so the state below is not
        // recomputed.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // Recomputed on every show because mic seats can change while the dialog is hidden; it
            // must run before the fans row and text are chosen.
            roomInMicro = isRoomOwnerInMicro();
            if (roomInMicro) {
                lin_become_fans.setVisibility(View.VISIBLE);
                tv_room_announce.setText(mContext.getResources().getString(R.string.str_guide_pop_1));
            } else {
                lin_become_fans.setVisibility(View.GONE);
                tv_room_announce.setText(mContext.getResources().getString(R.string.str_guide_pop_2));
            }
            Window window = getWindow();
            if (window != null) {
                // Makes the dialog a full-width, content-high sheet anchored to the bottom with no
                // dimming; these attributes are applied after super.show().
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0f;//设置dialog 背景透明度
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one unit of the fans gift from the current user to the room owner, taking sender
     * details from RoomManager and the user model. On success it marks the room as followed, posts
     * the "Fans" event, and then joins the room; on error it only shows the server message.
     */
    private void sendGift() {
        if (null == fansGift) {
            return;
        }
        GiftAo mGiftAo = new GiftAo();
        mGiftAo.goodsId = fansGift.id;
        mGiftAo.goodsVersion = fansGift.version;
        mGiftAo.price = String.valueOf(fansGift.price);
        mGiftAo.effectDuration = fansGift.effectDuration;
        mGiftAo.goodsNum = "1";
        mGiftAo.sendType = 2;
        // roomOwnerBean is set here because this method is reached only from the fans click when
        // roomInMicro is true, and that flag comes from the same lookup that stores the owner.
        mGiftAo.receiverUserId = roomOwnerBean.userId;
        mGiftAo.receiverAppId = roomOwnerBean.appId;
        mGiftAo.receiverNickName = roomOwnerBean.userName;
        mGiftAo.userId = RoomManager.getMyUserId();
        mGiftAo.age = RoomManager.getUserInfo().age;
        mGiftAo.genderFlag = RoomManager.getUserInfo().gender;
        mGiftAo.identification = RoomManager.getInstance().getRoomData().getIdentification();
        mGiftAo.senderNickName = RoomManager.getUserInfo().userName;
        mGiftAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        mGiftAo.nobleLevel = PelvobexUserModel.getUserNobleLevel();
        CommonProxy.sendGiftVc(mGiftAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.show(mContext, msg, 0);
            }

            @Override
            public void onSuccess(Map stringRetry) {
                RoomManager.getInstance().getRoomData().getRoomBean().fans = true;
                EventBus.getDefault().post("Fans");

                joinRoom();
            }
        });
    }

    /**
     * When the top activity is a FragmentActivity, the buy-and-exchange dialog is shown through
     * its fragment manager; otherwise the purchase screen is started through PelvobexService.
     */
    private void clickExchange() {
        BuyAndExchangePopView buyAndExchangePopView = new BuyAndExchangePopView(AppManager.getAppManager().getTopActivity());
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity instanceof FragmentActivity) {
            buyAndExchangePopView.show(((FragmentActivity) topActivity).getSupportFragmentManager() , "");
        } else {
            ServiceLocator.get(PelvobexService.class).startPurchaseActivity(mContext,"",14);
        }
    }

    /**
     * Sends a join request with status 1 for the current room and user. On success it shows a
     * toast, may post a welcome chat message, posts the room-info update and joined events, stores
     * the room id, and closes the dialog; on error it only shows the server message.
     */
    private void joinRoom() {
        RoomJoinManageAo mJoinRoomAo = new RoomJoinManageAo();
        mJoinRoomAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        mJoinRoomAo.userId = PelvobexUserModel.getUserId();
        mJoinRoomAo.status = 1;

        RoomModel.getInstance().manageJoinRoom(mJoinRoomAo, new RetrofitCallback<Map>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Map stringRetry) {
                ToastUtils.show(R.string.str_join_room_success);
                // The welcome message is built and posted only when the room's public message
                // state is 0.
                if (ServiceLocator.get(RoomService.class).getRoomPublicMsgState() == 0) {// 发送入场消息
                    ChatResMessage msg = new ChatResMessage(1);
                    msg.setRoomId(mJoinRoomAo.roomId);
                    msg.setContent(AppContextHolder.getContext().getString(R.string.str_welcome_s_join_room, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.nickname));
                    msg.setMsgType(-1);
                    RoomChatCommentAo ao = new RoomChatCommentAo();
                    Gson gson = new Gson();
                    // The clone has asy set to 0 and is serialized, while the original msg, which
                    // is the one posted over EventBus, stays unchanged.
                    ChatResMessage msgResC = CloneObjectUtils.cloneObject(msg);
                    msgResC.asy = 0;
                    ao.msg = gson.toJson(msgResC);
                    ao.roomId = mJoinRoomAo.roomId;
                    ao.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
                    EventBus.getDefault().post(msg);
                }
                RoomInfoUpdateBean roomInfoUpdateBean = new RoomInfoUpdateBean();
                roomInfoUpdateBean.identification = 1;
                roomInfoUpdateBean.type = 1;
                EventBus.getDefault().post(roomInfoUpdateBean);
                EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
                // Saves this room's id under the roomGuideJoin key after the join succeeds.
                KeyValueStore.put(mContext, MMKVConfigKey.roomGuideJoin, RoomManager.getInstance().getRoomData().getRoomBean().roomId);
                dismiss();
            }
        });

    }
}
