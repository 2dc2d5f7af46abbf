/*
 * Confirmation dialog for sending a store prop to another user as a gift. afterInject fills the
 * recipient and gift views from the SearchUserBean, Room_GiftMap and PropDetailBean passed to the
 * constructor, then wires the cancel and confirm buttons. Confirming builds a CreateOrderAo with
 * the current user as sender and submits it through PurchaseProxy.buyPropVc. On success the dialog
 * closes and SendGiftSuccessPop opens; error 3002003 closes it and opens a recharge prompt; any
 * other error is shown as a toast. All three constructor objects are dereferenced without null
 * checks, so they must be non-null before afterInject runs.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.freecall.common.bean.CreateOrderAo;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.purchase.data.Order;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.freecall.home.widget.PelvobexDialog;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.math.BigDecimal;

/**
 * 赠送礼物给好友的确认弹窗
 */
public class SendGiftFriendsDialog extends BaseDialog {

    /**
     * Copied unchanged into CreateOrderAo.orderType; the dialog itself never branches on it.
     */
    private int orderType;
    private Room_GiftMap room_giftMap;
    private PropDetailBean propDetailBean;
    private SearchUserBean searchUserBeans;

    /**
     * 构造器。
     *
     * @param context   context。
     */
    public SendGiftFriendsDialog(@NonNull Context context, Room_GiftMap giftMap, PropDetailBean propDetailBean, SearchUserBean searchUserBean, int orderType) {
        super(context);
        this.room_giftMap = giftMap;
        this.searchUserBeans = searchUserBean;
        this.propDetailBean = propDetailBean;

        this.orderType = orderType;
    }

    /**
     * The sender is the logged-in user, the goods is propDetailBean.propId, and the receiver is
     * identified by both userId and appId from searchUserBeans. The request is asynchronous, so
     * the dialog stays on screen until one of the callbacks below closes it.
     */
    private void sendGiftFriends() {
        CreateOrderAo createOrderAo = new CreateOrderAo();
        createOrderAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        createOrderAo.goodsId = propDetailBean.propId;
        createOrderAo.payWay = 5;
        createOrderAo.orderType = orderType;
        createOrderAo.receiverUserId = searchUserBeans.userId;
        createOrderAo.receiverAppId = searchUserBeans.appId;
        PurchaseProxy.buyPropVc(createOrderAo, new RetrofitCallback<Order>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                // 3002003: 金币不足
                if (errorCode == 3002003) {
                    // The confirmation is closed first, so the recharge prompt is the only dialog
                    // left on screen.
                    dismiss();
                    notEnoughCoins();
                } else {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(Order response) {
                dismiss();
                // Passing position 0 makes the success popup read its day count from
                // goodsDto.details.get(0).
                new SendGiftSuccessPop(mContext, room_giftMap, 0).show();
            }
        });
    }

    /**
     * Rounds a Double to a whole number with half-up rounding and returns it as text; null,
     * infinite and NaN all yield "0". Building the BigDecimal from String.valueOf keeps the short
     * decimal form, so 12.5 becomes "13", 12.49 becomes "12" and -2.5 becomes "-3".
     */
    public static String zerozTrans(Double zero) {
        if (zero == null || zero.isInfinite() || zero.isNaN()) return "0";
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(zero));
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }


    @Override
    public void afterInject() {
        ImageView iv_friends_img = findViewById(R.id.iv_friends_img);
        TextView tv_friends_name = findViewById(R.id.tv_friends_name);
        TextView tv_friends_id = findViewById(R.id.tv_friends_id);

        ImageUtils.loadCirceImage(iv_friends_img, searchUserBeans.headImg);
        tv_friends_name.setText(searchUserBeans.nickName);
        tv_friends_id.setText(String.format("ID: %d", searchUserBeans.uid));

        ImageView iv_gift_img = findViewById(R.id.iv_gift_img);
        TextView tv_gift_name = findViewById(R.id.tv_gift_name);
        TextView tv_gift_time = findViewById(R.id.tv_gift_time);
        TextView tv_gift_price = findViewById(R.id.tv_gift_price);

        // When goodsDto is null the method returns here, so the gift views stay empty and neither
        // button gets a click listener.
        Room_GiftBean roomgiftBean = room_giftMap.goodsDto;
        if (roomgiftBean == null) return;

        ImageUtils.loadImg(iv_gift_img, roomgiftBean.url);
        tv_gift_name.setText(roomgiftBean.title);
        // The cast lets the price go through zerozTrans, which prints it rounded to a whole number
        // with no decimal part.
        tv_gift_price.setText(zerozTrans((double) propDetailBean.price));
        // The duration label is propDetailBean.charm followed by the localized days suffix, so a
        // charm of 7 shows as 7 and then that string.
        tv_gift_time.setText(propDetailBean.charm + mContext.getString(R.string.str_days));

        findViewById(R.id.tv_send_friends_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_send_friends_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGiftFriends();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_send_gift_friends;
    }

    /**
     * 金币不足
     */
    public void notEnoughCoins() {
        // The prompt is shown only when a context exists and, if that context is an Activity, the
        // Activity is not finishing, because adding a dialog window to a finishing Activity can
        // fail.
        if (mContext != null) {
            if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                final PelvobexDialog dialog = new PelvobexDialog(mContext);
                dialog.setLogoRes(R.drawable.live_dialog_sweat_emoji);
                dialog.setDes(R.string.str_not_enough_coins_want_to_recharge);
                dialog.setOnPositiveClickListener(R.string.str_recharge, new PelvobexDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // The prompt is dismissed before the purchase screen opens, so it does not
                        // remain behind that screen.
                        ActivityMgr.startPurchaseActivity((Activity) mContext);
                    }
                });
                dialog.setOnNegativeClickListener(R.string.str_cancel, new PelvobexDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    }
}
