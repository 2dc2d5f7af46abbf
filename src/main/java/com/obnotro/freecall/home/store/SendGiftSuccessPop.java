/*
 * Success popup shown after a gift is sent. It reuses PurchaseSuccessDialog and overrides
 * addContentView to restyle the inherited layout: it pads the content frame, places the gift image
 * in it, shows the day count of the selected detail entry, swaps the title and button to gift
 * wording and hides tv_check. Each inherited text view is null-checked before it is changed.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;

/**
 * 赠送礼物成功弹窗
 */

public class SendGiftSuccessPop extends PurchaseSuccessDialog {

    public SendGiftSuccessPop(@NonNull Context context, Room_GiftMap giftMap, int pos) {
        super(context, giftMap, pos);
    }


    //添加礼物图片
    private static void addBubbleContent(Context context, FrameLayout frB, Room_GiftMap giftMap) {
        // Clearing the frame first means a repeated call replaces the image instead of stacking a
        // second one on top of it.
        frB.removeAllViews();
        ImageView ivBubble = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with CENTER gravity keeps the gift image at its natural size in the middle
        // of the padded frame.
        lp.gravity = Gravity.CENTER;
        ivBubble.setLayoutParams(lp);
        ImageUtils.loadImg(ivBubble, giftMap.goodsDto.url);
        frB.addView(ivBubble);
    }


    @Override
    public void addContentView(FrameLayout frameLayout) {
        // The 35dp of top and bottom padding is converted to pixels so the spacing stays the same
        // on any screen density.
        frameLayout.setPadding(0, ScreenUtil.dpToPx(35), 0, ScreenUtil.dpToPx(35));
        frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
        addBubbleContent(mContext, frameLayout, giftMap);

        //天数展示
        if (tv_day != null) {
            // This reads details.get(position), so position must be a valid index into
            // goodsDto.details; SendGiftFriendsDialog passes 0.
            tv_day.setText(giftMap.goodsDto.details.get(position).charm + getContext().getString(R.string.str_days));
        }


        if (tv_purchase_title != null) {
            tv_purchase_title.setText(mContext.getResources().getString(R.string.str_gift_success));
        }

        if (tv_check != null) {
            tv_check.setVisibility(View.GONE);
        }

        if (tv_ok != null) {
            tv_ok.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
            tv_ok.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            tv_ok.setText(mContext.getResources().getString(R.string.str_got_it));
        }

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
    }
}
