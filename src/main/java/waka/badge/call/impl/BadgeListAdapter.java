/*
 * Binds BadgeListBean rows to an item_badge grid through BaseQuickAdapter and loads each badge's
 * image with Glide. update is the one entry for new data: it either replaces the shown rows or
 * adds after them, as a later page would.
 */
package waka.badge.call.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.badge.config.R;

/** The badge grid of the all-badges page: one image per badge. */
public class BadgeListAdapter extends BaseQuickAdapter<BadgeListBean, BaseViewHolder> {

    public BadgeListAdapter() {
        super(R.layout.item_badge, new ArrayList<>());
    }

    /** Shows list (added after the rows shown when append); isSelf tells the page is the user's own. */
    public void update(List<BadgeListBean> list, boolean append, boolean isSelf) {
        // Copies list first so the adapter never keeps the caller's list, and later changes to it
        // don't reach the grid; list must not be null.
        List<BadgeListBean> rows = new ArrayList<>(list);
        if (append) addData(rows);
        else setNewData(rows);
    }

    @Override
    protected void convert(BaseViewHolder helper, BadgeListBean item) {
        ImageView image = helper.getView(R.id.badge_img);
        // Glide ties the request to the image view, so when a recycled row is bound again its
        // earlier load is replaced and no old image lands on it.
        Glide.with(image).load(item.getImgUrl()).placeholder(R.drawable.badge_placeholder).into(image);
    }
}
