/*
 * Fetches gift lists from the server, stores them as JSON in a key-value store, and starts
 * downloading each gift's animation effect file. queryTabGoods asks for several tabs in one
 * request and stores each returned group under a key chosen by its index, while refreshSmileGift
 * fetches one category and stores the whole list. Both callbacks pass their lists to
 * startDownFile, which is synchronized on the class, so two lists are never processed at the same
 * time. setGiftTagType stands apart: it picks the tag image shown on a gift.
 */
package com.obnotro.app.room.utils;

import android.view.View;
import android.widget.ImageView;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftBean;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.gift.Room_GiftMapData;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.svga.AttachmentStore;
import com.obnotro.freecall.common.svga.DownFileHelper;
import com.obnotro.freecall.common.svga.DownUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.File;
import java.util.List;

public class GiftUtils {

    /**
     * Requests category 0 for tabs 1, 2 and 4 together; only the success callback is handled, so a
     * failed request leaves every stored key unchanged.
     */
    public static void queryTabGoods() {
        GiftAo giftAo = new GiftAo();
        giftAo.userId = PelvobexUserModel.getUserId();
        giftAo.goodsSecondCategory = 0;
        giftAo.tabs = "1,2,4";
        Room_GiftProxy.queryTabGoods(giftAo, new RetrofitCallback<List<Room_GiftMapData>>() {
            @Override
            public void onSuccess(List<Room_GiftMapData> giftMapDatas) {
                if (giftMapDatas != null) {
                    for (int i = 0; i < giftMapDatas.size(); i++) {
                        Room_GiftMapData giftMapData = giftMapDatas.get(i);
                        // Downloads start for every group, including one whose index matches none
                        // of the keys below.
                        startDownFile(giftMapData.goods);

                        String msg = "       i = " + i + "   giftMapData.index = " + giftMapData.index;

                        // Index 1 goes to "giftMaps0", 2 to "giftMapsBox0" and 4 to
                        // "giftMapsEvents0"; other indexes are not stored, and each put replaces
                        // the JSON saved earlier under that key.
                        if (giftMapData.index == 1) {
                            KeyValueStore.put(AppContextHolder.getContext(), "giftMaps0", JsonUtil.parseObj2Json(giftMapData.goods));
                        }
                        if (giftMapData.index == 2) {
                            KeyValueStore.put(AppContextHolder.getContext(), "giftMapsBox0", JsonUtil.parseObj2Json(giftMapData.goods));
                        }
                        if (giftMapData.index == 4) {
                            msg = "   giftMapData.goods = " + JsonUtil.parseObj2Json(giftMapData.goods);
                            KeyValueStore.put(AppContextHolder.getContext(), "giftMapsEvents0", JsonUtil.parseObj2Json(giftMapData.goods));
                        }
                    }
                }
            }
        });
    }

    public static void refreshSmileGift() {
        GiftAo ao = new GiftAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.goodsSecondCategory = 1;
        Room_GiftProxy.getGifts(ao, new RetrofitCallback<List<Room_GiftMap>>() {
            @Override
            public void onSuccess(List<Room_GiftMap> t) {
                // The list is stored before the downloads start, so the stored JSON does not wait
                // for any file.
                KeyValueStore.put(AppContextHolder.getContext(), "giftMaps1", JsonUtil.parseObj2Json(t));
                startDownFile(t);
            }
        });
    }

    /**
     * For each gift whose effect passes checkEffectValid, a local file whose length equals
     * effectSize is kept; a file of any other length is deleted and downloaded again. For example,
     * with effectSize 1200, a 1000-byte file is replaced and a 1200-byte file is skipped.
     */
    private static synchronized void startDownFile(List<Room_GiftMap> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        for (Room_GiftMap val : data){
            Room_GiftBean giftBean = val.goodsDto;
            if (!DownFileHelper.checkEffectValid(giftBean.effect)){
                continue;
            }
            File file = DownUtils.getFileByUrl(giftBean.effect);
            if (file != null) {
                if (file.length() == giftBean.effectSize) {
                    continue;
                }
                AttachmentStore.delete(file.getAbsolutePath());
            }
            DownFileHelper.downAnimFile(giftBean.effect);
        }
    }

    /**
     * A null bean hides the view. The checks run in a fixed order that sets priority, so a gift
     * that is both a fans gift and a luck gift gets the fans tag.
     */
    public static void setGiftTagType(ImageView imageTagView, Room_GiftBean giftBean) {
        if (giftBean == null) {
            imageTagView.setVisibility(View.GONE);
            return;
        }
        // -1 marks that no tag type matched.
        int tagDrawableRes = -1;
        if (giftBean.isFansGift()) {// 粉丝礼物
            tagDrawableRes = R.drawable.iv_gift_fans_tag;
        } else if (giftBean.isLuckGift()) {// 幸运礼物
            // Luck type 0 uses the default luck tag, and any other value uses the yellow one.
            if (giftBean.getLuckType() == 0) {
                tagDrawableRes = R.drawable.iv_gift_luck_tag;
            } else {
                tagDrawableRes = R.drawable.iv_gift_luck_tag_yellow;
            }
        } else if (giftBean.isWeeklyGift()) {// 周星礼物
            tagDrawableRes = R.drawable.iv_gift_weekly_tag;
        } else if (giftBean.isActivityGift()) {// 活动礼物
            tagDrawableRes = R.drawable.iv_gift_activity_tag;
        } else if (giftBean.isFloatGift()) {// 浮屏礼物
            tagDrawableRes = R.drawable.float_screen_gift_icon;
        } else if (giftBean.isMysteryGift()) { //神秘礼物
            tagDrawableRes = R.drawable.iv_gift_mystery_tag;
        }

        // Both branches set visibility, so a reused view never keeps a tag from an earlier gift.
        if (tagDrawableRes != -1) {
            imageTagView.setImageResource(tagDrawableRes);
            imageTagView.setVisibility(View.VISIBLE);
        } else {
            imageTagView.setVisibility(View.GONE);
        }
    }

}
