/*
 * Binds each ApplyerDetailData to a list row. The row shows a boss-seat badge for seat type 2, a
 * role icon chosen by identification, a sex icon, a 1-based rank, the avatar, and the picker's
 * details when they are present. Room state from RoomManager decides whether the boss-seat strip
 * shows and whether the agree and refuse controls show, which happens only for an owner or admin.
 * Clicks on the two buttons go to the single listener set through setOnItemChildClickListener,
 * with the row's item and its adapter position at click time.
 */
package com.obnotro.app.room.room.applyer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.UserLevelView;

public class ApplyCPAdapter extends BaseQuickAdapter<ApplyerDetailData, BaseViewHolder> {


    /**
     * Callbacks for the agree and refuse buttons. adapterPosition is read when the click happens,
     * so it is the row's position at that moment rather than at bind time.
     */
    public interface onItemChildClickListener{
        void agree(ApplyerDetailData applyerDetailData, int adapterPosition);
        void refuse(ApplyerDetailData applyerDetailData, int adapterPosition);
    }

    /**
     * Only one listener is held, and setting it again replaces the old one. While it is null, both
     * buttons do nothing.
     */
    private onItemChildClickListener onItemChildClickListener;

    public void setOnItemChildClickListener(onItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public ApplyCPAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, ApplyerDetailData item) {
        // A null entry returns before any view is touched, so the recycled row keeps what its
        // previous bind set.
        if (item == null) {
            return;
        }
        TextView tvPopNo = helper.getView(R.id.tv_pop_no);
        ImageView ivPopHead = helper.getView(R.id.iv_pop_head);
        TextView tvPopSeatName = helper.getView(R.id.tv_pop_seat_name);
        ImageView ivRoleTip = helper.getView(R.id.iv_role_tip);
        ImageView ivPopSex = helper.getView(R.id.iv_pop_sex);
        UserLevelView userLevelView = helper.getView(R.id.user_level_view);
        LinearLayout linApplyer = helper.getView(R.id.lin_applyer);
        ImageView ivRefuseApplyer = helper.getView(R.id.iv_refuse_applyer);
        ImageView ivAgreeApplyer = helper.getView(R.id.iv_agree_applyer);

        LinearLayout linBossSeat = helper.getView(R.id.lin_boss_seat);
        ImageView ivBossBg = helper.getView(R.id.iv_boss_bg);

        LinearLayout linPickInfo = helper.getView(R.id.lin_pick_info);
        ImageView ivPickHead = helper.getView(R.id.iv_pick_head);
        TextView tvPickName = helper.getView(R.id.tv_pick_name);

        //老板座位
        if (item.seatType == 2) {
            // In a chat room the boss-seat strip is removed even for seat type 2, while the boss
            // background still shows.
            if (RoomManager.getInstance().getRoomData().isChatRoom()){
                linBossSeat.setVisibility(View.GONE);
            }else {
                linBossSeat.setVisibility(View.VISIBLE);
            }
            ivBossBg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the strip's space for non-boss rows, unlike GONE, so rows keep the
            // same layout either way.
            linBossSeat.setVisibility(View.INVISIBLE);
            ivBossBg.setVisibility(View.GONE);
        }

        //身份标记
        int identification = item.identification;
        // Values 0 to 3 are handled here. Any other value leaves the role icon's visibility and
        // image as they already were.
        if (identification == 0) {
            ivRoleTip.setVisibility(View.GONE);
        } else if (identification == 1) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_pop_member_ic);
        } else if (identification == 2) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_member_role_tip);
        } else if (identification == 3) {
            ivRoleTip.setVisibility(View.VISIBLE);
            ivRoleTip.setImageResource(R.drawable.live_room_pop_admin_ic);
        }
        // Gender 2 hides the icon. Gender 0 selects the female image, and every other value
        // selects the male image.
        ivPopSex.setVisibility(item.gender == 2 ? View.GONE : View.VISIBLE);
        ivPopSex.setImageResource(item.gender == 0 ? R.drawable.live_fill_female_on : R.drawable.live_fill_male_on);
        // The rank is the adapter position plus one, so the row at position 2 shows 3.
        tvPopNo.setText("" + (helper.getAdapterPosition() + 1));
        String nickname = item.nickname;
        tvPopSeatName.setText(nickname != null ? nickname : "");
        // An empty headImg skips loading and leaves the avatar view unchanged.
        if (!TextUtils.isEmpty(item.headImg)) {
            ImageUtils.loadCirceImageAvatar(ivPopHead, item.headImg, 0);
        }
        //拉人信息
        if (item.pickNickname != null){
            linPickInfo.setVisibility(View.VISIBLE);
            ImageUtils.loadCirceImageAvatarThumb(ivPickHead,item.pickHeadImg,0);
            tvPickName.setText(item.pickNickname);
        }else {
            linPickInfo.setVisibility(View.GONE);
        }

        userLevelView.setUserLevel(item.userGrade);
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()){
            linApplyer.setVisibility(View.VISIBLE);
        }else {
            linApplyer.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the one from the row's earlier item,
        // so each click reports the item now shown.
        ivAgreeApplyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.agree(item,helper.getAdapterPosition());
                }
            }
        });

        ivRefuseApplyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.refuse(item,helper.getAdapterPosition());
                }
            }
        });



    }
}
