/*
 * Binds each ApplyerDetailData to an applicant row showing a 1-based rank, nickname, avatar, age
 * with sex, and user level. The agree and refuse buttons show only when RoomManager reports the
 * current user as owner or admin. Their clicks go to the one listener set by
 * setOnItemChildClickListener, with the item and its adapter position at click time. The initial
 * rows are given at construction.
 */
package com.obnotro.app.room.room.applyer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.common.widget.UserSexOrCountryView;

import java.util.List;

public class ApplyerAdapter extends BaseQuickAdapter<ApplyerDetailData, BaseViewHolder> {


    public interface onItemChildClickListener{
        void agree(ApplyerDetailData applyerDetailData, int adapterPosition);
        void refuse(ApplyerDetailData applyerDetailData, int adapterPosition);
    }

    private onItemChildClickListener onItemChildClickListener;

    public void setOnItemChildClickListener(onItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }


    /**
     * The given list becomes the base adapter's data.
     */
    public ApplyerAdapter(int layoutResId, List<ApplyerDetailData> data) {
        super(layoutResId, data);
    }
    @Override
    public void convert(BaseViewHolder helper, ApplyerDetailData item) {
        // A null entry returns early, so the row keeps the views from its previous bind.
        if (item == null){
            return;
        }

        TextView tvApplyerIndex = helper.getView(R.id.tv_applyer_index);
        TextView tvApplyerItemName = helper.getView(R.id.tv_applyer_item_name);
        ImageView ivApplyerNoble = helper.getView(R.id.applyer_item_noble);
        ImageView applyerItemAvatar = helper.getView(R.id.applyer_item_avatar);
        UserSexOrCountryView tvApplyerAge = helper.getView(R.id.tv_applyer_age);
        UserLevelView applyerUserLevel = helper.getView(R.id.applyer_user_level);
        ImageView ivApplyerAgree = helper.getView(R.id.iv_applyer_agree);
        ImageView ivApplyerRefuse = helper.getView(R.id.iv_applyer_refuse);

        // Position 0 shows 1, position 4 shows 5.
        tvApplyerIndex.setText(""+(helper.getAdapterPosition()+1));
        String nickname = item.nickname;
        tvApplyerItemName.setText(nickname != null ? nickname : "");
        if (!TextUtils.isEmpty(item.headImg)) {
            ImageUtils.loadCirceImageAvatar(applyerItemAvatar, item.headImg, 0);
        }
        // Age and gender are passed together to one view, which decides how they are shown.
        tvApplyerAge.setAgeAndSex(item.age,item.gender);
        applyerUserLevel.setUserLevel(item.userGrade);
        // Both buttons are switched together, so a row never shows just one of them.
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()){
            ivApplyerAgree.setVisibility(View.VISIBLE);
            ivApplyerRefuse.setVisibility(View.VISIBLE);
        }else {
            ivApplyerAgree.setVisibility(View.GONE);
            ivApplyerRefuse.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so a recycled row reports its current item. With no
        // listener set, a click does nothing.
        ivApplyerAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.agree(item,helper.getAdapterPosition());
                }
            }
        });

        ivApplyerRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.refuse(item,helper.getAdapterPosition());
                }
            }
        });

    }

}
