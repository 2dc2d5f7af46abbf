/*
 * Shows an incoming invite with the sender's avatar and name. It fetches the sender's link price
 * through the Agora service, then on accept either opens the diamond purchase dialog or hands off
 * to the listener. The price lookup starts in the constructor and fills `price` and its label only
 * when the callback arrives, so the accept check uses whatever value is stored at tap time. Accept
 * does nothing beyond dismissing unless a listener is set through setClickListener after
 * construction.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.core.callback.user.UserIdCallback;
import app.service.ServiceLocator;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;

import org.jetbrains.annotations.NotNull;

public class InvitePrivateVideoDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private InviteRoomMsg mInviteRoomMsg;
    /**
     * Link price parsed in the lookup callback; it stays 0 until a numeric value arrives.
     */
    private int price;
    public ClickListener clickListener;

    public InvitePrivateVideoDialog(@NonNull @NotNull Context context, InviteRoomMsg inviteRoomMsg) {
        super(context, R.style.app_custom_dialog);
        this.context = context;
        this.mInviteRoomMsg = inviteRoomMsg;
        setContentView(R.layout.dialog_privatevideo_invite);
        ImageView iv_top = (ImageView) findViewById(R.id.iv_top);
        ImageUtils.loadImg(iv_top, inviteRoomMsg.avatarUrl);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(inviteRoomMsg.username);
        findViewById(R.id.tv_reject).setOnClickListener(this::onClick);
        findViewById(R.id.ll_take).setOnClickListener(this::onClick);


        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        // The callback's first argument carries the price as text. For example, "30" sets price to
        // 30 and formats the label with "30". A non-numeric value throws in parseInt and leaves
        // both price and label unchanged.
        ServiceLocator.getService(IArgoraService.class).getLinkPrice(inviteRoomMsg.senderAppId, inviteRoomMsg.senderUserId, new UserIdCallback() {
            @Override
            public void getUserId(String userId, String appId) {
                try {
                    price = Integer.parseInt(userId);
                    tv_price.setText(AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(userId)));
                } catch (Exception ignore){

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_take){
            // The dialog closes for both outcomes. A balance below price opens the diamond dialog,
            // and the listener is not called.
            dismiss();
            if (PelvobexUserModel.getUserInfo().gold < price){
                ServiceLocator.getService(PelvobexService.class).getDiamondDialog(context, null).show();
            }else {
                if (clickListener != null){
                    clickListener.clickTakeSeat();
                }
            }
        }else if (view.getId() == R.id.tv_reject){
            dismiss();
        }
    }

    public interface ClickListener{
        void clickTakeSeat();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
