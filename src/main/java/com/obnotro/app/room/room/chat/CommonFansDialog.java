/*
 * Shows a bottom-anchored dialog through which the user becomes a fan of the room owner by sending
 * the room's fans gift. The constructor checks whether the owner sits on a mic seat and keeps that
 * seat's member record. onCreate then inflates the layout, fills in the gift price and image, runs
 * the subclass hook afterInject and, if queryAccount allows it, loads the owner's avatar, name and
 * fan count. Tapping the join row either opens a buy or exchange flow when gold is short, or sends
 * the gift. On success it marks the room as followed, posts a "Fans" event and closes.
 */
package com.obnotro.app.room.room.chat;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.FansDialogBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.BuyAndExchangePopView;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses must supply afterInject and may override queryAccount to turn off the fans info
 * request.
 */
public abstract class CommonFansDialog extends Dialog {
    public ImageView iv_head_pic;
    public TextView tv_name;
    public TextView tv_gems;
    public TextView tv_fan_number;
    public ImageView iv_fens_gift;
    public LinearLayout lin_become_fans;
    public ImageView iv_big_rule;
    public FrameLayout flLearnMore;
    public FrameLayout flBecomeFan;

    public View view;
    public String price;

    public Context mContext;

    public Room_GiftBean fansGift;
    private MemberBean roomOwnerBean;
    /**
     * Set once in the constructor and not recomputed anywhere in this class, so it reflects the
     * mic seats at the moment the dialog was built.
     */
    public boolean roomInMicro ;

    public CommonFansDialog(@NonNull Context context) {
        super(context , R.style.bottom_dialog);
        this.mContext = context;
        // Besides returning the flag, isRoomOwnerInMicro fills roomOwnerBean, which sendGift later
        // reads as the gift receiver.
        roomInMicro = isRoomOwnerInMicro();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are inflated here, not in the constructor, so the view fields stay null until
        // the dialog is first created.
        init(mContext);
    }

    @Override
    public void show() {
        // A second show call while the dialog is visible does nothing. An exception from
        // super.show is printed and swallowed instead of reaching the caller.
        if (isShowing ()){
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(Context mContext) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_become_fans, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // A dim amount of zero leaves the content behind the dialog undimmed.
            params.dimAmount=0f;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        iv_head_pic = view.findViewById(R.id.iv_head_pic);
        tv_name = view.findViewById(R.id.tv_name);
        tv_gems = view.findViewById(R.id.tv_gems);
        tv_fan_number = view.findViewById(R.id.tv_fan_number);
        iv_fens_gift = view.findViewById(R.id.iv_fens_gift);
        lin_become_fans = view.findViewById(R.id.lin_become_fans);
        iv_big_rule = view.findViewById(R.id.iv_big_rule);
        flLearnMore = view.findViewById(R.id.fl_learn_more);
        flBecomeFan = view.findViewById(R.id.fl_become_fan);

        iv_big_rule.setOnClickListener(v -> {
            startRulePage();
        });

        fansGift = RoomManager.getInstance().getFansGift();
        // Without a fans gift, init stops here. price stays null, afterInject and the fans query
        // never run, and lin_become_fans gets no click listener, so tapping it does nothing.
        if (fansGift == null) {
            return;
        }
        price = String.valueOf(fansGift.price);
        tv_gems.setText(price);
        ImageUtils.loadImg(iv_fens_gift, fansGift.url);
        // Runs after the price and gift image are set, so a subclass can build on them.
        afterInject ();


        // The base queryAccount always returns true, so the request is skipped only when a
        // subclass overrides it.
        if (queryAccount ()){
            queryFansInfo();
        }

        lin_become_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner must be on a mic seat, because roomOwnerBean, the gift receiver, is
                // only filled in that case.
                if (roomInMicro) {
                    LogUtil.loge("tag",
                            "gold=" + PelvobexUserModel.getUser(mContext).userInfo.gold);
                    LogUtil.loge("tag", "price=" + price);
                    try {
                        // Example: with a price of "100" and 80 gold, 100 > 80 opens the exchange
                        // flow. With exactly 100 gold the gift is sent. A price that fails to
                        // parse ends in the empty catch, and nothing happens.
                        if (Integer.parseInt(price)
                                > PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold) {
                            clickExchange();
                        } else {
                            sendGift();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtils.showMessage(
                            AppContextHolder.getContext().getString(R.string.str_fans_gift_fail));
                }
            }
        });
    }

    public abstract void afterInject ();

    private Room_GiftBean getFansGift(List<Room_GiftMap> gifts) {
        if (gifts == null || gifts.size() == 0) return null;
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).goodsDto == null) return null;
            if (gifts.get(i).goodsDto.isFansGift()) {
                return gifts.get(i).goodsDto;
            }
        }
        return null;
    }

    /**
     * 判断房主是否在麦上
     */
    private boolean isRoomOwnerInMicro() {
        // The owner is matched by userId against the userInfo of each mic seat.
        String roomUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance()
                .getRoomData()
                .getMicroBeans();
        LogUtil.loge("OkHttpResult", "microBeans=" + new Gson().toJson(microBeans));
        // A null or empty seat list means the owner counts as not on the mic, and roomOwnerBean
        // stays unset.
        if (microBeans == null || microBeans.size() == 0) return false;
        for (int i = 0; i < microBeans.size(); i++) {

            // Empty seats and seats without a user are skipped rather than ending the search.
            if (microBeans.get(i) == null) continue;

            if (microBeans.get(i).userInfo == null) continue;


            if (!TextUtils.isEmpty(microBeans.get(i) .userInfo. userId)) {
                // The first seat whose user id equals the owner's id wins, and the search stops
                // there.
                if (microBeans.get(i).userInfo. userId.equals(roomUserId)) {
                    roomOwnerBean = microBeans.get(i).userInfo;
                    return true;
                }
            }
        }
        return false;
    }

    //查询账户信息
    public boolean queryAccount (){return true;}

    //查询加入粉丝信息
    private void queryFansInfo() {
        RoomAo roomAo = new RoomAo();
        // The request is keyed by the current room id plus this app's id.
        roomAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        roomAo.appId = AppInfo.getAppId();
        RoomModel.getInstance().queryFansGuildInfo(roomAo, new RetrofitCallback<FansDialogBean>() {
            @Override
            public void onSuccess(FansDialogBean bean) {
                // With a null response the layout's default avatar, name and count stay in place.
                if (bean == null) return;
                ImageUtils.loadCirceImageAvatarThumb(iv_head_pic, bean.anchorHeadImg, 0);
                // fansNum is passed to the str_fan_number format string from resources.
                tv_fan_number.setText(String.format(mContext.getString(R.string.str_fan_number),
                        bean.fansNum));
                // A null nickname keeps whatever text tv_name already shows.
                if (bean.anchorNickName != null) {
                    tv_name.setText(bean.anchorNickName);
                }
            }
        });
    }

    private void sendGift() {
        // Called only from the click path where roomInMicro is true, so roomOwnerBean has already
        // been set by the constructor.
        if (fansGift == null) return;
        GiftAo giftAo = new GiftAo();
        giftAo.goodsId = fansGift.id;
        giftAo.goodsVersion = fansGift.version;
        giftAo.price = String.valueOf(fansGift.price);
        giftAo.effectDuration = fansGift.effectDuration;
        // Exactly one unit of the fans gift is sent. The sender fields come from RoomManager's
        // current user, and the receiver fields come from the owner's mic seat.
        giftAo.goodsNum = "1";
        giftAo.sendType = 2;
        giftAo.receiverUserId = roomOwnerBean.userId;
        giftAo.receiverAppId = roomOwnerBean.appId;
        giftAo.receiverNickName = roomOwnerBean.userName;
        giftAo.userId = RoomManager.getMyUserId();
        giftAo.age = RoomManager.getUserInfo().age;
        giftAo.genderFlag = RoomManager.getUserInfo().gender;
        giftAo.identification = RoomManager.getInstance().getRoomData().getIdentification();
        giftAo.senderNickName = RoomManager.getUserInfo().userName;
        giftAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        giftAo.nobleLevel = PelvobexUserModel.getUserNobleLevel();
        CommonProxy.sendGiftVc(giftAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // On failure the server message is shown as a toast and the dialog stays open, so
                // the user can try again.
                ToastUtils.show(mContext, message, 0);
            }

            @Override
            public void onSuccess(Map map) {
                // The local room bean is marked as followed before the string event "Fans" is
                // posted, so subscribers that read the room state already see the change.
                RoomManager.getInstance().getRoomData().getRoomBean().fans=true;
                EventBus.getDefault().post("Fans");
                dismiss();
            }
        });
    }

    private void clickExchange() {
        // The pop view is created against the top activity but only shown when that activity is a
        // FragmentActivity, since it needs its support fragment manager. Otherwise the purchase
        // activity is started through PelvobexService.
        BuyAndExchangePopView exchangePopView = new BuyAndExchangePopView(AppManager.getAppManager().getTopActivity());
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity instanceof FragmentActivity){
            exchangePopView.show(((FragmentActivity) topActivity).getSupportFragmentManager() , "");
        }else{
            PelvobexService service = ServiceLocator.getService(PelvobexService.class);
            service.startPurchaseActivity(mContext, "", 14);
        }
    }



    public void startRulePage() {
        // Opens the fans rule page from H5Config in the app's web view, passing "NO_TITLE" as the
        // extra parameter.
        ActivityMgr.startNormalWebviewAndParam(mContext, H5Config.getFansRuleURL() , "NO_TITLE");
    }

}
