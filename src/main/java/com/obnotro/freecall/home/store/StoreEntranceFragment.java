/*
 * Store tab for entrance effects. It lists Room_GiftMap goods with picture, name and price. A
 * tapped item's SVGA effect is previewed in the inherited frame area. On buy it opens either a
 * purchase dialog or a preview dialog. The static addEffectContent builds that preview card and is
 * reused by the fragment and by its three nested dialogs, so they all show the same 88×156 dp
 * effect card. A purchase goes from EntranceEffectPurchasePop to EntrancePurchaseSuccessPop
 * through showPurchaseSuccess, which carries the chosen detail position.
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;

import java.util.List;

public class StoreEntranceFragment extends StoreBaseFragment {

    /**
     * Builds the effect card and adds it to frameLayout. Old children are cleared only when an
     * item with a non-empty effect path is given, so a null item (as passed by addContentView)
     * appends the card without clearing first. The card is always added, but the spinner and SVGA
     * load start only for a non-empty effect. For a non-null item, goodsDto is read without a null
     * check, so it must be set.
     */
    private static void addEffectContent(Context context, FrameLayout frameLayout, Room_GiftMap room_giftMap) {
        if (room_giftMap != null && !TextUtils.isEmpty(room_giftMap.goodsDto.effect)) {
            frameLayout.removeAllViews();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.entrance_effect_success_layout, null);
        SVGAImageView iv_pic_svga = view.findViewById(R.id.iv_pic_svga);
        ImageView effect_loading = view.findViewById(R.id.effect_loading);
        TextView tv_days = view.findViewById(R.id.tv_days);
        tv_days.setVisibility(View.GONE); //现在隐藏掉

        // A fixed 88×156 dp card, centred in the frame. The dp values are converted through
        // ScreenUtil before use as pixel sizes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dpToPx((int) 88), ScreenUtil.dpToPx((int) 156));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        frameLayout.addView(view);

        // Spinner animation that turns from 0 to 359 degrees about the view's centre every 1500 ms
        // and repeats forever. The linear interpolator is set on a set built with
        // shareInterpolator true, so the turn runs at a constant speed.
        final AnimationSet loadingImgAmAnimation = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1500);
        loadingImgAmAnimation.setInterpolator(new LinearInterpolator());
        loadingImgAmAnimation.addAnimation(rotateAnimation);

        // The spinner is shown and started only when there is a real effect path. The spinner view
        // is handed to the loader together with the SVGA target view.
        if (room_giftMap != null && !TextUtils.isEmpty(room_giftMap.goodsDto.effect)) {
            effect_loading.setVisibility(View.VISIBLE);
            effect_loading.startAnimation(loadingImgAmAnimation);
            SVGUtils.loadLoacalSvga(context, room_giftMap.goodsDto.effect, iv_pic_svga, effect_loading);
        }
    }


    /**
     * Factory that stores the store flag, category 6 and the localised title in the arguments
     * Bundle, which Android keeps across fragment re-creation. The title comes from the
     * application context because the new fragment has no context yet.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StoreEntranceFragment();
        Bundle args = new Bundle();
        args.putBoolean("store_is_store", true);
        args.putInt("store_category", 6);
        args.putString("store_title", AppContextHolder.getContext().getString(R.string.str_entrance_effect));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        // Initial preview area with 10 dp top and 8 dp bottom padding. The card starts empty
        // because no item is passed.
        if (frameLayout != null) {
            frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 10), 0, ScreenUtil.dpToPx((int) 8));
            addEffectContent(mContext, frameLayout, null);
        }
    }

    @Override
    public void buyItem(BaseQuickAdapter baseQuickAdapter) {
        // Finds the selected item by scanning all adapter data. If several items are flagged, the
        // last one wins; for example, flags [false, true, true] pick index 2. With none selected,
        // nothing happens.
        Room_GiftMap selecteditem = null;
        for (Room_GiftMap room_goodsDto : ((List<Room_GiftMap>) baseQuickAdapter.getData())) {
            if (room_goodsDto.isSelected)
                selecteditem = room_goodsDto;
        }
        if (selecteditem == null) return;

        // extendType 8 opens the purchase dialog and any other value opens the preview dialog. The
        // context check stops a dialog from being attached to an Activity that is finishing.
        if (selecteditem.goodsDto.extendType == 8) {
            if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            new EntranceEffectPurchasePop(mContext, selecteditem).show();
        } else {
            new EntrancePreviewPop(mContext, selecteditem).show();
        }
    }

    @Override
    public void clickItem(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Tapping a row replaces the preview. It needs the item with its goodsDto, the inherited
        // frameLayout and a live context. It then relabels the inherited tv_center with the
        // preview text and rebuilds the card with the tapped item's effect.
        Room_GiftMap item = (Room_GiftMap) baseQuickAdapter.getData().get(position);
        if (item == null || item.goodsDto == null) {
            return;
        }
        if (frameLayout == null) return;
        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (tv_center != null) {
            tv_center.setText(mContext.getText(R.string.str_preview));
        }
        addEffectContent(mContext, frameLayout, item);
    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item;
    }

    @Override
    public void setItemData(BaseViewHolder baseViewHolder, Object item) {
        // Binds one product row; items that are not Room_GiftMap are ignored.
        if (item instanceof Room_GiftMap) {
            Room_GiftMap entity = (Room_GiftMap) item;
            ImageView iv_pic = baseViewHolder.getView(R.id.iv_pic);
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);
            TextView tv_price = baseViewHolder.getView(R.id.tv_price);
            ImageView iv_coins = baseViewHolder.getView(R.id.iv_coins);

            ImageUtils.loadImgWithDefaultImage(iv_pic, entity.goodsDto.url, R.drawable.icon_store_item_default);
            tv_name.setText(String.valueOf(entity.goodsDto.title));
            baseViewHolder.getView(R.id.ll_body).setSelected(entity.isSelected);

            // For extendType 8 the coin icon shows and the price is used as text. An empty price,
            // or one that parses to 0, shows the free label; for example, "0" becomes free while
            // "120" is shown as it is. Other types hide the coin and show not-for-sale.
            if (entity.goodsDto.extendType == 8) {
                iv_coins.setVisibility(View.VISIBLE);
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

    /**
     * 预览购买弹窗
     */
    public static class EntrancePreviewPop extends PreviewBaseDialog {

        public EntrancePreviewPop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap);
        }

        @Override
        public String getTitleString() {
            return mContext.getString(R.string.str_entrance_effect);
        }

        /**
         * Dialog body with 16 dp padding and the purchase dialog background, followed by the same
         * effect card built for the dialog's giftMap.
         */
        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 16), 0, ScreenUtil.dpToPx((int) 16));
                frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addEffectContent(mContext, frameLayout, giftMap);
            }
        }
    }

    /**
     * Success dialog for an entrance effect purchase; position indexes into goodsDto.details.
     */
    public static class EntrancePurchaseSuccessPop extends PurchaseSuccessDialog {


        public EntrancePurchaseSuccessPop(Context context, Room_GiftMap giftMap, int position) {
            super(context, giftMap, position);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 16), 0, ScreenUtil.dpToPx((int) 16));
                frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addEffectContent(mContext, frameLayout, giftMap);

                // Shows the duration as that detail's charm value followed by the days string; for
                // example, charm 7 gives 7 plus the localised days word. position must be a valid
                // index into details.
                if (tv_day != null) {
                    tv_day.setText(giftMap.goodsDto.details.get(position).charm + getContext().getString(R.string.str_days));
                }
            }
        }
    }


    /**
     * Purchase dialog for entrance effects; the base constructor receives 11 along with the item.
     */
    public static class EntranceEffectPurchasePop extends PurchaseBaseDialog {

        public EntranceEffectPurchasePop(@NonNull Context context, Room_GiftMap giftMap) {
            super(context, giftMap, 11);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                frameLayout.setPadding(0, ScreenUtil.dpToPx((int) 16), 0, ScreenUtil.dpToPx((int) 16));
                frameLayout.setBackgroundResource(R.drawable.ic_product_purchase_base_dialog_bg);
                addEffectContent(mContext, frameLayout, giftMap);
            }
        }

        /**
         * Receives the chosen item and detail position and opens the success dialog on this
         * dialog's mContext rather than on the context argument.
         */
        @Override
        public void showPurchaseSuccess(Context context, Room_GiftMap itemData, int position) {
            new EntrancePurchaseSuccessPop(mContext, itemData, position).show();
        }
    }

}
