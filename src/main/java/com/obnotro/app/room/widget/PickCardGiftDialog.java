/*
 * Dialog that shows the user's card count and offers to join a room. Pressing join closes the
 * dialog, asks Room_GiftProxy for a room using the current user's ids, and on success enters the
 * returned room through RoomManager. The dialog is as wide as the screen and ignores touches
 * outside it.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.app.room.home.data.JoinRoomAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.jetbrains.annotations.NotNull;

public class PickCardGiftDialog extends BaseDialog {


    public PickCardGiftDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    public void afterInject() {
        setCanceledOnTouchOutside(false);
        TextView card_number = findViewById(R.id.card_number);
        TextView tv_join_room = findViewById(R.id.tv_join_room);
        // Shows the count as, for example, "×3", read from DataHandler when the dialog is injected
        // and not updated while it is open.
        card_number.setText("×" + DataHandler.cpCardCount);
        tv_join_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()){
                    return;
                }
                // The dialog closes before the request, so a failed request leaves nothing on
                // screen; only onSuccess is handled.
                dismiss();

                JoinRoomAo joinRoomAo = new JoinRoomAo();
                joinRoomAo.userId = PelvobexUserModel.getUserId();
                joinRoomAo.uid = PelvobexUserModel.getUId();
                Room_GiftProxy.goToChatDatingRoom(joinRoomAo, new RetrofitCallback<InviteRoomMsg>() {
                    @Override
                    public void onSuccess(InviteRoomMsg joinRoomBean) {
                        // mContext must be an Activity or this cast throws; a needPassword value
                        // of 1 means true, and any other value means false.
                        RoomManager.getInstance().enterRoom((Activity) mContext, "", joinRoomBean.roomId, joinRoomBean.streamType, joinRoomBean.needPassword==1);
                    }
                });
            }
        });
    }

    @Override
    public int getDialogWidth() {
        return ScreenUtil.getScreenWidth(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pickcard_gift_layout;
    }
}
