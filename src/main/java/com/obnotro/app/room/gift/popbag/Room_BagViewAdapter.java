/*
 * Binds backpack prop items into fixed-width grid cells for a gift panel. Each cell shows a
 * thumbnail, a name, a count badge, a price with a coin icon and a corner tag icon. Boss gifts
 * also get an extra-time label parsed from the item's JSON extra. Selection is held as a data
 * index that convert compares with the item's place in the adapter data, so a caller sets it and
 * then rebinds the rows.
 */
package com.obnotro.app.room.gift.popbag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftBeanExtra;
import com.obnotro.app.room.utils.GiftUtils;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.RTLUtil;

import java.util.List;

public class Room_BagViewAdapter extends BaseQuickAdapter<PropDetailBean, BaseViewHolder> {

    /**
     * Data index of the selected cell; it starts at 0, so the first item draws selected until a
     * caller sets another value.
     */
    private int selectGiftPosition;
    private int itemWidth;

    public Room_BagViewAdapter(int layoutResId, List<PropDetailBean> data, int itemWidth) {
        super(layoutResId, data);
        this.itemWidth = itemWidth;
    }

    public int getSelectGiftPosition() {
        return selectGiftPosition;
    }

    /**
     * Only stores the index; rows show the change the next time they are bound.
     */
    public void setSelectGiftPosition(int selectGiftPosition) {
        this.selectGiftPosition = selectGiftPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, PropDetailBean item) {
        // A null entry only drops the selector background and leaves the cell's other views as
        // they were.
        if (item == null) {
            helper.itemView.setBackground(null);
            return;
        }
        helper.itemView.setBackground(mContext.getDrawable(R.drawable.room_a_gift_selector));

        // Holders are kept out of recycling, and each cell's width is forced to itemWidth while
        // its height wraps the content.
        helper.setIsRecyclable(false);
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        helper.getConvertView().setLayoutParams(params);
        ImageView ivGift = helper.getView(R.id.gift_image);
        ImageUtils.loadImgThumb(ivGift, item.propUrl);
        // A count of 0 hides the badge; for num 5 the badge reads "x5" left-to-right and "5x" in
        // right-to-left layouts.
        if (item.num == 0)
            helper.getView(R.id.tv_num).setVisibility(View.GONE);
        else
            helper.getView(R.id.tv_num).setVisibility(View.VISIBLE);
        if (RTLUtil.isRTL(mContext))
            helper.setText(R.id.tv_num,  "" + item.num +"x");
        else
            helper.setText(R.id.tv_num, "x" + item.num);

        // indexOf gives the first data entry equal to item, so with four items and
        // selectGiftPosition 2 only the third cell is selected.
        helper.itemView.setSelected(selectGiftPosition == mData.indexOf(item));
        helper.setText(R.id.gift_name, item.propTitle);

        // The boss panel is hidden first and shown only when the item is a boss gift, giftExtra is
        // non-null and it parses to a Room_GiftBeanExtra; the label formats appendDuration through
        // str_time_s.
        View ll_boss_parent = helper.getView(R.id.ll_boss_parent);
        ll_boss_parent.setVisibility(View.GONE);
        if (item.isBossGift()) {
            String giftExtra = item.giftExtra;
            if (giftExtra != null) {
                Room_GiftBeanExtra giftBeanExtra = JsonUtil.parseDataC(giftExtra, Room_GiftBeanExtra.class);
                if (giftBeanExtra != null) {
                    TextView time = helper.getView(R.id.tv_boss_gift_addtime);
                    time.setText(AppContextHolder.getContext().getString(
                            R.string.str_time_s,
                            String.valueOf(giftBeanExtra.appendDuration)));
                    ll_boss_parent.setVisibility(View.VISIBLE);
                }
            }
        }

        ImageView iv_gift_right_top_icon = helper.getView(R.id.float_screen_im_icon);
        // A temporary Room_GiftBean carries just extendType, extra and subType so the shared
        // GiftUtils tag logic can pick the corner icon.
        Room_GiftBean room_giftBean = new Room_GiftBean();
        room_giftBean.extendType = item.giftExtendType;
        room_giftBean.extra = item.giftExtra;
        room_giftBean.subType = item.subType;
        GiftUtils.setGiftTagType(iv_gift_right_top_icon, room_giftBean);
        ImageView iv_coin = helper.getView(R.id.gift_iv_coins);
        iv_coin.setImageResource(R.drawable.live_gift_small_coins_new);
        helper.setText(R.id.gift_money, (int) item.price + "");
    }
}
