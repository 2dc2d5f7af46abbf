/*
 * Popup listing room members for a seat invitation, fetched with
 * RoomModel.queryOfflineSeatUserInfoList for a room id and the seat orderNo given at construction.
 * afterInject links the back button to dismiss, sets up the list with an empty-state layout, and
 * passes each tapped member to the listener given to setOnItemClickListener. The caller fills the
 * list with loadData and can append pages with loadMoreData. Both requests share memberAo.
 */
package com.obnotro.app.room.room.member;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.MemberAdapter;
import com.obnotro.app.room.widget.BasePopView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class InvitePopView extends BasePopView {
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private com.obnotro.app.room.room.OnItemClickListener mItemClickListener;
    /**
     * Paging request shared by both loads. loadMoreData reuses the room id and page size that
     * loadData left here.
     */
    public MemberAo memberAo = new MemberAo();
    private TextView tvTitle;
    /**
     * Copied into memberAo before every request, so each page is asked for the same seat.
     */
    private int orderNo;

    public InvitePopView(Context context,int orderNo) {
        super(context);
        this.orderNo=orderNo;
    }

    @Override
    public void afterInject(View conentView) {
        super.afterInject(conentView);
        View closeView = conentView.findViewById(R.id.iv_invite_back);
        closeView.setOnClickListener((v) -> {
            dismiss();
        });
        tvTitle = conentView.findViewById(R.id.tv_pop_title);
        recyclerView = conentView.findViewById(R.id.recyclerView_pop_invite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        memberAdapter = new MemberAdapter(R.layout.a_room_member_list_item, null);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Quick repeat taps are dropped before the member at that position reaches the
                // listener.
                if (ClickGuard.isFastClick())
                    return;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(adapter.getData().get(position), position);
                }
            }
        });

        recyclerView.setAdapter(memberAdapter);
        memberAdapter.bindToRecyclerView(recyclerView);
        // The empty layout appears whenever the adapter has no rows, which includes the time
        // before the first reply.
        memberAdapter.setEmptyView(R.layout.a_room_micro_invite_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_room_micro_invite;
    }

    /**
     * Requests page one with up to 200 members and replaces the list with the reply. Only a
     * successful reply is handled here.
     */
    public void loadData(String roomId) {
        memberAo.roomId = roomId;
        memberAo.pageNo = 1;
        memberAo.pageSize = 200;
        memberAo.orderNo=orderNo;
        RoomModel.getInstance().queryOfflineSeatUserInfoList(memberAo, new RetrofitCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                refresh(memberBeans);

            }
        });
    }

    /**
     * Advances pageNo and appends the next page. A null or empty page adds no rows.
     */
    public void loadMoreData() {
        memberAo.pageNo++;
        memberAo.orderNo=orderNo;
        RoomModel.getInstance().queryOfflineSeatUserInfoList(memberAo, new RetrofitCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                if (memberAdapter != null && memberBeans != null && memberBeans.size() > 0) {
                    memberAdapter.addData(memberBeans);
                }
            }
        });
    }

    public void refresh(List<MemberBean> actionItems) {
        if (memberAdapter != null) {
            memberAdapter.setNewData(actionItems);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Works only once afterInject has found the title view. A call made before that is ignored.
     */
    public void setTitle(Spanned title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }
}
