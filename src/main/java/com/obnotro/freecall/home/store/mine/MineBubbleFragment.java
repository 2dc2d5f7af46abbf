/*
 * Lists the user's owned props for store category 9 with the store flag off, and previews the
 * clicked one in the base fragment's frame. addBubbleContent builds a sample TextView, first with
 * the default bubble drawable and, after a click, with the item's nine-patch. useProperty calls
 * the stop endpoint when the prop's status is 1 and the start endpoint otherwise. On success it
 * resets every row's status to 0, marks the worn one with 1, refreshes the list, updates the
 * user's bubble in PelvobexUserModel and flips the tv_buy label.
 */
package com.obnotro.freecall.home.store.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.store.StoreBaseFragment;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class MineBubbleFragment extends StoreBaseFragment {
    public static Fragment newInstance() {
        Fragment pkgFragment = new MineBubbleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("store_is_store", false);
        bundle.putInt("store_category", 9);
        bundle.putString("store_title", AppContextHolder.getContext().getString(R.string.str_text_bubble));
        pkgFragment.setArguments(bundle);
        return pkgFragment;
    }


    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {
        // Items without a nine-patch URL are ignored, so clicking one leaves the previous preview
        // in place.
        PropDetailBean giftBean = (PropDetailBean) adapter.getData().get(position);
        if (giftBean != null && !TextUtils.isEmpty(giftBean.propNinePatch)) {
            // No preview is drawn when the context is gone or the host Activity is finishing.
            if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            // Each click replaces the preview, because addBubbleContent clears the frame first.
            addBubbleContent(mContext, frameLayout, giftBean);
        }

    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item_bubble_mine;
    }

    @Override
    public void setItemData(BaseViewHolder helper, Object item) {
        if (!(item instanceof PropDetailBean)) {
            return;
        }
        PropDetailBean dress = (PropDetailBean) item;
        // The variable names are crossed with the view ids: tv_name holds the tv_use marker and
        // tv_title holds the name label.
        CamdyImageView iv_pic = helper.getView(R.id.iv_pic);
        TextView tv_name = helper.getView(R.id.tv_use);
        TextView tv_title = helper.getView(R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        ImageUtils.loadImg(iv_pic, dress.propUrl);
        tv_title.setText(String.valueOf(dress.propTitle));
        View ll_body = helper.getView(R.id.ll_body);
        // The row's selected state follows the item's isSelected flag.
        ll_body.setSelected(dress.isSelected);
        // The inherited trans helper produces the expiry text from expireTime.
        trans(tv_time, dress.expireTime);
        // The in-use marker shows only for status 1, the same value useProperty gives the worn
        // prop.
        tv_name.setVisibility(dress.status == 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        if (frameLayout != null) {
            // Pads the frame with 40 dp above and 32 dp below the sample bubble.
            frameLayout.setPadding(0, ScreenUtil.dpToPx(40), 0, ScreenUtil.dpToPx(32));
            // Passing null draws the default bubble drawable, so the frame shows a sample before
            // any item is clicked.
            addBubbleContent(mContext, frameLayout, null);
            if (tv_buy != null) {
                // Starts with the wear label; useProperty later switches it between wear and
                // remove.
                tv_buy.setText(getResources().getText(R.string.str_wear));
            }
        }
    }


    private static void addBubbleContent(Context context, FrameLayout frameLayout, PropDetailBean propDetailBean) {
        // Clears the frame so that repeated clicks never stack bubbles.
        frameLayout.removeAllViews();
        TextView textView = new TextView(context);
        // The height is fixed at 50 dp and the width wraps the sample text.
        FrameLayout.LayoutParams paramsSon = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(50));
        paramsSon.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setText(context.getText(R.string.str_hello_waka));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(14f);
        textView.setLayoutParams(paramsSon);
        if (propDetailBean == null || TextUtils.isEmpty(propDetailBean.propNinePatch)) {
            textView.setBackgroundResource(R.drawable.bubble_normal_purchase);
        } else {
            // The item's nine-patch is loaded through ImageUtils as the TextView's background.
            ImageUtils.loadDian9Tu(context,textView, propDetailBean.propNinePatch);
        }
        frameLayout.addView(textView);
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
                        // The success handlers keep at most one row marked worn by first clearing
                        // status on every row.
                        for (int i = 0; i < list.size(); i++) {
                            PropDetailBean dress = list.get(i);
                            dress.status = 0;
                        }
                        adapter.notifyDataSetChanged();
                        // Passing null clears the user's stored bubble.
                        PelvobexUserModel.updateUserBubble(AppContextHolder.getContext(), null);
                        tv_buy.setText(R.string.str_wear);
                        tv_buy.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
                        // All of these UI updates run only when an adapter was passed in.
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
                        // Set after the loop so that the chosen prop ends up as the only row with
                        // status 1; for example, rows [1,0,0] with the third chosen become
                        // [0,0,1].
                        propDetailBean.status = 1;
                        adapter.notifyDataSetChanged();
                        tv_buy.setText(R.string.str_remove);
                        tv_buy.setBackgroundResource(R.drawable.shape_24r_e3a529);
                        // Stores the new nine-patch URL as the user's bubble.
                        PelvobexUserModel.updateUserBubble(AppContextHolder.getContext(),propDetailBean.propNinePatch);
                        ToastUtils.showToast(propDetailBean.propTitle + " wearing");
                    }
                }
            });
        }
    }
}
