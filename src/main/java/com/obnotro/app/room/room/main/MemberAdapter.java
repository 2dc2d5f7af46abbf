/*
 * Binds one MemberBean into a row of the room member list, setting the name, round avatar, role
 * badge, gender icon, user level, room rank, noble badge and fans badge. The level, rank, noble
 * and fans views are null-checked, so the adapter also works with row layouts that lack them. The
 * rank comes from the shared room data, looked up by the member's user id.
 */
package com.obnotro.app.room.room.main;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.rank.RoomRankView;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public MemberAdapter(int layoutResId, List<MemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MemberBean item) {
        // A null item leaves the row as the view holder last showed it.
        if (item == null) {
            return;
        }
        helper.setText(R.id.iv_invite_username, item.userName);
        ImageView iconView = helper.getView(R.id.iv_member_avatar);
        ImageView ivSexTip = helper.getView(R.id.iv_sex_tip);
        ImageView ivRoleTip = helper.getView(R.id.iv_role_tip);

        // Values 0 to 3 set the role badge. Any other value leaves the badge visibility and image
        // as the reused holder last had them.
        if (item.identification == 0) {
            ivRoleTip.setVisibility(View.GONE);
        } else if (item.identification == 1) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_pop_member_ic);
        } else if (item.identification == 2) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_member_role_tip);

        } else if (item.identification == 3) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_pop_admin_ic);
        }

        // Gender 2 hides the icon, 0 picks the female drawable and any other value the male one,
        // so gender 1 shows a visible male icon.
        ivSexTip.setVisibility(item.gender != 2 ? View.VISIBLE : View.GONE);
        ivSexTip.setImageResource(item.gender == 0 ? R.drawable.live_fill_female_on_long : R.drawable.live_fill_male_on_long);

        ImageUtils.loadCirceImageAvatar(iconView, item.avatarUrl, item.gender);

        UserLevelView userLevelView = (UserLevelView) helper.getView(R.id.user_level_online_pop);
        if (userLevelView != null) {
            userLevelView.setUserLevel(item.userGrade);
        }

        RoomRankView rankView = (RoomRankView) helper.getView(R.id.room_rank_view);
        if (rankView != null) {
            rankView.setRoomRank(RoomManager.getInstance().getRoomData().getRankDataByUserId(item.userId));
        }

        ImageView iv_noble_badge = (ImageView) helper.getView(R.id.onLine_noble_badge);
        if(iv_noble_badge != null) {
            NobleResourceManager.setNobleBadge(iv_noble_badge, item.nobleLevel);
        }
        FansBadgeView fade = (FansBadgeView) helper.getView(R.id.fade);
        if (fade != null) {
            // With a null fansTitle the badge is hidden.
            if (item.fansTitle != null) {
                fade.setFansLevel(item.fansLevel, item.fansTitle);
            } else {
                fade.setVisibility(View.GONE);
            }
        }
    }
}
