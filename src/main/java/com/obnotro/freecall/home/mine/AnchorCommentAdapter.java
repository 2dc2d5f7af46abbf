/*
 * Binds each comment item into a recycled row. The avatar loads as a circle through ImageUtils,
 * and the nickname and content become text. A label's string, left icon and colour all follow
 * item.recommend. The time text is shown only when the timestamp holds a real value.
 */
package com.obnotro.freecall.home.mine;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.data.PelvobexCommentBean;

import java.util.List;

public class AnchorCommentAdapter extends BaseQuickAdapter<PelvobexCommentBean, BaseViewHolder> {

    public AnchorCommentAdapter(int layoutResId, List<PelvobexCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PelvobexCommentBean item) {

        ImageView head = helper.getView(R.id.iv_head_pic);
        ImageUtils.loadCirceImage(head, item.headImg);
        TextView commentName = helper.getView(R.id.tv_comment_name);
        TextView commentDesc = helper.getView(R.id.tv_comment_desc);
        TextView commentRecommend = helper.getView(R.id.tv_comment_recommended);
        TextView commentTime = helper.getView(R.id.tv_comment_data);

        commentName.setText(String.valueOf(item.nickname));
        commentDesc.setText(String.valueOf(item.content));
        // Only recommend == 1 counts as recommended. The value 0 or any other value gets the
        // not-recommended string, the dislike icon and the grey colour.
        commentRecommend.setText(item.recommend == 1 ? AppContextHolder.getContext().getResources().getString(R.string.str_reccommended) : AppContextHolder.getContext().getResources().getString(R.string.str_not_reccommended));
        Drawable drawable = mContext.getDrawable(item.recommend == 1 ? R.drawable.icon_comment_recommend_smile : R.drawable.icon_comment_recommend_dislike);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so a 32 by 32 pixel
        // box is set first.
        drawable.setBounds(0, 0, 32, 32);
        commentRecommend.setCompoundDrawables(drawable, null, null, null);
        commentRecommend.setTextColor(mContext.getResources().getColor(item.recommend == 1 ? R.color.color_F23984 : R.color.color_999999));
        // A timestamp that is null, empty or the literal text "null" hides the time view. The text
        // is still set below, so a hidden row holds "null" or empty text.
        if (!TextUtils.isEmpty(item.timestamp) && !"null".equals(item.timestamp)) {
            commentTime.setVisibility(View.VISIBLE);
        } else {
            commentTime.setVisibility(View.GONE);
        }
        commentTime.setText(String.valueOf(item.timestamp));
    }
}
