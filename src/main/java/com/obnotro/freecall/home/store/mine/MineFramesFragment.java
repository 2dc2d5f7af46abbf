/*
 * Shows the user's owned avatar frames (category 0, not in store mode) with a preview of the
 * user's avatar inside the chosen frame. addContentView draws the avatar with an empty frame, and
 * clickItem redraws the preview with the tapped frame's image. useProperty asks the server to wear
 * or remove a frame. On success it rewrites every item's status so that at most one is marked
 * worn, then refreshes the list and the shared button tv_buy.
 */
package com.obnotro.freecall.home.store.mine;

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
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.app.room.purchase.data.Room_PurchaseProxy;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.store.StoreBaseFragment;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class MineFramesFragment extends StoreBaseFragment {


    /**
     * Builds the fragment with the arguments the base class reads: not the store, category 0, and
     * the frames title taken from the app-wide context.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MineFramesFragment();
        Bundle args = new Bundle();
        args.putBoolean("store_is_store", false);
        args.putInt("store_category", 0);
        args.putString("store_title", AppContextHolder.getContext().getString(R.string.str_frames));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContentView(FrameLayout frameLayout) {
        if (frameLayout != null) {
            frameLayout.setPadding(0, ScreenUtil.dpToPx(16), 0, ScreenUtil.dpToPx(12));
            // Passing null draws only the avatar and an empty frame view, because no frame has
            // been picked yet.
            addFramesContent(mContext, frameLayout, null);
            if (tv_buy != null) {
                // The action button starts as "wear"; useProperty flips it between wear and remove
                // after each successful server call.
                tv_buy.setText(getResources().getText(R.string.str_wear));
            }
        }
    }

    /**
     * Stacks a 68dp circular avatar and a 92dp frame view, both centred, in the given layout. The
     * frame view is added second, so it is drawn on top of the avatar and overlaps it by 12dp on
     * each side.
     */
    private static void addFramesContent(Context context, FrameLayout frameLayout, PropDetailBean propDetailBean) {
        // Old views are cleared only when a frame URL exists; with a null bean the views are added
        // on top of whatever the layout already holds.
        if (propDetailBean != null) {
            if (!TextUtils.isEmpty(propDetailBean.propUrl)) {
                frameLayout.removeAllViews();
            }
        }

        //Photo
        ImageView ivUserCover = new ImageView(context);
        FrameLayout.LayoutParams fparamCover =
                new FrameLayout.LayoutParams(ScreenUtil.dpToPx(68), ScreenUtil.dpToPx(68));
        fparamCover.gravity = Gravity.CENTER;
        ivUserCover.setLayoutParams(fparamCover);
        frameLayout.addView(ivUserCover);
        // Reads the logged-in user each time, so the avatar follows the current head image and sex
        // fallback.
        UserInfoBean user = PelvobexUserModel.getUser(context).userInfo;

        ImageUtils.loadCirceImageAvatar(ivUserCover, user.headImg, user.sex);

        CamdyImageView mImgVendorIcon = new CamdyImageView(context);
        FrameLayout.LayoutParams fparamVendor = new FrameLayout.LayoutParams(
                ScreenUtil.dpToPx(92), ScreenUtil.dpToPx(92));
        mImgVendorIcon.setLayoutParams(fparamVendor);
        fparamVendor.gravity = Gravity.CENTER;
        frameLayout.addView(mImgVendorIcon);
        // When there is no frame, the empty frame view stays blank, so the initial preview shows
        // just the avatar.
        if (propDetailBean == null) {
            return;
        }
        WebpUtils.loadFrameWebp(context, propDetailBean.propUrl, mImgVendorIcon);
    }

    @Override
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {
        // Assumes every adapter item is a PropDetailBean; another type would throw
        // ClassCastException here.
        PropDetailBean propDetailBean = (PropDetailBean) adapter.getData().get(position);
        if (propDetailBean != null) {
            // Items without a URL are ignored, so addFramesContent is always reached with a
            // non-empty URL and always clears the previous preview first.
            if (TextUtils.isEmpty(propDetailBean.propUrl)) {
                return;
            }
            if (mContext != null) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    // Skips redrawing once the hosting activity is finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                addFramesContent(mContext, frameLayout, propDetailBean);
            }
        }
    }

    @Override
    public int getStoreItemId() {
        return R.layout.haya_product_item_mine;
    }

    @Override
    public void setItemData(BaseViewHolder helper, Object object) {
        if (object instanceof PropDetailBean) {
            PropDetailBean propDetailBean = (PropDetailBean) object;
            CamdyImageView ivPic = helper.getView(R.id.iv_pic);
            TextView tvUse = helper.getView(R.id.tv_use);
            TextView tvName = helper.getView(R.id.tv_name);
            TextView tvTime = helper.getView(R.id.tv_time);
            ImageUtils.loadImgWithDefaultImage(ivPic,
                    propDetailBean.propUrl, R.drawable.icon_store_item_default);

            // The body's selected state mirrors the bean's isSelected flag, which highlights the
            // chosen cell.
            helper.getView(R.id.ll_body).setSelected(propDetailBean.isSelected);
            tvName.setText("" + propDetailBean.propTitle);

            trans(tvTime, propDetailBean.expireTime);
            // Status 1 means the frame is currently worn; that is also the value useProperty
            // switches on.
            tvUse.setVisibility(propDetailBean.status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void useProperty(PropDetailBean propDetailBean, BaseQuickAdapter adapter) {
        // The request is built from the bean's ids plus the current user's id.
        Room_AccountAo accountAo = new Room_AccountAo();
        accountAo.propId = propDetailBean.propId;
        accountAo.propType = propDetailBean.propType;
        accountAo.category = propDetailBean.category;
        accountAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        if (propDetailBean.status == 1) {
            // StopUse
            Room_PurchaseProxy.stopUseProperty(accountAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (adapter != null) {
                        List<PropDetailBean> datas = adapter.getData();
                        for (int i = 0; i < datas.size(); i++) {
                            // Removing clears the worn flag on every item, not just this one.
                            datas.get(i).status = 0;
                        }
                        adapter.notifyDataSetChanged();
                        tv_buy.setText(R.string.str_wear);
                        tv_buy.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
                        ToastUtils.showToast(propDetailBean.propTitle + " removed");
                    }
                }
            });
        } else {
            // StartUse
            Room_PurchaseProxy.startUseProperty(accountAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (adapter != null) {
                        List<PropDetailBean> datas = adapter.getData();
                        for (int i = 0; i < datas.size(); i++) {
                            // Every item is reset before this one is set to 1, so exactly one is
                            // worn afterwards. For example, A=1, B=0, then wearing B gives A=0,
                            // B=1.
                            datas.get(i).status = 0;
                        }
                        propDetailBean.status = 1;
                        tv_buy.setText(R.string.str_remove);
                        tv_buy.setBackgroundResource(R.drawable.shape_24r_e3a529);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(propDetailBean.propTitle + " wearing");
                    }
                }
            });
        }

    }
}
