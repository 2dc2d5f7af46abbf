/*
 * Shows the online members of a room as a paged list, titled with the total count. afterInject
 * wires the list and adapter. It then calls loadData, which fetches page 1 of 50 for the user's
 * own room, replaces the list and posts a Room_MsgRoomMemberList event with the total. Scrolling
 * to the end calls loadMoreData, which appends the next page. Both requests share memberAo, so
 * loadData has to run first to set the room id and reset the page.
 */
package com.obnotro.app.room.room.rank;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomDataWrapper;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.MemberAdapter;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class OnLineMemberFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private OnItemClickListener mItemClickListener;
    private TextView tvTitle;
    /**
     * Shared request state: roomId and pageNo persist between loadData and loadMoreData.
     */
    public MemberAo memberAo = new MemberAo();

    @Override
    public int getLayoutId() {
        return R.layout.haya_room_micro_invite;
    }

    @Override
    public void afterInject(View conentView) {
        super.afterInject(conentView);
        tvTitle = conentView.findViewById(R.id.tv_pop_title);
        recyclerView = conentView.findViewById(R.id.recyclerView_pop_invite);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; refresh fills it once page 1 arrives.
        memberAdapter = new MemberAdapter(R.layout.a_room_online_list_item, null);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mItemClickListener != null) {
                    // The item comes from the adapter's current data at the clicked position, so
                    // it includes appended pages too.
                    mItemClickListener.onItemClickListener(adapter.getData().get(position), position);
                }
            }
        });
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.bindToRecyclerView(recyclerView);
        memberAdapter.setEmptyView(R.layout.haya_room_micro_invite_empty_black);
        memberAdapter.setLoadMoreView(new MemberLoadMore());
        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerView);
        // The first page is for the current user's own room, as reported by RoomManager.
        loadData(RoomManager.getInstance().getMyRoomId());
    }


    /**
     * Resets to page 1 with 50 per page, so a later loadMoreData asks for page 2.
     */
    public void loadData(String roomId) {
        memberAo.roomId = roomId;
        memberAo.pageNo = 1;
        memberAo.pageSize = 50;
        RoomModel.getInstance().queryOnlineRoomUserList(memberAo, new RetrofitCallback<CopyOnWriteArrayList<MemberBean>>() {

            // Left empty: the wrapper overload below handles the result, because the wrapper also
            // carries the total count.
            @Override
            public void onSuccess(CopyOnWriteArrayList<MemberBean> t) {

            }

            @Override
            public void onSuccess(DataWrapper<CopyOnWriteArrayList<MemberBean>> t) {
                super.onSuccess(t);

                if (t != null) {
                    // The cast relies on the model delivering a RoomDataWrapper, the type that
                    // exposes getTotalCount.
                    RoomDataWrapper<CopyOnWriteArrayList<MemberBean>> roomDataWrapper = (RoomDataWrapper<CopyOnWriteArrayList<MemberBean>>) t;
                    int totalCount = roomDataWrapper.getTotalCount();
                    CopyOnWriteArrayList<MemberBean> data = roomDataWrapper.getData();

                    Room_MsgRoomMemberList room_msgRoomMemberList = new Room_MsgRoomMemberList(data);
                    room_msgRoomMemberList.totalNum = totalCount;
                    // The event carries the same list and total, and is posted before this
                    // fragment's own list refreshes.
                    EventBus.getDefault().post(room_msgRoomMemberList);
                    refresh(data, totalCount);
                }
            }
        });
    }

    public void loadMoreData() {
        // The page number goes up before the request and is rolled back on failure, so a failed
        // page is fetched again on the next load-more request.
        memberAo.pageNo += 1;
        RoomModel.getInstance().queryOnlineRoomUserList(memberAo, new RetrofitCallback<CopyOnWriteArrayList<MemberBean>>() {

            @Override
            public void onSuccess(CopyOnWriteArrayList<MemberBean> t) {
                // A non-empty page is appended. A null or empty page ends paging, and
                // loadMoreEnd(true) hides the end footer.
                if (memberAdapter != null && t != null && t.size() > 0) {
                    memberAdapter.addData(t);
                    memberAdapter.loadMoreComplete();
                } else if (memberAdapter != null) {
                    memberAdapter.loadMoreComplete();
                    memberAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                memberAo.pageNo -= 1;
                if (memberAdapter != null) {
                    memberAdapter.loadMoreFail();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions and lost network both go through onError, so they also roll the page
                // back and show the failed footer.
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }

        });
    }

    /**
     * Replaces the whole list and sets the title from the total, e.g. 37 formatted into
     * str_onlineuser_new_s. Before afterInject the adapter is null, and nothing happens.
     */
    public void refresh(List<MemberBean> bannerjsons, int totalNum) {
        if (memberAdapter != null) {
            memberAdapter.setNewData(bannerjsons);
            tvTitle.setText(AppContextHolder.getContext().getString(R.string.str_onlineuser_new_s, String.valueOf(totalNum)));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Ignored until afterInject has found the title view.
     */
    public void setTitle(Spanned title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
