/*
 * Shows a new-user reward dialog built from a JionActivity110Bean, with one row per reward type.
 * init() hides the chat-room gift row when count is zero; otherwise it fills in the free time in
 * seconds and the count. It hides the pick-goods row when pickGoodsNum is zero; otherwise it shows
 * that number and loads pickGoodsUrl into the image. The rewards button only dismisses the dialog.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.JionActivity110Bean;

public class NewUserRewardDialog extends Dialog {
    private View                 view;
    private Context              mContext;
    private JionActivity110Bean  joinBean;

    public NewUserRewardDialog(@NonNull Context context , JionActivity110Bean jionActivity110Bean) {
        super(context, R.style.app_custom_dialog);
        this.mContext = context;
        joinBean = jionActivity110Bean;
        // If the bean is null or building the view fails, the exception is printed and the dialog
        // is left partly built.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_user_reward, null);
        setContentView(view);
        // Touches outside the card do not close it. The back key still can, since cancelable keeps
        // Dialog's default.
        setCanceledOnTouchOutside(false);
        TextView tvGetRewards = view.findViewById(R.id.tv_get_rewards);
        LinearLayout linChat_room_gift = view.findViewById(R.id.lin_chat_room_gift);
        TextView time_room_gift = view.findViewById(R.id.tv_chat_room_gift_time);
        TextView tv_chat_gift_num = view.findViewById(R.id.tv_chat_gift_num);

        // A zero count hides the whole chat-room row, so its time and count views are left
        // unfilled.
        if (joinBean.count==0){
            linChat_room_gift.setVisibility(View.GONE);
        } else {
            linChat_room_gift.setVisibility(View.VISIBLE);
            // freeTimeMills is divided by 1000 to give seconds, then turned into a string to fill
            // the str_free_temp format argument.
            time_room_gift.setText(getContext().getString(R.string.str_free_temp, (joinBean.freeTimeMills / 1000+"")));
            tv_chat_gift_num.setText( getContext().getString(R.string.str_video_chat_num, joinBean.count));
        }


        LinearLayout linCp_room_gift = view.findViewById(R.id.lin_cp_room_gift);
        ImageView ivPickGoodsUrl = view.findViewById(R.id.iv_boss_gift);
        TextView tv_BossGiftNum = view.findViewById(R.id.tv_boss_gift_num);
        // A zero pickGoodsNum hides the row and skips loading its image.
        if (joinBean.pickGoodsNum ==0){
            linCp_room_gift.setVisibility(View.GONE);
        } else {
            linCp_room_gift.setVisibility(View.VISIBLE);
            tv_BossGiftNum.setText(String.format(AppContextHolder.getContext().getString(R.string.str_boss_gift_num),
                    joinBean.pickGoodsNum));
            ImageUtils.loadImg(ivPickGoodsUrl, joinBean.pickGoodsUrl);
        }

        tvGetRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
