/*
 * Binds each RoomBean to an item_room_live_list row: the daily income label, one status badge for
 * PK or lucky wheel, the user name, the cover, the charm level and a recommend mark. Rows are
 * recycled, so every branch below sets both the shown and the hidden state. Otherwise a reused row
 * would keep the badge or icon of an earlier room.
 */
package com.obnotro.app.room.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.UserLevelView;

import org.jetbrains.annotations.NotNull;

public final class RoomLiveListAdapter extends BaseQuickAdapter<RoomBean, BaseViewHolder> {

    public RoomLiveListAdapter() {
        super(R.layout.item_room_live_list);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull RoomBean item) {
        ImageView hotRoomCover = helper.getView(R.id.hot_room_cover);
        UserLevelView userLevelView = helper.getView(R.id.user_level);
        ImageView iv_pk = helper.getView(R.id.iv_room_pk);

        // The test is strictly greater, so an income of exactly 1000 is shown as "1000". Only
        // larger values are divided by 1000 and suffixed with "K".
        if (item.dailyIncome > 1000) {
            helper.setText(R.id.tv_coins, (item.dailyIncome / 1000) + "K");
        } else {
            helper.setText(R.id.tv_coins, String.valueOf(item.dailyIncome));
        }

        // One badge view serves both states. When a room is both in PK and in a lucky wheel, the
        // PK image is the one shown.
        if (item.inPk || item.inLuckyWheel) {
            helper.getView(R.id.iv_room_pk).setVisibility(View.VISIBLE);
            if (item.inPk)
                ImageUtils.loadResourceImage(iv_pk, R.drawable.iv_room_pk);
            else {
                ImageUtils.loadResourceImage(iv_pk, R.drawable.iv_room_luckwheel_new);
            }
        } else {
            // GONE rather than INVISIBLE, so a recycled row with no badge takes no space for it.
            helper.getView(R.id.iv_room_pk).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name, item.userName);

        ImageUtils.loadImg(hotRoomCover, item.cover);
        userLevelView.setCharmLevel(item.charmLevel);
        ImageView iv_recommend = helper.getView(R.id.iv_recommend);
        // Recommended rooms hide the income row (ll_beans) and show the recommend icon instead.
        if (item.recommendFlag){
            helper.getView(R.id.ll_beans).setVisibility(View.GONE);
            ImageUtils.loadResourceImage(iv_recommend, R.drawable.ic_papular_card_recommend);
        } else {
            helper.getView(R.id.ll_beans).setVisibility(View.VISIBLE);
            // Clearing the drawable keeps a reused row from showing an earlier room's recommend
            // icon.
            iv_recommend.setImageDrawable(null);
        }
    }

}
