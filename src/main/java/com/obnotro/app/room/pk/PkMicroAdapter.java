/*
 * Binds seat entries to a grid of avatar cells and shows a cover over each seat whose occupant is
 * in a separately supplied selection list. The selection lives in memberBeanList and is replaced
 * through setSelectMember, which redraws every cell. It is read by isSelect, which convert and
 * outside callers use to match seats to selected members by user ID.
 */
package com.obnotro.app.room.pk;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

public class PkMicroAdapter extends BaseQuickAdapter<MicroBean, PkMicroAdapter.PkMicroAdapterHolder> {

    public PkMicroAdapter(List<MicroBean> data) {
        super(R.layout.pk_dialog_micro_item, data);
    }

    /**
     * Looks up the avatar and cover views once per holder, so convert can reach them without
     * searching again.
     */
    public static class PkMicroAdapterHolder extends BaseViewHolder {
        private ImageView iv_avatar;
        private ImageView iv_cover;

        public PkMicroAdapterHolder(View view) {
            super(view);
            iv_avatar = itemView.findViewById(R.id.pk_dialog_item_avatar);
            iv_cover = itemView.findViewById(R.id.pk_dialog_item_cover);
        }
    }

    private List<MemberBean> memberBeanList;

    public List<MemberBean> getMemberBeanList() {
        return memberBeanList;
    }

    /**
     * Linear scan comparing user IDs with TextUtils.equals, so two null IDs count as a match.
     * Returns false while no selection is set. The seat's userInfo must be non-null, which convert
     * checks before calling.
     */
    public boolean isSelect(MicroBean microBean) {
        if (null != memberBeanList && memberBeanList.size() > 0) {
            for (MemberBean memberBean : memberBeanList) {
                if (TextUtils.equals(memberBean.userId, microBean.userInfo.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list is ignored, so the previous selection stays and cells are not redrawn.
     * Otherwise the given list itself is kept and every row rebinds.
     */
    public void setSelectMember(List<MemberBean> memberBeanList) {
        if (null != memberBeanList && memberBeanList.size() > 0) {
            this.memberBeanList = memberBeanList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void convert(PkMicroAdapterHolder helper, MicroBean item) {
        if (item != null) {
            // Only a seat with user info and an avatar URL can show the cover. A seat lacking
            // either gets the placeholder image and a hidden cover, which also resets a recycled
            // holder.
            if (item.userInfo != null && item.userInfo.avatarUrl != null) {
                ImageUtils.loadCirceImageWithDefault(helper.iv_avatar, item.userInfo.avatarUrl);
                if (isSelect(item)) {
                    helper.iv_cover.setVisibility(View.VISIBLE);
                } else {
                    helper.iv_cover.setVisibility(View.GONE);
                }
            } else {
                helper.iv_avatar.setImageResource(R.drawable.battle_no_user);
                helper.iv_cover.setVisibility(View.GONE);
            }
        }
    }
}
