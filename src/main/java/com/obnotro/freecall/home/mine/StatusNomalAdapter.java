/*
 * Binds a user's media items as thumbnails in a recycler list and opens the pager screen when one
 * is tapped. An overlay image is shown on items only when isShowBg is set and the list belongs to
 * another user. Items whose id appears in the stored JSON list of clicked video ids get a
 * different overlay image. Taps do nothing until setUserinfo has supplied the profile that is
 * passed to the pager.
 */
package com.obnotro.freecall.home.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.context.AppContextHolder;

import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.widget.CommonRecyclerViewAdapter;
import com.obnotro.freecall.common.widget.CommonViewHolder;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.VideoViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class StatusNomalAdapter extends CommonRecyclerViewAdapter<PelvobexSecretPicBean> {
    private boolean isShowBg = false;
    private String userId;

    public StatusNomalAdapter(Context context, List<PelvobexSecretPicBean> data, boolean isShowBg, String userId) {
        super(context, R.layout.item_anchor_nomal, data);
        this.isShowBg = isShowBg;
        this.userId = userId;
    }

    public List<PelvobexSecretPicBean> getData() {
        return list;
    }


    /**
     * Profile passed to the pager as JSON; stays null until setUserinfo is called, and taps are
     * ignored while it is null.
     */
    private PelvobexGoddessDetail userinfo;

    public void setUserinfo(PelvobexGoddessDetail userInfo) {
        this.userinfo = userInfo;
    }

    @Override
    public void bindindViewHolder(CommonViewHolder holder, final int position, final PelvobexSecretPicBean bean) {

        holder.setImageUrl(R.id.iv_head, bean.url);

        holder.getView(R.id.iv_add).setVisibility(View.GONE);

        // userId must be non-null, since equals is called on it.
        if (isShowBg && !userId.equals(PelvobexUserModel.getUserId())) {
            holder.getView(R.id.iv_bg).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_bg).setVisibility(View.GONE);
        }

        // The stored id list is read and parsed again for every bound item.
        String videoIds = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.hadClickVideoState2, "");
        SimpleDraweeView iv_bg = (SimpleDraweeView) holder.getView(R.id.iv_bg);
        // The default overlay is loaded first and replaced only when this item's id is in the
        // stored list.
        WebpUtils.loadLocalResImage(R.drawable.iv_head_bg_ku, iv_bg);
        if (!TextUtils.isEmpty(videoIds)) {
            List<String> list = new Gson().fromJson(videoIds, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (list != null && list.contains(bean.id)) {
                iv_bg.setImageResource(R.drawable.iv_quanbai);
            }
        }

        holder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userinfo != null) {
                    // Records where the pager was opened from before it starts.
                    DataHandler.statusFrom = "StatusNomalAdapter";
                    Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                    // list here is the adapter's whole data list, because the parsed id list only
                    // exists inside the block above.
                    intent.putExtra("datalist", new Gson().toJson(list));
                    intent.putExtra("userinfo", new Gson().toJson(userinfo));
                    intent.putExtra("id", bean.id);
                    AppManager.getAppManager().getTopActivity().startActivity(intent);
                }
            }
        });


    }


}
