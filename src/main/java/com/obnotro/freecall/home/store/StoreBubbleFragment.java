/*
 * A store-mode grid of text bubbles whose top area previews a sample bubble. addBubbleContent is
 * the single renderer used by the page preview and by the preview, purchase and purchase-success
 * dialogs. Each of them therefore shows the same centered greeting over the item's nine-patch
 * image or a default background. A tap selects the item and calls buyItem, which opens a purchase
 * dialog for extendType 8 items and a preview dialog for the rest. clickItem then redraws the page
 * preview with that item.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.utils.UserInfoUtils;

import java.util.List;

public class StoreBubbleFragment extends StoreBaseFragment {
    /**
     * Clears the container first, so repeated calls replace the bubble instead of stacking new
     * ones. The bubble wraps its text width, is 50dp tall and is centered in the container.
     */
    private static void addBubbleContent(
            Context mContext, FrameLayout targetLayout, Room_GiftMap giftMap) {
        targetLayout.removeAllViews();
        TextView tv = new TextView(mContext);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(50));
        lp.gravity = Gravity.CENTER;

        tv.setGravity(Gravity.CENTER);
        tv.setText(mContext.getText(R.string.str_hello_waka));
        tv.setTextColor(mContext.getResources().getColor(R.color.white));
        tv.setTextSize(14);
        tv.setLayoutParams(lp);

        // A null giftMap, as in the initial page preview, or an empty nine-patch URL falls back to
        // the default bubble drawable.
        if (giftMap != null && !TextUtils.isEmpty(giftMap.goodsDto.ninePatchUrl)) {
            ImageUtils.loadDian9Tu(mContext, tv, giftMap.goodsDto.ninePatchUrl);
        } else {
            tv.setBackgroundResource(R.drawable.bubble_normal_purchase);
        }
        targetLayout.addView(tv);
    }

    /**
     * Fixed arguments: store mode, category 9, and a title read from the application context,
     * because the fragment has no context yet.
     */
    public static Fragment newInstance() {
        StoreBubbleFragment fragment = new StoreBubbleFragment();
        Bundle args = new Bundle();
        args.putBoolean(STORE_IS_STORE, true);
        args.putInt(STORE_CATEGORY, 9);
        args.putString(
                STORE_TITLE, AppContextHolder.getAppContext().getString(R.string.str_text_bubble));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContentView(FrameLayout flContent) {
        if (flContent != null) {
            flContent.setPadding(0, ScreenUtil.dpToPx(40), 0, ScreenUtil.dpToPx(32));
            // Passing null shows the default bubble until an item is tapped.
            addBubbleContent(mContext, flContent, null);
        }
    }

    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {
        Room_GiftMap item = (Room_GiftMap) adapter.getData().get(position);
        // Rows without goodsDto are ignored, leaving the preview unchanged.
        if (item == null || item.goodsDto == null) {
            return;
        }
        // Skips the redraw when there is no context or the hosting activity is finishing.
        if (mContext != null
                && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            if (tv_center != null) {
                tv_center.setText(mContext.getText(R.string.str_preview));
            }
            addBubbleContent(mContext, frameLayout, item);
        }
    }

    @Override
    public void buyItem(BaseQuickAdapter mAdapter) {
        Room_GiftMap itemSelect = null;
        // Keeps the last selected row; since onItemClick leaves exactly one row selected, that is
        // the tapped item.
        for (Room_GiftMap status : (List<Room_GiftMap>) mAdapter.getData()) {
            if (status.isSelected) {
               itemSelect = status;
            }
        }
        if (itemSelect == null) {
            return;
        }

        // Only extendType 8 items open the purchase dialog, matching setItemData, which shows a
        // price and coin icon only for that type.
        if (itemSelect.goodsDto.extendType == 8) {
            // This finishing-activity guard covers the purchase dialog only; the preview branch
            // has no such check.
            if (mContext == null
                    || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                return;
            }
            new BubblePurchasePop(mContext, itemSelect).show();
        } else {
            new BubblePreviewPop(mContext, itemSelect).show();
        }
    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item_bubble;
    }

    @Override
    public void setItemData(BaseViewHolder helper, Object item) {
        if (item instanceof Room_GiftMap) {
            Room_GiftMap giftsBean = (Room_GiftMap) item;
            ImageView icon = helper.getView(R.id.iv_pic);
            TextView name = helper.getView(R.id.tv_name);
            TextView price = helper.getView(R.id.tv_price);
            ImageView coins = helper.getView(R.id.iv_coins);
            ImageUtils.loadImgThumb(icon, giftsBean.goodsDto.url);
            name.setText(String.valueOf(giftsBean.goodsDto.title));
            helper.getView(R.id.ll_body).setSelected(giftsBean.isSelected);
            if ( giftsBean.goodsDto.extendType == 8) {
                coins.setVisibility(View.VISIBLE);
                // An empty price or one that parses to 0 shows the free string. Any other value is
                // shown as given, so "0" shows free and "120" shows "120".
                if (TextUtils.isEmpty(giftsBean.goodsDto.price) || Integer.parseInt(giftsBean.goodsDto.price) == 0) {
                    price.setText(mContext.getString(R.string.str_free));
                } else {
                    price.setText(String.valueOf(giftsBean.goodsDto.price));
                }
            } else {
                price.setText(R.string.str_not_for_sale);
                coins.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Preview-only dialog showing the same bubble rendering as the page, drawn with the chosen
     * item.
     */
    public static class BubblePreviewPop extends PreviewBaseDialog {

        public BubblePreviewPop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap);
        }

        @Override
        public String getTitleString() {
            return mContext.getString(R.string.str_text_bubble);
        }

        @Override
        public void addContentView(FrameLayout flContent) {
            if (flContent != null) {
                flContent.setPadding(0, ScreenUtil.dpToPx(35), 0, ScreenUtil.dpToPx(35));
                flContent.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addBubbleContent(mContext, flContent, giftMap);
            }
        }
    }

    public static class BubblePurchasePop extends PurchaseBaseDialog {
        public BubblePurchasePop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap, 13);
        }

        @Override
        public void showPurchaseSuccess(
                Context context, Room_GiftMap giftMap, int finalPosition) {
            // After a successful purchase, the success dialog is shown and the user's account data
            // is refreshed.
            new BubblePurchaseSuccessPop(mContext, giftMap, finalPosition).show();
            UserInfoUtils.refreshUserAccount(null);
        }

        @Override
        public void addContentView(FrameLayout flContent) {
            if (flContent != null) {
                flContent.setPadding(0, ScreenUtil.dpToPx(35), 0, ScreenUtil.dpToPx(35));
                flContent.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addBubbleContent(mContext, flContent, giftMap);
            }
        }
    }

    public static class BubblePurchaseSuccessPop extends PurchaseSuccessDialog {
        public BubblePurchaseSuccessPop(
                Context mContext, Room_GiftMap giftMap, int finalPosition) {
            super(mContext, giftMap, finalPosition);
        }

        @Override
        public void addContentView(FrameLayout flContent) {
            // Unlike the other two dialogs this one does not check flContent for null before using
            // it.
            flContent.setPadding(0, ScreenUtil.dpToPx(35), 0, ScreenUtil.dpToPx(35));
            flContent.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
            addBubbleContent(mContext, flContent, giftMap);
            // Shows the charm value of the details entry at the purchased position, followed by
            // the localized days text.
            if (tv_day != null) {
                tv_day.setText(
                        giftMap.goodsDto.details.get(position).charm
                                + getContext().getString(R.string.str_days));
            }
        }
    }
}
