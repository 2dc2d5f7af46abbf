/*
 * A bottom sheet that shows the receiver's avatar and nickname above a four-column grid of gifts
 * loaded through GiftProxy, with the first gift selected. Tapping a gift moves the checked flag
 * and stores that gift in giftMap, which the send button reads. Sending goes ahead only when the
 * stored firstRecharge flag is false and the user's stored gold covers the price; otherwise a
 * diamond dialog opens. On success it stores the new gold balance, sends a gift chat message to
 * targetId, posts a getBeanChange event, sets DataHandler.permit and dismisses.
 */
package io.rong.imkit.dialog;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import whh.gift.GiftMap;
import whh.gift.api.GiftProxy;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GiftBean;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public class SendGiftPermitDialog extends Dialog {
    private RadiusImageView iv_girl_head_img;
    private TextView tv_girl_nickName;
    private RecyclerView rv_gift_list;
    private LinearLayout lin_send_unlock;
    private PermitGiftAdapter permitGiftAdapter;
    /**
     * The selected gift. It stays null until the list loads with at least one item, and while it
     * is null the send button does nothing.
     */
    private GiftMap giftMap;
    public OnSendGiftResultClickListener onSendGiftResultClickListener;
    /**
     * Index of the checked item. It starts at 0 to match the first gift that queryGoodList
     * preselects.
     */
    private int lastClickPosition = 0;
    private Context mContext;
    private String receiverNickName;
    private String headImg;
    private String receiverAppId;
    private String receiverUserId;
    private String targetId;

    public SendGiftPermitDialog(@NonNull Context context, String receiverNickName, String headImg, String receiverAppId, String receiverUserId, String targetId) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.receiverNickName = receiverNickName;
        this.headImg = headImg;
        this.receiverAppId = receiverAppId;
        this.receiverUserId = receiverUserId;
        this.targetId = targetId;


        initView();
    }

    /**
     * Makes the window full width, sized to its content and pinned to the bottom. show() calls it
     * after super.show().
     */
    private void initPhoneWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_gift_permit, null);
        setContentView(view);

        iv_girl_head_img = view.findViewById(R.id.iv_girl_head_img);
        tv_girl_nickName = view.findViewById(R.id.tv_girl_nickName);
        rv_gift_list = view.findViewById(R.id.rv_gift_list);
        lin_send_unlock = view.findViewById(R.id.lin_send_unlock);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rv_gift_list.setLayoutManager(gridLayoutManager);
        permitGiftAdapter = new PermitGiftAdapter(R.layout.item_permit_gift);
        rv_gift_list.setAdapter(permitGiftAdapter);
        permitGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (adapter.getData() == null) {
                    return;
                }
                // The previous item is unchecked only when a different one is tapped. Example:
                // item 0 is checked and item 2 is tapped, so item 0 is unchecked, item 2 is
                // checked, lastClickPosition becomes 2 and giftMap points to item 2.
                // notifyDataSetChanged then has convert redraw every background.
                if (lastClickPosition != position) {
                    ((GiftMap) adapter.getData().get(lastClickPosition)).goodsDto.checked = false;
                }
                ((GiftMap) adapter.getData().get(position)).goodsDto.checked = true;
                lastClickPosition = position;
                giftMap = (GiftMap) adapter.getData().get(lastClickPosition);
                permitGiftAdapter.notifyDataSetChanged();
            }
        });

        ImageUtils.loadCirceImageWithDefault(iv_girl_head_img, headImg);
        tv_girl_nickName.setText(receiverNickName);

        // The gift request starts from the constructor, before show() is called.
        queryGoodList();

        lin_send_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterBean registerBean = PelvobexUserModel.getUser(mContext);
                if (registerBean == null) {
                    return;
                }
                if (giftMap == null || giftMap.goodsDto == null) {
                    return;
                }

                // The flag defaults to false when it has never been stored. While it is true, the
                // diamond dialog opens whatever the balance.
                boolean firstRecharge = KeyValueStore.getBoolean(AppContextHolder.get(), MMKVConfigKey.firstRecharge, false);
                String price = giftMap.goodsDto.price;

                // The price string is parsed as a long and compared with the cached gold. Example:
                // gold 100 and price "30" sends the gift, while gold 20 opens the diamond dialog.
                if (!firstRecharge && registerBean.userInfo.gold >= Long.parseLong(price)) {
                    sendGift();
                } else {
                    Dialog dialog = ServiceLocator.get(PelvobexService.class).getDiamondDialog(AppManager.getAppManager().getTopActivity(), null);
                    dialog.show();
                }

            }
        });
    }

    /**
     * Requests the gift list for the stored user. It returns without a request when userInfo is
     * null.
     */
    private void queryGoodList() {
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;
        if (userInfo == null) {
            return;
        }

        GiftAo giftAo = new GiftAo();
        giftAo.userId = userInfo.userId;
        giftAo.goodsSecondCategory = 0;
        giftAo.inlets = 1;

        GiftProxy.getGifts(giftAo, new RetrofitCallback<List<GiftMap>>() {
            @Override
            public void onSuccess(List<GiftMap> giftMaps) {
                // A null or empty result leaves the grid empty and giftMap null.
                if (giftMaps == null || giftMaps.size() == 0) {
                    return;
                }
                // Preselects the first gift so a user can send without tapping, which matches
                // lastClickPosition being 0.
                giftMap = giftMaps.get(0);
                giftMap.goodsDto.checked = true;
                giftMaps.set(0, giftMap);
                permitGiftAdapter.setNewData(giftMaps);

            }
        });

    }

    /**
     * Sends one unit of the selected gift from the stored user to the receiver given to the
     * constructor.
     */
    private void sendGift() {
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;


        SendGiftAo sendGiftAo = new SendGiftAo();
        sendGiftAo.appId = userInfo.appId;
        sendGiftAo.userId = userInfo.userId;
        sendGiftAo.receiverNickName = receiverNickName;
        sendGiftAo.receiverUserId = receiverUserId;
        sendGiftAo.receiverAppId = receiverAppId;
        sendGiftAo.goodsNum = "1";
        // goodsDto is read once here, so the chat message in the callback describes the gift that
        // was sent even if the selection changes while the request is pending.
        GiftBean goodsDto = giftMap.goodsDto;
        sendGiftAo.goodsId = goodsDto.id;
        sendGiftAo.sendGiftType = 3;


        GiftProxy.sendGift(sendGiftAo, new RetrofitCallback<SendGiftResult>() {
            @Override
            public void onSuccess(SendGiftResult sendGiftResult) {
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.get());
                // The sender's balance from the server replaces the cached gold and is stored
                // again, so the next check in the send button uses the new balance.
                registerBean.userInfo.gold = Long.parseLong(sendGiftResult.senderGold);

                PelvobexUserModel.insertUser(AppContextHolder.get(), registerBean);

                // The gift chat message goes to targetId after the server accepts the gift, with
                // count "1", the gift's image url and its title.
                ServiceLocator.get(IRongIMService.class).sendGiftMessage("1", goodsDto.url, goodsDto.title, targetId);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.getBeanChange;
                EventBus.getDefault().post(eventBusBaseData);

                DataHandler.permit = true;
                SendGiftPermitDialog.this.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Only error code 3002009 gets extra handling: the not-enough-money toast and the
                // purchase screen. Other codes get only the superclass handling, and the dialog
                // stays open.
                if (code == 3002009) {
                    ToastUtils.show(whh.gift.R.string.money_not_enough);
                    ServiceLocator.get(PelvobexService.class).startPurchaseActivity(mContext, "", 14);
                }
            }
        });
    }

    public void setOnSendGiftResultClickListener(OnSendGiftResultClickListener onSendGiftResultClickListener) {
        this.onSendGiftResultClickListener = onSendGiftResultClickListener;
    }

    @Override
    public void show() {
        // Returns without showing when the dialog is already up. The window layout is applied only
        // after super.show(). Any exception from either call is swallowed, so a failed show just
        // leaves the dialog hidden.
        if (isShowing()) {
            return;
        }

        try {
            super.show();
            initPhoneWindow();
        } catch (Exception e) {
        }

    }

    public interface OnSendGiftResultClickListener {
        void onSendGiftClick(String giftId);
    }

    /**
     * An inner class, so it can use the dialog's mContext to load backgrounds.
     */
    public class PermitGiftAdapter extends BaseQuickAdapter<GiftMap, BaseViewHolder> {

        public PermitGiftAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, GiftMap item) {
            GiftBean giftBean = item.goodsDto;
            // Items without goodsDto are left unbound.
            if (giftBean == null) {
                return;
            }
            ImageUtils.loadImgThumb(holder.getView(R.id.iv_pic), giftBean.url);
            holder.setText(whh.gift.R.id.tv_price, giftBean.price);
            LinearLayout conPermitDialog = holder.getView(R.id.con_permit_dialog);
            // The checked flag that the click handler and queryGoodList set picks which of the two
            // rounded backgrounds marks the selected gift.
            if (giftBean.checked) {
                conPermitDialog.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r16_fefaf1));
            } else {
                conPermitDialog.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r16_f1f4f8));
            }

        }
    }


}
