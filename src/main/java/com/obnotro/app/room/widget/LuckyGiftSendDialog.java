/*
 * Shows a lucky-gift award with its image, count and value. Its get button moves the user into the
 * room described by luckyRoomInfo. It overrides BaseDialog's hooks for layout id, full-screen
 * width and view binding. While the stored show_lucky_guide flag is true, which is its default, a
 * tap also posts the award as a sticky EventBus event and then stores the flag as false, so later
 * taps skip the post.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.LuckyAwardBean;
import com.obnotro.app.room.home.data.LuckyRoomInfo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class LuckyGiftSendDialog extends BaseDialog {


    private LuckyAwardBean luckyAwardBean;
    private LuckyRoomInfo luckyRoomInfo;

    public LuckyGiftSendDialog(@NonNull @NotNull  Context context, LuckyAwardBean luckyAwardBean, LuckyRoomInfo luckyRoomInfo) {
        super(context);
        this.luckyAwardBean = luckyAwardBean;
        this.luckyRoomInfo = luckyRoomInfo;
    }

    @Override
    public void afterInject() {
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        ImageView gift_cover = findViewById(R.id.gift_cover);
        TextView gift_number = findViewById(R.id.gift_number);
        TextView gift_value = findViewById(R.id.gift_value);
        TextView gift_get = findViewById(R.id.gift_get);
        ImageUtils.loadImg(gift_cover, luckyAwardBean.goodsUrl);
        // The count shows as "x" plus the number, for example 3 gives "x3"; the value is
        // concatenated with "" to pass a string.
        gift_number.setText("x" + luckyAwardBean.goodsNum);
        gift_value.setText("" + luckyAwardBean.goodsValue);
        gift_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) return;
                dismiss();
                //跳转到另外一个房间
                RoomManager.getInstance().enterRoom((Activity) mContext, "", luckyRoomInfo.roomId, luckyRoomInfo.streamType, luckyRoomInfo.needPassword == 1);
                if(KeyValueStore.getBoolean(AppContextHolder.getContext(),"show_lucky_guide", true)) {
                    EventBus.getDefault().postSticky(luckyAwardBean);
                    KeyValueStore.putBoolean(AppContextHolder.getContext(), "show_lucky_guide", false);
                }
            }
        });
    }

    @Override
    public int getDialogWidth() {
        return ScreenUtil.getScreenWidth(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lucky_layout;
    }
}
