/*
 * Shows themes as a store tab. newInstance fills the argument bundle that StoreBaseFragment reads,
 * setItemData binds each Room_GiftMap row, and clickItem opens a dialog chosen by
 * goodsDto.extendType. Items with extendType 8 open ThemePurchasePop, which shows
 * ThemePurchaseSuccessPop after a purchase; all other items open the read-only ThemePreviewPop.
 * All three nested dialogs inflate the same theme_preview_layout and pass the effect URL, or the
 * thumbnail URL when effect is empty, to a RoomBgContainer. They then place it in a centered 200
 * by 356 dp box inside the frame handed to their addContentView.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.widget.RoomBgContainer;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;

public class StoreThemeFragment extends StoreBaseFragment {
    /**
     * Builds the fragment with the store flag on, category 3 and a localized title. The title is
     * resolved through the application context because the new fragment is not yet attached to any
     * context here.
     */
    public static Fragment newInstance() {
        Fragment pkgFragment = new StoreThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("store_is_store", true);
        bundle.putInt("store_category", 3);
        bundle.putString("store_title", AppContextHolder.getContext().getString(R.string.str_theme));
        pkgFragment.setArguments(bundle);
        return pkgFragment;
    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        // Hides the inline preview frame, centre text, top background and buy button, since theme
        // items are previewed and bought through the dialogs opened in clickItem.
        frameLayout.setVisibility(View.GONE);
        tv_center.setVisibility(View.GONE);
        iv_top_bg.setVisibility(View.GONE);
        tv_buy.setVisibility(View.GONE);
    }

    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {
        // The cast expects the adapter to hold Room_GiftMap items. A null element or a null
        // goodsDto turns the click into a no-op.
        Room_GiftMap giftBean = (Room_GiftMap) adapter.getData().get(position);
        if (giftBean != null && giftBean.goodsDto != null) {
            if (giftBean.goodsDto.extendType == 8) {
                // Skips the purchase dialog when there is no context or the host Activity is
                // finishing; the preview branch below shows its dialog without this check.
                if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                new ThemePurchasePop(mContext, giftBean).show();
            } else {
                new ThemePreviewPop(mContext, giftBean).show();
            }
        }

    }

    @Override
    public int getStoreItemId() {
        // Row layout the base adapter inflates for each theme cell.
        return R.layout.haya_product_item_theme;
    }

    /**
     * 设置item上的信息
     *
     * @param helper
     * @param item
     */
    @Override
    public void setItemData(BaseViewHolder helper, Object item) {
        // Items that are not a Room_GiftMap leave the row unbound.
        if(!(item instanceof Room_GiftMap)){
            return;
        }
        Room_GiftMap dress = (Room_GiftMap) item;
        RadiusImageView theme_item_bg = helper.getView(R.id.theme_item_bg);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_price = helper.getView(R.id.tv_price);
        ImageView iv_coins = helper.getView(R.id.iv_coins);
        // The thumbnail comes from goodsDto.url, the same URL the dialogs fall back to when effect
        // is empty.
        ImageUtils.loadImgThumb(theme_item_bg, dress.goodsDto.url);
        // String.valueOf turns a null title into the text "null" instead of throwing.
        tv_name.setText(String.valueOf(dress.goodsDto.title));
        if (dress.goodsDto.extendType == 8) {
            iv_coins.setVisibility(View.VISIBLE);
            // A null or empty price counts as 0 and shows the free label; otherwise the string is
            // parsed, so "150" shows 150 next to the coin icon. A non-numeric price throws
            // NumberFormatException.
            int price = TextUtils.isEmpty(dress.goodsDto.price) ? 0 : Integer.parseInt(dress.goodsDto.price);
            if(price == 0){
                tv_price.setText(mContext.getString(R.string.str_free));
            }else {
                tv_price.setText(String.valueOf(price));
            }
        } else {
            // Items other than extendType 8 show the not-for-sale label and hide the coin icon,
            // matching clickItem, which sends them to the preview-only dialog.
            tv_price.setText(R.string.str_not_for_sale);
            iv_coins.setVisibility(View.GONE);
        }

    }




    /**
     * Read-only preview that uses the mContext and giftMap fields inherited from
     * PreviewBaseDialog.
     */
    public static class ThemePreviewPop extends PreviewBaseDialog {

        public ThemePreviewPop(@NonNull Context context, Room_GiftMap map) {
            super(context, map);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                // The view is inflated with a null parent, so the layout's own root params are
                // dropped and the explicit FrameLayout params below apply.
                View view = layoutInflater.inflate(R.layout.theme_preview_layout, null);
                RoomBgContainer room_bg_container = view.findViewById(R.id.room_bg_container);
                // Prefers the effect URL and falls back to the thumbnail url when effect is null
                // or empty.
                String url = !TextUtils.isEmpty(giftMap.goodsDto.effect) ? giftMap.goodsDto.effect : giftMap.goodsDto.url;
                room_bg_container.setThemeUrl(url);
                // A fixed 200 by 356 dp box, converted to pixels for the current screen density.
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(200), ScreenUtil.dpToPx(356));
                fParams.gravity = Gravity.CENTER;
                view.setLayoutParams(fParams);
                frameLayout.addView(view);

            }
        }

        @Override
        public String getTitleString() {
            return mContext.getString(R.string.str_theme);
        }
    }


    public static class ThemePurchasePop extends PurchaseBaseDialog {


        public ThemePurchasePop(@NonNull Context context, Room_GiftMap map) {
            super(context, map, 12);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                View view = layoutInflater.inflate(R.layout.theme_preview_layout, null);
                RoomBgContainer room_bg_container = view.findViewById(R.id.room_bg_container);
                String url = !TextUtils.isEmpty(giftMap.goodsDto.effect) ? giftMap.goodsDto.effect : giftMap.goodsDto.url;
                room_bg_container.setThemeUrl(url);
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(200), ScreenUtil.dpToPx(356));
                // Gravity is set after the params are attached, and it still takes effect because
                // the view holds the same params object and addView comes after.
                view.setLayoutParams(fParams);
                fParams.gravity = Gravity.CENTER;
                frameLayout.addView(view);

            }
        }

        @Override
        public void showPurchaseSuccess(Context context, Room_GiftMap giftMap, int position) {
            // Uses the dialog's own mContext rather than the context argument and passes the
            // position through to the success dialog.
            new ThemePurchaseSuccessPop(mContext, giftMap,position).show();
        }

    }

    public static class ThemePurchaseSuccessPop extends PurchaseSuccessDialog {

        public ThemePurchaseSuccessPop(Context mContext, Room_GiftMap giftMap, int position) {
            super(mContext, giftMap, position);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                View view = layoutInflater.inflate(R.layout.theme_preview_layout, null);
                RoomBgContainer room_bg_container = view.findViewById(R.id.room_bg_container);
                String url = !TextUtils.isEmpty(giftMap.goodsDto.effect) ? giftMap.goodsDto.effect : giftMap.goodsDto.url;
                room_bg_container.setThemeUrl(url);
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(200), ScreenUtil.dpToPx(356));
                fParams.gravity = Gravity.CENTER;
                // Unlike the preview and purchase dialogs, this one adds 10 dp margins above and
                // below the preview.
                fParams.topMargin = ScreenUtil.dpToPx(10);
                fParams.bottomMargin = ScreenUtil.dpToPx(10);
                view.setLayoutParams(fParams);
                frameLayout.addView(view);

            }
        }
    }

}
