/*
 * Incoming private-video invitation dialog built from an InviteRoomMsg: it shows the sender's
 * avatar and name and fetches the per-minute price in the background. Accepting closes the dialog,
 * then opens the diamond dialog when the user's gold is below the price, or otherwise calls
 * clickListener. Rejecting only closes the dialog.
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

public class PrivateVideoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    public ClickListener clickListener;
    private InviteRoomMsg mInviteRoomMsg;
    /**
     * Stays 0 until the price callback parses successfully, so any non-negative balance passes the
     * gold check before then.
     */
    private int price;

    public PrivateVideoDialog(@NonNull @NotNull Context context, InviteRoomMsg msg) {
        super(context, R.style.app_custom_dialog);
        this.context = context;
        mInviteRoomMsg = msg;
        setContentView(R.layout.dialog_privatevideo);
        ImageUtils.loadImg((ImageView) findViewById(R.id.iv_top), mInviteRoomMsg.avatarUrl);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(msg.username);
        this.findViewById(R.id.tv_reject).setOnClickListener(this);
        this.findViewById(R.id.ll_take).setOnClickListener(this);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);

        // The callback's first argument carries the price as text; if it does not parse, the
        // exception is swallowed and the price label keeps its layout text.
        ServiceLocator.get(IArgoraService.class).getLinkPrice(msg.senderAppId, msg.senderUserId, new UserIdCallback() {
            @Override
            public void getUserId(String uid, String appid) {
                try {
                    price = Integer.parseInt(uid);
                    tv_price.setText(AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(uid)));
                } catch (Exception e) {

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_take) {
            dismiss();
            // For example, with a price of 30 and 20 gold the diamond dialog opens and
            // clickTakeSeat is not called.
            if (PelvobexUserModel.getUserInfo().gold < price) {
                ServiceLocator.get(PelvobexService.class).getDiamondDialog(context, null).show();
            } else {
                // clickListener may be null, in which case accepting only closes the dialog.
                if (clickListener != null) {
                    clickListener.clickTakeSeat();
                }
            }
        } else if (v.getId() == R.id.tv_reject) {
            dismiss();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void clickTakeSeat();
    }
}
