/*
 * Binds one fan per row of the fans list, filling the avatar, charm level, fan badge, nickname,
 * spend amount and online dot from a FansFollowBean. convert reads only the item it is given, and
 * it maps null fields to fixed defaults as it goes.
 */
package com.obnotro.freecall.home.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.network.data.FansFollowBean;

import org.jetbrains.annotations.NotNull;

public final class MyFriendsFansAdapter extends BaseQuickAdapter<FansFollowBean, BaseViewHolder> {

    public MyFriendsFansAdapter() {
        super(R.layout.item_friedns_my_fans);
    }

    /**
     * Online status "1" or "2" gives the lit dot. Any other value, null included, gives the off
     * dot, so an unknown code reads as offline.
     */
    private void setOnlineState(View ivLiveOnline, String online) {
        if (TextUtils.equals("1", online) || TextUtils.equals("2", online)) {
            ivLiveOnline.setBackgroundResource(R.drawable.live_dateu_online_dot);
        } else {
            ivLiveOnline.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull FansFollowBean item) {
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        UserLevelView user_level = helper.getView(R.id.user_level);
        FansBadgeView fans_badge = helper.getView(R.id.fans_badge);
        View ivLiveOnline = helper.getView(R.id.iv_live_online);
        View ll_fans = helper.getView(R.id.ll_fans);
        setOnlineState(ivLiveOnline, item.getOnline());
        ImageUtils.loadCirceImage(iv_avatar,item.getHeadImg());
        // A missing charm level is passed as -1 rather than unboxing null.
        user_level.setCharmLevel(item.getCharmLevel() == null ? -1 : item.getCharmLevel());
        // The fan row is hidden only when the fan level is null. In that case the badge below is
        // still set, with -1 as its level.
        if (item.getFansLevel() == null) {
            ll_fans.setVisibility(View.GONE);
        } else {
            ll_fans.setVisibility(View.VISIBLE);
        }
        fans_badge.setFansLevel(item.getFansLevel() == null ? -1 : item.getFansLevel(), item.getFansTitle());
        helper.setText(R.id.tv_name, item.getNickName());
        // A null spend amount shows as "0".
        helper.setText(R.id.tv_expense, item.getFansExpense() == null ? "0" : item.getFansExpense());
    }
}
