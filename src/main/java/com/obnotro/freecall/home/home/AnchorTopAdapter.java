/*
 * Shows anchors in a grid built on the shared CommonRecyclerViewAdapter. Each row shows the
 * anchor's head image and an in-party badge, which is shown only while DataHandler.anchorInRoomMap
 * holds the anchor's id. Tapping the head reads that map again. An anchor in a room opens that
 * room through RoomService. Otherwise the tap opens the personal page when there is no video URL,
 * or VideoViewPagerActivity when there is one. Partial rebinds that carry a payload refresh only
 * the badge.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.service.ServiceLocator;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.CommonRecyclerViewAdapter;
import com.obnotro.freecall.common.widget.CommonViewHolder;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for top anchors; each row is a PelvobexRoomBean bound through the shared
 * CommonRecyclerViewAdapter.
 */
public class AnchorTopAdapter extends CommonRecyclerViewAdapter<PelvobexRoomBean> {
    /**
     * Each row inflates item_anchor_top. The base class keeps the list as the field list, which
     * the click and payload paths index into.
     */
    public AnchorTopAdapter(Context context, List<PelvobexRoomBean> list) {
        super(context, R.layout.item_anchor_top, list);
    }

    @Override
    public void bindindViewHolder(CommonViewHolder holder, final int position, final PelvobexRoomBean goddessDetail) {
        holder.setImageUrl(R.id.iv_head, goddessDetail.headImg);
        final CamdyImageView iv_in_party = holder.getView(R.id.iv_in_party);
        // Rows are recycled, so both branches must set the badge visibility, or a row could keep
        // the badge from an earlier anchor.
        if (DataHandler.anchorInRoomMap.containsKey(goddessDetail.getId())) {
            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, iv_in_party);
            holder.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_in_party).setVisibility(View.GONE);
        }
        holder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Room status is checked again at click time rather than taken from the bound
                // state, so changes after binding are honoured. If an entry exists but is null or
                // has an empty roomId, the tap does nothing and returns.
                if (DataHandler.anchorInRoomMap.containsKey(goddessDetail.getId())) {
                    AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(goddessDetail.getId());
                    if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.roomId)) {
                        // The password flag is true only when needPassword equals "1".
                        ServiceLocator.get(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                    }
                    return;
                }
                // With no video URL the personal page opens with the source label "Popular".
                if (TextUtils.isEmpty(goddessDetail.videoUrl)) {
                    ActivityMgr.startPersonalPage(AppManager.getAppManager().getTopActivity(), goddessDetail.userId, false, goddessDetail.appId, "Popular");
                } else {
                    Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                    intent.putExtra("nowItem", new Gson().toJson(goddessDetail));
                    // The pager gets a one-element list holding the item at the position captured
                    // when the row was bound.
                    List<PelvobexRoomBean> clickedItems = new ArrayList<>();
                    clickedItems.add(list.get(position));
                    intent.putExtra("list", new Gson().toJson(clickedItems));
                    AppManager.getAppManager().getTopActivity().startActivity(intent);
                    DataHandler.statusFrom = "AnchorTopAdapter";
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder helper, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            try {
                // When the first payload list has exactly two entries, or the position equals
                // getItemCount(), the bean is read one index back. For example, with 5 items and
                // position 5 it reads index 4.
                int realPos = position;
                if (((List) payloads.get(0)).size() == 2
                        || position == getItemCount()) {
                    realPos = position - 1;
                }
                PelvobexRoomBean bean = list.get(realPos);
                // The payload is expected to be a List whose first element is a String event name.
                // A different shape throws, and the catch below leaves the row unchanged.
                if (((String) ((List) payloads.get(0)).get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    if (DataHandler.anchorInRoomMap.containsKey(bean.getId())) {
                        CamdyImageView iv_in_party = helper.getView(R.id.iv_in_party);
                        WebpUtils.loadLocalResImage(R.drawable.icon_in_party, iv_in_party);
                        helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.ll_in_party).setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                String errinfo = "   error  " + e.getMessage();

            }
        }
    }
}
