/*
 * Binds each invitable member row: the user name, a circular avatar loaded with the member's
 * gender, an invite button and an online indicator.
 */
package com.obnotro.app.room.room.member;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

/**
 * 成员邀請列表适配器
 */
public class FriendsItemAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

	public FriendsItemAdapter(int layoutResId , List<MemberBean> memberBeans) {
		super(layoutResId , memberBeans);
	}

	@Override
	public void convert(BaseViewHolder helper, MemberBean item) {
		// A null item leaves the row exactly as it was before binding.
		if (item == null) {
			return ;
		}
		helper.setText(R.id.iv_invite_username , item.userName);

		ImageUtils.loadCirceImageAvatar((ImageView) helper.getView(R.id.iv_member_avatar), item.avatarUrl, item.gender);
		// Clicks on tv_invite are delivered to the adapter's child-click listener, not to the
		// item-click listener.
		helper.addOnClickListener(R.id.tv_invite);

		ImageView onlineView = (ImageView) helper.getView(R.id.online_tip);
		// The online dot appears only when onLine equals 1; any other value hides it.
		onlineView.setVisibility(item.onLine == 1 ? View.VISIBLE : View.GONE);
	}
}
