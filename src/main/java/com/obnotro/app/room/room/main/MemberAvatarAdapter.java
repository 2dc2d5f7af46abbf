/*
 * Binds a room member into a small avatar cell, loading the avatar thumbnail with the gender
 * passed along and setting the noble badge from the member's noble level. A null bean leaves both
 * views as the reused holder last showed them.
 */
package com.obnotro.app.room.room.main;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.NobleResourceManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class MemberAvatarAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public MemberAvatarAdapter(int layoutResId, CopyOnWriteArrayList<MemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MemberBean memberBean) {
        ImageView iconView = helper.getView(R.id.iv_room_member_item);
        ImageView nobleIconView = helper.getView(R.id.noble_view_icon);
        if (memberBean != null) {
            ImageUtils.loadCirceImageAvatarThumb(iconView, memberBean.avatarUrl, memberBean.gender);
            NobleResourceManager.setNobleBadge(nobleIconView, memberBean.nobleLevel);
        }
    }
}
