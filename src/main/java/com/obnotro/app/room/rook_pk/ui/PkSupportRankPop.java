/*
 * Popup ranking the supporters of one side of a room PK, plus the viewer's own row. The
 * constructor inflates the layout, colors the header by side and binds a
 * RoomSupportDetailsAdapter. It then queries RoomPkProxy.queryPkSupporters for roomList entry 0
 * (left) or 1 (right). The reply fills the list and the own-row views; until it arrives, or when
 * info lacks that side, the list stays empty.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomSupportDetailsAdapter;
import com.obnotro.app.room.rook_pk.bean.Supporter;
import com.obnotro.app.room.rook_pk.bean.SupporterDetailsBean;
import com.obnotro.app.room.widget.WrapContentLinearLayoutManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

/** Supporters of one side of a room PK (left = index 0 of roomList), with the user's own row. */
public class PkSupportRankPop extends PopupWindow {
    public PkSupportRankPop(Context context, boolean isLeft, RoomPkInfoMsg info) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pk_support_rank, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.dpToPx(420));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.support_rank_top_layout).setBackgroundResource(isLeft ? R.drawable.shape_20r_t_1359ff_082dff : R.drawable.shape_20r_t_ff00d1_ff00a9_ff00a5);
        RecyclerView rv = view.findViewById(R.id.support_rank_rv);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(context));
        RoomSupportDetailsAdapter adapter = new RoomSupportDetailsAdapter();
        adapter.bindToRecyclerView(rv);
        // The side maps to a roomList index: left is 0 and right is 1.
        int side = isLeft ? 0 : 1;
        // roomList must hold the side's index; asking for the right side (side 1) with only one
        // entry (size 1) stops here and leaves an empty list showing.
        if (info == null || info.roomList == null || info.roomList.size() <= side) return;
        RoomPkAo ao = new RoomPkAo();
        ao.pkId = info.pkId;
        // roomId is sent as a string, while pkUserId and pkAppId keep the entry's own types.
        ao.roomId = String.valueOf(info.roomList.get(side).roomId);
        ao.pkUserId = info.roomList.get(side).userId;
        ao.pkAppId = info.roomList.get(side).appId;
        ao.userId = PelvobexUserModel.getUserId();
        RoomPkProxy.queryPkSupporters(ao, new RetrofitCallback<SupporterDetailsBean>() {
            @Override
            public void onSuccess(SupporterDetailsBean bean) {
                // A null reply leaves both the list and the own row as they were.
                if (bean == null) return;
                adapter.setNewData(bean.getSupporters());
                Supporter self = bean.getSelf();
                // Without an own entry the list still shows, but the own-row views keep their
                // layout defaults.
                if (self == null) return;
                // Rank is printed only when it is positive, so rank 3 shows "3" while null or 0
                // shows "-". A null poll shows "0".
                Integer rank = self.getRank();
                ((TextView) view.findViewById(R.id.support_rank_sort)).setText(rank != null && rank > 0 ? String.valueOf(rank) : "-");
                ((TextView) view.findViewById(R.id.support_rank_name)).setText(self.getNickname());
                ((TextView) view.findViewById(R.id.support_rank_num)).setText(self.getPoll() != null ? String.valueOf(self.getPoll()) : "0");
                // The viewer's avatar is loaded as a circle into the own-row image.
                ImageUtils.loadCirceImage((ImageView) view.findViewById(R.id.support_rank_avatar), self.getHeadImg());
            }
        });
    }
}
