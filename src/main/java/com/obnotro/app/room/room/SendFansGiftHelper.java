package com.obnotro.app.room.room;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.member.BuyAndExchangePopView;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Map;

import whh.gift.api.GiftProxy;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public final class SendFansGiftHelper {
    @NotNull
    public final static Companion Companion = new Companion(null);

    @Metadata(bv = {1, 0, 3}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0015\u0010\u000fJ;\u0010\f\u001a\u00020\u000b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u00062\b\u0010\n\u001a\u0004\u0018\u00010\tH\u0002\u00a2\u0006\u0004\b\f\u0010\rJ\r\u0010\u000e\u001a\u00020\u000b\u00a2\u0006\u0004\b\u000e\u0010\u000fJ9\u0010\u0012\u001a\u00020\u000b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0011\u001a\u00020\u00102\b\u0010\n\u001a\u0004\u0018\u00010\t\u00a2\u0006\u0004\b\u0012\u0010\u0013J/\u0010\f\u001a\u00020\u000b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0006\u00a2\u0006\u0004\b\f\u0010\u0014\u00a8\u0006\u0016"}, d2 = {"Lcom/obnotro/app/room/room/SendFansGiftHelper$Companion;", "", "Lcom/obnotro/app/room/gift/Room_GiftBean;", "fansGift", "", "isFans", "", "needGoodsNum", "seatFansLevel", "Lc/d0/d/e;", "sendFansGiftListener", "Lg/u1;", "sendGiftInRoom", "(Lcom/obnotro/app/room/gift/Room_GiftBean;ZIILc/d0/d/e;)V", "showExchange", "()V", "Lcom/obnotro/freecall/common/user/UserInfoBean;", "anchorUserInfoBean", "sendGift", "(Lcom/obnotro/app/room/gift/Room_GiftBean;ZILcom/obnotro/freecall/common/user/UserInfoBean;Lc/d0/d/e;)V", "(Lcom/obnotro/app/room/gift/Room_GiftBean;ZII)V", "<init>", "room_release"}, k = 1, mv = {1, 5, 1})
    public static final class Companion {
        private Companion() {}

        private void sendGiftInRoom(Room_GiftBean bean, boolean isFans, int needGoodsNum, int seatFansLevel, SendSucceededCallback sendFansGiftListener) {
            if (bean == null) return;
            GiftAo request = new GiftAo();
            RoomBean roomInfo = RoomManager.getInstance().getRoomData().getRoomBean();
            request.goodsId = bean.id;
            request.goodsVersion = bean.version;
            request.price = String.valueOf(bean.price);
            request.effectDuration = bean.effectDuration;
            request.goodsNum = String.valueOf(needGoodsNum);
            request.sendType = 2;
            request.receiverUserId = roomInfo.userId;
            request.receiverAppId = roomInfo.appId;
            request.receiverNickName = roomInfo.userName;
            request.userId = RoomManager.getMyUserId();
            request.age = RoomManager.getUserInfo().age;
            request.genderFlag = RoomManager.getUserInfo().gender;
            request.identification = RoomManager.getInstance().getRoomData().getIdentification();
            request.senderNickName = RoomManager.getUserInfo().userName;
            request.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            request.nobleLevel = PelvobexUserModel.getUserNobleLevel();
            CommonProxy.sendGiftVc(request, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(@Nullable Map result) {
                    if (! isFans) {
                        RoomManager.getInstance().getRoomData().getRoomBean().fans = true;
                        EventBus.getDefault().post("Fans");
                    }
                    if (seatFansLevel != -1) {
                        Object[] formatArgs = new Object[] {seatFansLevel};
                        String upgradeFormat = AppContextHolder.getContext()
                            .getString(R.string.str_fans_level_has_upgrade);
                        Intrinsics.checkNotNullExpressionValue(upgradeFormat, "getContext()\n                            .getString(R.string.str_fans_level_has_upgrade)");
                        String upgradeMessage = String.format(upgradeFormat, Arrays.copyOf(formatArgs, formatArgs.length));
                        Intrinsics.checkNotNullExpressionValue(upgradeMessage, "java.lang.String.format(format, *args)");
                        ToastUtils.showToast(upgradeMessage);
                    }
                    if (sendFansGiftListener != null) {
                        sendFansGiftListener.sendSucceeded();
                    }
                }

                @Override
                public void onError(int code, @NotNull String errorMsg) {
                    Intrinsics.checkNotNullParameter(errorMsg, "errorMessage");
                    super.onError(code, errorMsg);
                }
            });
        }

        public final void sendGift(@Nullable Room_GiftBean bean, boolean isFans, int needGoodsNum, @NotNull UserInfoBean anchorUserInfoBean, @Nullable final SendSucceededCallback sendFansGiftListener) {
            Intrinsics.checkNotNullParameter(anchorUserInfoBean, "anchorUserInfoBean");
            if (bean == null) return;
            if (Intrinsics.areEqual(anchorUserInfoBean.userId, RoomManager.getInstance().getRoomData().getRoomBean().userId)) {
                sendGiftInRoom(bean, isFans, needGoodsNum, -1, sendFansGiftListener);
                return;
            }
            SendGiftAo sendGiftAo = new SendGiftAo();
            sendGiftAo.appId = PelvobexUserModel.getAppId();
            sendGiftAo.userId = PelvobexUserModel.getUserId();
            sendGiftAo.receiverNickName = anchorUserInfoBean.nickname;
            sendGiftAo.receiverUserId = anchorUserInfoBean.userId;
            sendGiftAo.receiverAppId = anchorUserInfoBean.appId;
            sendGiftAo.goodsNum = "" + needGoodsNum;
            sendGiftAo.goodsId = bean.id;
            GiftProxy.sendGift(sendGiftAo, new RetrofitCallback<SendGiftResult>() {
                @Override
                public void onSuccess(@Nullable SendGiftResult result) {
                    if (sendFansGiftListener != null) {
                        sendFansGiftListener.sendSucceeded();
                    }
                }

                @Override
                public void onError(int code, @NotNull String errorMsg) {
                    Intrinsics.checkNotNullParameter(errorMsg, "errorMessage");
                    super.onError(code, errorMsg);
                    ToastUtils.showToast(errorMsg);
                }
            });
        }

        public final void sendGiftInRoom(@Nullable Room_GiftBean bean, boolean isFans, int needGoodsNum, int seatFansLevel) {
            sendGiftInRoom(bean, isFans, needGoodsNum, seatFansLevel, null);
        }

        public final void showExchange() {
            BuyAndExchangePopView popView = new BuyAndExchangePopView(AppManager.getAppManager().getTopActivity());
            Activity mActivity = AppManager.getAppManager().getTopActivity();
            if (mActivity instanceof FragmentActivity) {
                popView.show(((FragmentActivity)mActivity).getSupportFragmentManager(), "");
            } else {
                ServiceLocator.get(PelvobexService.class).startPurchaseActivity(mActivity, "", 14);
            }
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
