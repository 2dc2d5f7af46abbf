/*
 * Shows the user's owned room themes (category 1) as a list, with the base preview area and buy
 * button hidden. Tapping opens ThemeWearPop, a dialog previewing the selected theme. The dialog's
 * wear action calls back into useProperty with the dialog's own button, so the server result
 * updates that button. On success, status is rewritten across the list so that at most one theme
 * is marked worn.
 */
package com.obnotro.freecall.home.store.mine;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.widget.dialog.callback.WearCallback;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.widget.RoomBgContainer;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.freecall.home.store.StoreBaseFragment;
import com.obnotro.freecall.home.store.WearBaseDialog;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class MineThemeFragment extends StoreBaseFragment {


    public static Fragment newInstance() {
        Fragment fragment = new MineThemeFragment();
        Bundle args = new Bundle();
        args.putBoolean("store_is_store", false);
        args.putInt("store_category", 1);
        args.putString("store_title", AppContextHolder.getContext().getString(R.string.str_theme));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        // The theme list has no inline preview. These base views are hidden, and the preview lives
        // in the dialog instead.
        frameLayout.setVisibility(View.GONE);
        tv_center.setVisibility(View.GONE);
        iv_top_bg.setVisibility(View.GONE);
        tv_buy.setVisibility(View.GONE);
    }

    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {

        // The click is valid when a context exists and is either not an Activity or an Activity
        // that is not finishing.
        boolean valid = false;
        if (mContext != null) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing()) {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }

        if (valid) {

            PropDetailBean propDetailBean = null;

            // The tapped position is not used; the dialog opens for the first item whose
            // isSelected flag is set. If no item is flagged, nothing opens.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((PropDetailBean) adapter.getData().get(i)).isSelected) {
                    propDetailBean = (PropDetailBean) adapter.getData().get(i);
                    break;
                }
            }
            if (propDetailBean == null) {
                return;
            }
            // A final copy is needed so the anonymous callback can capture the selected bean.
            final PropDetailBean finalPropDetailBean = propDetailBean;
            new ThemeWearPop(mContext, propDetailBean, new WearCallback() {
                @Override
                public void callback(View tv_wear) {
                    useProperty(finalPropDetailBean, adapter, (TextView) tv_wear);
                }
            }).show();
        }
    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item_theme_mine;
    }

    @Override
    public void setItemData(BaseViewHolder helper, Object object) {
        if (object instanceof PropDetailBean) {
            PropDetailBean propDetailBean = (PropDetailBean) object;
            RadiusImageView ivPic = helper.getView(R.id.theme_item_bg);
            TextView tvUse = helper.getView(R.id.tv_use);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvTime = helper.getView(R.id.tv_time);
            // Theme cells load the image without a placeholder, unlike the frame cells.
            ImageUtils.loadImg(ivPic, propDetailBean.propUrl);

            String nameCurrent = propDetailBean.propTitle;
            // A null title shows as empty text rather than "null".
            tvName.setText(nameCurrent == null ? "" : nameCurrent);

            trans(tvTime, propDetailBean.expireTime);
            tvUse.setVisibility(propDetailBean.status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Not an override. It takes the dialog's button so the wear and remove label is updated there
     * rather than on the hidden tv_buy. Calls go through PurchaseProxy, and the status switch is
     * the same as for frames: 1 stops use, anything else starts it.
     */
    public void useProperty(PropDetailBean propDetailBean, BaseQuickAdapter adapter, final TextView tv_wear) {
        Room_AccountAo accountAo = new Room_AccountAo();
        accountAo.propId = propDetailBean.propId;
        accountAo.propType = propDetailBean.propType;
        accountAo.category = propDetailBean.category;
        accountAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        if (propDetailBean.status == 1) {
            // StopUse
            PurchaseProxy.stopUseProperty(accountAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (adapter != null) {
                        List<PropDetailBean> datas = adapter.getData();
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).status = 0;
                        }
                        tv_wear.setText(R.string.str_wear);
                        tv_wear.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
                        ToastUtils.showToast(propDetailBean.propTitle + " removed");
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // StartUse
            PurchaseProxy.startUseProperty(accountAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (adapter != null) {
                        List<PropDetailBean> datas = adapter.getData();
                        for (int i = 0; i < datas.size(); i++) {
                            // Every item is reset before the chosen theme is set to 1, so only one
                            // theme shows the in-use label after the refresh.
                            datas.get(i).status = 0;
                        }
                        propDetailBean.status = 1;
                        tv_wear.setText(R.string.str_remove);
                        tv_wear.setBackgroundResource(R.drawable.shape_24r_e3a529);
                        ToastUtils.showToast(propDetailBean.propTitle + " wearing");
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A wear dialog for one theme. The base dialog handles the title and the wear button, and this
     * subclass supplies the preview and forwards the wear action.
     */
    public static class ThemeWearPop extends WearBaseDialog {
        private WearCallback listener;

        public ThemeWearPop(@NonNull Context context, PropDetailBean propDetailBean, WearCallback listener) {
            super(context, propDetailBean);
            this.listener = listener;
        }

        @Override
        public void WearOrRemoved(PropDetailBean propDetailBean) {
            // Hands the dialog's button to the listener, which must be non-null because the
            // constructor stores it unchecked.
            listener.callback(tv_wear);
        }

        @Override
        public void addContentView(FrameLayout frameLayout) {
            if (frameLayout != null) {
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.theme_preview_layout, null);
                RoomBgContainer mRoomBgContainer = rootView.findViewById(R.id.room_bg_container);
                // Uses the effect URL when present and falls back to the plain image URL when
                // propEffect is null or empty.
                mRoomBgContainer.setThemeUrl(TextUtils.isEmpty(propDetailBean.propEffect) ? propDetailBean.propUrl : propDetailBean.propEffect);
                // The preview is fixed at 200 by 356 dp and centred in the dialog's frame.
                FrameLayout.LayoutParams fparams =
                        new FrameLayout.LayoutParams(ScreenUtil.dpToPx(200), ScreenUtil.dpToPx(356));
                fparams.gravity = Gravity.CENTER;
                rootView.setLayoutParams(fparams);
                frameLayout.addView(rootView);
            }
        }

        @Override
        public String getTitleString() {
            return mContext.getString(R.string.str_theme);
        }
    }
}
