/*
 * Shows the user's owned props for store category 5, with an SVGA animation as the preview.
 * addEffectContent inflates entrance_effect_success_layout into the base fragment's preview frame,
 * starts a spinning loader and hands both views to SVGUtils.loadLoacalSvga. useProperty stops or
 * starts the prop depending on its status, as the bubble screen does. On success it resets every
 * row to 0, marks the worn one with 1, refreshes the list and switches the tv_buy label, but it
 * does not update the user model.
 */
package com.obnotro.freecall.home.store.mine;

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
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.store.StoreBaseFragment;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class MineEffectFragment extends StoreBaseFragment {

    private static void addEffectContent(Context context, FrameLayout frameLayout, PropDetailBean propDetailBean) {
        // The frame is cleared only when a real effect will load; the null call from
        // addContentView appends to whatever the frame already holds.
        if (propDetailBean != null && !TextUtils.isEmpty(propDetailBean.propEffect)) {
            frameLayout.removeAllViews();
        }
        // 添加sv图
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the explicit 88 by 156 dp params below replace the
        // layout's root params.
        View view = layoutInflater.inflate(R.layout.entrance_effect_success_layout, null);
        SVGAImageView iv_pic_svga = view.findViewById(R.id.iv_pic_svga);
        ImageView effect_loading = view.findViewById(R.id.effect_loading);
        TextView tv_days = view.findViewById(R.id.tv_days);
        // The day count in the shared layout is not used in this preview.
        tv_days.setVisibility(View.GONE);
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(88), ScreenUtil.dpToPx(156));
        fParams.gravity = Gravity.CENTER;
        view.setLayoutParams(fParams);
        frameLayout.addView(view);
        AnimationSet animationSet = new AnimationSet(true);
        // Spins 0 to 359 degrees around the centre, which avoids a duplicate frame at 360. A
        // repeat count of Animation.INFINITE makes it repeat forever, once every 1500 ms.
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0);
        rotate.setDuration(1500);
        // Linear interpolation keeps the spin at a constant speed instead of easing at each
        // repeat.
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotate);

        // Without an effect, the loader keeps the layout's default visibility and no animation or
        // SVGA load starts.
        if (propDetailBean != null && !TextUtils.isEmpty(propDetailBean.propEffect)) {
            effect_loading.setVisibility(View.VISIBLE);
            effect_loading.startAnimation(animationSet);
            // The loader view is handed to SVGUtils together with the SVGA view and the effect
            // path.
            SVGUtils.loadLoacalSvga(context, propDetailBean.propEffect, iv_pic_svga, effect_loading);
        }
    }

    public static Fragment newInstance() {
        Fragment pkgFragment = new MineEffectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("store_is_store", false);
        // Category 5 with the store flag off selects this owned-items mode in the base fragment.
        bundle.putInt("store_category", 5);
        bundle.putString("store_title", AppContextHolder.getContext().getString(R.string.str_entrance_effect));
        pkgFragment.setArguments(bundle);
        return pkgFragment;
    }


    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {
        PropDetailBean giftBean = (PropDetailBean) adapter.getData().get(position);
        // A null propEffect makes the click a no-op.
        if (giftBean != null && giftBean.propEffect != null) {
            // The frame is checked here because addEffectContent uses it without a null check.
            if (frameLayout == null) {
                return;
            }
            if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            addEffectContent(mContext, frameLayout, giftBean);
        }

    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item_mine;
    }

    @Override
    public void setItemData(BaseViewHolder helper, Object item) {
        if (!(item instanceof PropDetailBean)) {
            return;
        }
        PropDetailBean dress = (PropDetailBean) item;
        CamdyImageView iv_pic = helper.getView(R.id.iv_pic);
        TextView tv_name = helper.getView(R.id.tv_use);
        TextView tv_title = helper.getView(R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        // icon_store_item_default is passed as the thumbnail's default image.
        ImageUtils.loadImgWithDefaultImage(iv_pic, dress.propUrl, R.drawable.icon_store_item_default);
        View ll_body = helper.getView(R.id.ll_body);
        ll_body.setSelected(dress.isSelected);
        tv_title.setText(String.valueOf(dress.propTitle));
        trans(tv_time, dress.expireTime);
        // The in-use marker shows only for status 1, which useProperty gives the worn prop.
        tv_name.setVisibility(dress.status == 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        if (frameLayout != null) {
            // Pads the frame with 10 dp above and 8 dp below the preview.
            frameLayout.setPadding(0, ScreenUtil.dpToPx(10), 0, ScreenUtil.dpToPx(8));
            // With a null bean, the layout and loader are added but no animation starts.
            addEffectContent(mContext, frameLayout, null);
            if (tv_buy != null) {
                tv_buy.setText(getResources().getText(R.string.str_wear));
            }
        }
    }


    @Override
    public void useProperty(final PropDetailBean propDetailBean, final BaseQuickAdapter adapter) {
        Room_AccountAo room_accountAo = new Room_AccountAo();
        room_accountAo.propId = propDetailBean.propId;
        room_accountAo.propType = propDetailBean.propType;
        room_accountAo.category = propDetailBean.category;
        // Reads the user id straight from getUser(...).userInfo with no null check, so a logged-in
        // user is expected.
        room_accountAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        // Status 1 means the prop is currently worn, so the request stops it; any other value
        // starts it.
        if (propDetailBean.status == 1) {
            Room_PurchaseProxy.stopUseProperty(room_accountAo, new RetrofitCallback<Object>(){

                @Override
                public void onSuccess(Object o) {
                    if (adapter != null) {
                        List<PropDetailBean> list = adapter.getData();
                        // Clears status on every row so that at most one row stays marked worn.
                        for (int i = 0; i < list.size(); i++) {
                            PropDetailBean dress = list.get(i);
                            dress.status = 0;
                        }
                        // Unlike the bubble screen, neither the stop path nor the start path
                        // updates the user model here.
                        adapter.notifyDataSetChanged();

                        tv_buy.setText(R.string.str_wear);
                        tv_buy.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
                        ToastUtils.showToast(propDetailBean.propTitle + " removed");
                    }
                }
            });
        } else {
            Room_PurchaseProxy.startUseProperty(room_accountAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (adapter != null) {
                        List<PropDetailBean> list = adapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            PropDetailBean dress = list.get(i);
                            dress.status = 0;
                        }
                        // Set after the loop so that the chosen prop is the only row with status
                        // 1; for example, [0,1,0] with the first chosen becomes [1,0,0].
                        propDetailBean.status = 1;
                        adapter.notifyDataSetChanged();
                        tv_buy.setText(R.string.str_remove);
                        tv_buy.setBackgroundResource(R.drawable.shape_24r_e3a529);
                        ToastUtils.showToast(propDetailBean.propTitle + " wearing");
                    }
                }
            });
        }
    }
}
