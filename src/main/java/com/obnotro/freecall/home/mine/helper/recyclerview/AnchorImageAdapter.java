/*
 * Renders a grid of picture or video thumbnails, three cells per row. An item whose url equals a
 * marker value is drawn as an add tile instead of a thumbnail. Each cell is resized to a square
 * whose side is a third of the screen width after padding. Clicks on the close button go to the
 * adapter's child-click listener. A flag fixed at construction decides whether real items show a
 * lock badge.
 */
package com.obnotro.freecall.home.mine.helper.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.context.AppContextHolder;
import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;

import java.util.List;

public class AnchorImageAdapter extends BaseQuickAdapter<PelvobexSecretPicBean, BaseViewHolder> {

    /**
     * Marker url for the add tile; it is compared with equals, so every item.url must be non-null.
     */
    public static String defaultUrl = "image_test";

    public List<PelvobexSecretPicBean> mList;
    public Context mContext;

    private boolean showLock;

    public AnchorImageAdapter(List<PelvobexSecretPicBean> data) {
        super(R.layout.item_anchor_image, data);
        mList = data;
    }

    @Override
    public void convert(BaseViewHolder helper, PelvobexSecretPicBean item) {
        View rootView = helper.getView(R.id.constraintLayout);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
        // If 48 dp converts to 144 px on a 1080 px wide screen, each side is (1080 - 144) / 3 =
        // 312 px.
        width = (width - DensityUtils.dip2px(AppContextHolder.getContext(), 48.0F)) / 3;
        params.height = params.width = width;
        rootView.setLayoutParams(params);
        CamdyImageView mAvatarView = helper.getView(R.id.iv_avatar);
        ImageView bg = helper.getView(R.id.iv_bg);
        // Registered for every cell, but the close view is hidden on the add tile, so only real
        // items can fire it.
        helper.addOnClickListener(R.id.iv_close);
        if(item.url.equals(defaultUrl)){//添加图片的占位项
            helper.getView(R.id.iv_add).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_close).setVisibility(View.GONE);
            mAvatarView.setVisibility(View.GONE);
            bg.setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
        }else{
            mAvatarView.setVisibility(View.VISIBLE);
            bg.setVisibility(View.GONE);
            helper.getView(R.id.iv_add).setVisibility(View.GONE);
            helper.getView(R.id.iv_close).setVisibility(View.VISIBLE);
            // The lock is reset to hidden before the flag check because recycled holders keep the
            // previous cell's visibility.
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
            if(showLock){
                helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.iv_play).setVisibility(item.isVideo()?View.VISIBLE:View.GONE);
            ImageUtils.loadImageThumb(mAvatarView,item.url);
        }
    }

    public AnchorImageAdapter(List<PelvobexSecretPicBean> data, boolean showLock) {
        super(R.layout.item_anchor_image, data);
        mList = data;
        this.showLock = showLock;
    }
}
