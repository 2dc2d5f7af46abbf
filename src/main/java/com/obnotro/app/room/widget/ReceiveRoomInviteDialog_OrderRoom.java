/*
 * Builds, entirely in its constructor, a dialog inviting the user to take a seat. It shows the
 * inviter's avatar and name, plus either a seat number or an owner badge. The price label comes
 * from the current room's CP gift. It is replaced by a free label in an order room with pick cards
 * left or a CP room with boss gift bags left. Taking the seat dismisses the dialog and notifies
 * the optional ClickListener, while rejecting only dismisses it.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.ImageUtils;

import org.jetbrains.annotations.NotNull;

public class ReceiveRoomInviteDialog_OrderRoom extends Dialog implements View.OnClickListener {


    private InviteRoomMsg mInviteRoomMsg;

    public ReceiveRoomInviteDialog_OrderRoom(@NonNull @NotNull Context context, InviteRoomMsg inviteRoomMsg) {
        // The content view is set before any lookup, so each findViewById below finds views in
        // that layout. inviteRoomMsg must be non-null because its fields are read directly.
        super(context,R.style.app_custom_dialog);
        this.mInviteRoomMsg = inviteRoomMsg;
        setContentView(R.layout.dialog_receive_room_invite_orderroom);
        ImageView iv_top = findViewById(R.id.iv_top);
        ImageUtils.loadImg(iv_top,inviteRoomMsg.avatarUrl);
        TextView tv_num = findViewById(R.id.tv_num);
        tv_num.setText(inviteRoomMsg.seatNum);
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(inviteRoomMsg.username);

        findViewById(R.id.tv_reject).setOnClickListener(this::onClick);
        findViewById(R.id.ll_take).setOnClickListener(this::onClick);

        TextView tv_price = findViewById(R.id.tv_price);

        // The price is shown only when both the room data and its CP gift exist; otherwise the
        // layout's text stays.
        if(RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().getRoomCpGiftBean() != null){
            tv_price.setText(""+RoomManager.getInstance().getRoomData().getRoomCpGiftBean().getGiftPrice());
        }

        // The room data is checked for null here, like the price lookup above.
        if(RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isOrderRoom() && DataHandler.pickCardCount>0){
            // Either free condition hides the diamond icon and price and shows the free label.
            // When both hold, the same views are set twice with the same result.
            findViewById(R.id.tv_free).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diamond).setVisibility(View.GONE);
            findViewById(R.id.tv_price).setVisibility(View.GONE);
        }
        if(RoomManager.getInstance().getRoomData() != null && RoomManager.getInstance().getRoomData().isCPRoom() && DataHandler.bossGiftbagNum>0){
            findViewById(R.id.tv_free).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_diamond).setVisibility(View.GONE);
            findViewById(R.id.tv_price).setVisibility(View.GONE);
        }


        // Owner invites show the badge in place of the seat number. Both branches set both views,
        // so the result never depends on the layout defaults.
        if(inviteRoomMsg.isOwner){
            findViewById(R.id.iv_room_owner).setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.GONE);
        }else{
            findViewById(R.id.iv_room_owner).setVisibility(View.GONE);
            tv_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Any exception from showing is swallowed, and the dialog then simply does not appear.
        try{
            super.show();
        }catch (Exception e){}

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_take){
            // The dialog is dismissed before the callback runs, and nothing is called when no
            // listener has been set.
            dismiss();
            if(clickListener != null)clickListener.clickTakeSeat();
        }else if(v.getId() == R.id.tv_reject){
            dismiss();
        }
    }

    /**
     * Optional and public. It can be set directly or through setClickListener and is read only
     * when the take button is pressed.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives only the take-seat action; rejection has no callback.
     */
    public interface ClickListener{
        void clickTakeSeat();
    }
}
