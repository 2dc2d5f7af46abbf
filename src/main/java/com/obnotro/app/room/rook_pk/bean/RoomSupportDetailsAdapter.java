/*
 * Binds each Supporter into a supporter_details_item row: rank text, nickname, poll text, and a
 * circular avatar loaded through ImageUtils from getHeadImg. The adapter is created with null
 * data, so rows appear only after a list is supplied through BaseQuickAdapter.
 */
package com.obnotro.app.room.rook_pk.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ImageUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RoomSupportDetailsAdapter extends BaseQuickAdapter<Supporter, BaseViewHolder> {
    public RoomSupportDetailsAdapter() {
        super(R.layout.supporter_details_item,null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable Supporter item) {
        TextView supportRankSort = helper.getView(R.id.support_rank_sort);
        TextView supportRankName = helper.getView(R.id.support_rank_name);
        TextView supportRankNum =  helper.getView(R.id.support_rank_num);
        ImageView supportRankAvatar =  helper.getView(R.id.support_rank_avatar);

        if(item != null){
            Integer rank = item.getRank();
            // Rank and poll are nullable Integers, so null is passed to setText instead of the
            // text "null" that String.valueOf would produce.
            supportRankSort.setText(rank==null?null:rank.toString());
            supportRankName.setText(item.getNickname());
            Integer poll = item.getPoll();
            supportRankNum.setText(poll==null?null:poll.toString());
            ImageUtils.loadCirceImage(supportRankAvatar, item.getHeadImg());
        }
    }
}
