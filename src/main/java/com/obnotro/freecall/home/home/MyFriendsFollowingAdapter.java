/*
 * Binds one followed user per row, showing the avatar, charm level, fan badge, name, online dot
 * and a follow button whose look depends on the item's follow flag. convert registers the button
 * container as a child click target, so taps on it go to the adapter's child click listener and
 * are not handled here. The optional Context is used only to read strings and colours. When it is
 * null, the button keeps whatever text and colour the row view already had.
 */
package com.obnotro.freecall.home.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.network.data.FansFollowBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyFriendsFollowingAdapter extends BaseQuickAdapter<FansFollowBean, BaseViewHolder> {

    /**
     * May be null. In that case convert skips the button text and text colour but still sets the
     * background and the icon visibility.
     */
    @Nullable
    private final Context context;

    public MyFriendsFollowingAdapter(@Nullable Context context) {
        super(R.layout.item_friedns_my_following);
        this.context = context;
    }

    private void setOnlineState(View ivLiveOnline, String online) {
        // This list treats "1" and "2" as online, like the fans list.
        if (TextUtils.equals("1", online) || TextUtils.equals("2", online)) {
            ivLiveOnline.setBackgroundResource(R.drawable.live_dateu_online_dot);
        } else {
            ivLiveOnline.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
        }
    }

    @Nullable
    public final Context getContext() {
        return this.context;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull FansFollowBean item) {
        helper.addOnClickListener(R.id.ll_follow);
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        UserLevelView user_level = helper.getView(R.id.user_level);
        FansBadgeView fans_badge= helper.getView(R.id.fans_badge);
        View ivLiveOnline = helper.getView(R.id.iv_live_online);
        LinearLayout llFollow = helper.getView(R.id.ll_follow);
        TextView tvFollow = helper.getView(R.id.tv_follow);
        setOnlineState(ivLiveOnline, item.getOnline());
        ImageUtils.loadCirceImage(iv_avatar,item.getHeadImg());
        // Null charm and fan levels are passed as -1.
        user_level.setCharmLevel(item.getCharmLevel() == null ? -1 : item.getCharmLevel());
        fans_badge.setFansLevel(item.getFansLevel() == null ? -1 : item.getFansLevel(), item.getFansTitle());
        helper.setText(R.id.tv_name, item.getNickName());
        // Only an explicit Boolean.FALSE gives the Follow state with the icon shown. Both TRUE and
        // null fall into the Following state, which hides the icon.
        if (!Intrinsics.areEqual(item.getFollowing(), Boolean.FALSE)) {
            helper.setVisible(R.id.iv_follow,false);
            llFollow.setBackgroundResource(R.drawable.shape_14r_80f1f4f8);
            Context context = this.context;
            if (context != null) {
                tvFollow.setText(context.getString(R.string.str_following));
                tvFollow.setTextColor(ContextCompat.getColor(context, R.color.color_828C9D));
            }
        } else {
            helper.setVisible(R.id.iv_follow, true);
            llFollow.setBackgroundResource(R.drawable.shape_14r_7c40ff);
            Context context = this.context;
            if (context != null) {
                tvFollow.setText(context.getString(R.string.str_follow));
                tvFollow.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }
}
