/*
 * Store tab for avatar frames. It lists Room_GiftMap goods and previews a tapped frame over the
 * signed-in user's round avatar. On buy it opens a purchase dialog or a preview dialog. The static
 * addFramesContent draws that avatar-plus-frame preview and is shared by the fragment and its
 * three nested dialogs. buyItem routes through showPurchaseDialog or showPreviewDialog, and each
 * of these first checks that the context is usable. FramesPurchasePop then hands off to
 * FramesPurchaseSuccessPop through showPurchaseSuccess, passing the chosen detail position.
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
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;

import java.util.List;

public class StoreFramesFragment extends StoreBaseFragment {

    /**
     * Stacks two centred views: a 68 dp circular avatar of the current user from
     * PelvobexUserModel, then a 92 dp CamdyImageView. The frame view is added second, so it draws
     * on top of the avatar. Old children are removed only when an item with a non-empty effect is
     * given. With a null item the frame view stays empty and no WebP is loaded; otherwise the
     * effect path is loaded into it.
     */
    private static void addFramesContent(Context context, FrameLayout frameLayout, Room_GiftMap room_giftMap) {
        if (room_giftMap != null && !TextUtils.isEmpty(room_giftMap.goodsDto.effect)) {
            frameLayout.removeAllViews();
        }
        ImageView headImage = new ImageView(context);
        LayoutParams headImageLayoutParams = new LayoutParams(ScreenUtil.dpToPx((int) 68), ScreenUtil.dpToPx((int) 68));
        headImageLayoutParams.gravity = Gravity.CENTER;
        headImage.setLayoutParams(headImageLayoutParams);
        frameLayout.addView(headImage);
        UserInfoBean accountBean = PelvobexUserModel.getUser(context).userInfo;
        ImageUtils.loadCirceImageAvatar(headImage, accountBean.headImg, accountBean.sex);
        CamdyImageView imageView = new CamdyImageView(context);
        LayoutParams layoutParams = new LayoutParams(ScreenUtil.dpToPx((int) 92), ScreenUtil.dpToPx((int) 92));
        imageView.setLayoutParams(layoutParams);
        // Gravity is set after setLayoutParams but on the same params object, so it still applies
        // at the next layout pass.
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(imageView);
        if (room_giftMap == null) {
            return;
        }
        WebpUtils.loadFrameWebp(context, room_giftMap.goodsDto.effect, imageView);
    }

    /**
     * Uses the same argument keys as the entrance tab, with category 2 and the frames title.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StoreFramesFragment();
        Bundle args = new Bundle();
        args.putBoolean("store_is_store", true);
        args.putInt("store_category", 2);
        args.putString("store_title", AppContextHolder.getContext().getString(R.string.str_frames));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        if (frameLayout != null) {
            // 16 dp top and 12 dp bottom padding. The initial preview shows the avatar with an
            // empty frame.
            frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 16), 0, ScreenUtil.dpToPx((int) 12));
            addFramesContent(mContext, frameLayout, null);
        }
    }

    @Override
    public void buyItem(BaseQuickAdapter baseQuickAdapter) {
        // The last selected item in adapter order wins; if none is selected, no dialog opens.
        Room_GiftMap selecteditem = null;
        for (Room_GiftMap room_goodsDto : ((List<Room_GiftMap>) baseQuickAdapter.getData())) {
            if (room_goodsDto.isSelected)
                selecteditem = room_goodsDto;
        }
        if (selecteditem == null) return;

        // extendType 8 goes to purchase and any other value goes to preview. Both helpers repeat
        // the context check before showing anything.
        if (selecteditem.goodsDto.extendType == 8) {
            showPurchaseDialog(selecteditem);
        } else {
            showPreviewDialog(selecteditem);
        }
    }

    @Override
    public void clickItem(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Tap handler that rebuilds the preview with the tapped frame. It runs only once the item,
        // its goodsDto and a live context are present, and it sets the inherited tv_center to the
        // preview label.
        Room_GiftMap item = (Room_GiftMap) baseQuickAdapter.getData().get(position);
        if (item == null || item.goodsDto == null) {
            return;
        }

        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (tv_center != null) {
            tv_center.setText(mContext.getText(R.string.str_preview));
        }
        addFramesContent(mContext, frameLayout, item);
    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item;
    }

    @Override
    public void setItemData(BaseViewHolder baseViewHolder, Object item) {
        // Binds a row the same way as the entrance tab: picture with a default image, title,
        // selected state on ll_body, and a price only for extendType 8.
        if (item instanceof Room_GiftMap) {
            Room_GiftMap entity = (Room_GiftMap) item;
            ImageView iv_pic = baseViewHolder.getView(R.id.iv_pic);
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);
            TextView tv_price = baseViewHolder.getView(R.id.tv_price);
            ImageView iv_coins = baseViewHolder.getView(R.id.iv_coins);

            ImageUtils.loadImgWithDefaultImage(iv_pic, entity.goodsDto.url, R.drawable.icon_store_item_default);
            tv_name.setText(String.valueOf(entity.goodsDto.title));
            baseViewHolder.getView(R.id.ll_body).setSelected(entity.isSelected);

            if (entity.goodsDto.extendType == 8) {
                iv_coins.setVisibility(View.VISIBLE);
                // An empty or zero price shows the free label; for example, "50" is shown as 50
                // next to the coin icon.
                if (TextUtils.isEmpty(entity.goodsDto.price) || Integer.parseInt(entity.goodsDto.price) == 0) {
                    tv_price.setText(mContext.getString(R.string.str_free));
                } else {
                    tv_price.setText(String.valueOf(entity.goodsDto.price));
                }
            } else {
                tv_price.setText(R.string.str_not_for_sale);
                iv_coins.setVisibility(View.GONE);
            }
        }
    }


    private void showPreviewDialog(final Room_GiftMap gift) {
        // Skips the dialog when there is no context or when its Activity is finishing.
        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new FramesPreviewPop(mContext, gift).show();
    }

    /**
     * 购买弹窗
     */
    public void showPurchaseDialog(final Room_GiftMap gift) {
        // Same guard as the preview path, so the purchase dialog is never shown on a finishing
        // Activity.
        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new FramesPurchasePop(mContext, gift).show();
    }

    /**
     * 预览购买弹窗
     */
    public static class FramesPreviewPop extends PreviewBaseDialog {

        public FramesPreviewPop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap);
        }

        /**
         * Dialog title; this category uses the headwear string.
         */
        @Override
        public String getTitleString() {
            return mContext.getString(R.string.str_headwear);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                // 14 dp padding and the shared purchase background, followed by the
                // avatar-plus-frame preview for this dialog's item.
                frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 14), 0, ScreenUtil.dpToPx((int) 14));
                frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addFramesContent(mContext, frameLayout, giftMap);
            }
        }
    }

    /**
     * Purchase dialog for frames; 7 is passed to the base constructor along with the item.
     */
    public static class FramesPurchasePop extends PurchaseBaseDialog {

        public FramesPurchasePop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap, 7);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 14), 0, ScreenUtil.dpToPx((int) 14));
                frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addFramesContent(mContext, frameLayout, giftMap);
            }
        }

        /**
         * Opens the success dialog with the item and detail position, using this dialog's
         * mContext.
         */
        @Override
        public void showPurchaseSuccess(Context context, Room_GiftMap itemData, int position) {
            new FramesPurchaseSuccessPop(mContext, itemData, position).show();
        }
    }

    /**
     * Success dialog for a frames purchase. The third constructor argument goes to the base, and
     * position below indexes into goodsDto.details.
     */
    public static class FramesPurchaseSuccessPop extends PurchaseSuccessDialog {

        public FramesPurchaseSuccessPop(Context context, Room_GiftMap giftMap, int selectedDayItemPos) {
            super(context, giftMap, selectedDayItemPos);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 14), 0, ScreenUtil.dpToPx((int) 14));
            frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
            addFramesContent(mContext, frameLayout, giftMap);

            if (tv_day != null) {
                // The duration text is the detail's charm value plus the days string; for example,
                // 30 followed by the localised days word.
                tv_day.setText(giftMap.goodsDto.details.get(position).charm + getContext().getString(R.string.str_days));
            }
        }
    }
}
