/*
 * Renders one row per online friend. The row shows one of three presence states, chosen from the
 * room type, the live flag and the room id. It then fills in the avatar, the fan badge and the
 * nickname.
 */
package com.obnotro.freecall.home.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.extension.ViewExtensionsKt;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.QueryOnlineFriendBean;

import org.jetbrains.annotations.NotNull;

public final class OnlineFriendsAdapter extends BaseQuickAdapter<QueryOnlineFriendBean, BaseViewHolder> {

    public OnlineFriendsAdapter() {
        super(R.layout.item_online_friends);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull QueryOnlineFriendBean item) {
        // Rows are recycled, so every branch below sets the visibility of both the party and the
        // live containers rather than relying on the layout defaults.
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        FansBadgeView fd = helper.getView(R.id.fans_badge);
        View ivLiveOnline = helper.getView(R.id.iv_live_online);
        CamdyImageView ivInParty = helper.getView(R.id.iv_in_party);
        LinearLayout llInParty = helper.getView(R.id.ll_in_party);
        LinearLayout llInLive = helper.getView(R.id.ll_in_live);
        // Live wins only when roomType is 3 and live is exactly TRUE; a null live counts as false.
        // For example, roomType 3, live null, roomId 5 falls through to the party branch.
        if (item.getRoomType() != null && item.getRoomType() == 3 && Boolean.TRUE.equals(item.getLive())) {
            // Clears the party image so a recycled row does not keep the image it showed for an
            // earlier friend.
            ivInParty.setImageDrawable(null);
            ViewExtensionsKt.gone(llInParty);
            ViewExtensionsKt.visible(llInLive);
        } else {
            // A null room id or one of 0 or below means the friend is in no room, so both
            // indicators are hidden.
            if (item.getRoomId() != null && item.getRoomId() > 0) {
                WebpUtils.loadLocalResImage(R.drawable.icon_in_party, ivInParty);
                ViewExtensionsKt.visible(llInParty);
                ViewExtensionsKt.gone(llInLive);
            } else {
                ivInParty.setImageDrawable(null);
                ViewExtensionsKt.gone(llInParty);
                ViewExtensionsKt.gone(llInLive);
            }
        }
        ivLiveOnline.setBackgroundResource(R.drawable.live_dateu_online_dot);
        ImageUtils.loadCirceImage(ivAvatar, item.getHeadImg());
        // A missing fans level is passed to the badge as -1.
        fd.setFansLevel(item.getFansLevel() == null ? -1 : item.getFansLevel(), item.getFansTitle());
        helper.setText(R.id.tv_name, item.getNickname());
    }
}
