/*
 * Shows a popup listing a room's online members, loaded page by page from RoomModel. afterInject
 * wires the back button, the title and a RecyclerView whose MemberAdapter calls loadMoreData when
 * more rows are needed. loadData has to run first. It sets roomId on the shared memberAo and
 * resets it to page 1 of 50. It then posts the first page as a Room_MsgRoomMemberList event and
 * calls refresh to replace the list and write the total into the title. loadMoreData advances the
 * same memberAo page, appends the rows, and turns load-more off once a page comes back empty.
 */
package com.obnotro.app.room.room.member;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomDataWrapper;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.MemberAdapter;
import com.obnotro.app.room.widget.BasePopView;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class OnLineMemberPopView extends BasePopView {

    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private TextView tvTitle;
    private OnItemClickListener mItemClickListener;

    public OnLineMemberPopView(Context context){
        super(context);
    }

    @Override
    public void afterInject(View conentView) {
        super.afterInject(conentView);
        conentView.findViewById(R.id.iv_invite_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
        tvTitle = conentView.findViewById(R.id.tv_pop_title);
        recyclerView = conentView.findViewById(R.id.recyclerView_pop_invite);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        memberAdapter = new MemberAdapter(R.layout.a_room_online_list_item, null);
        // Forwards taps to the external listener with the tapped MemberBean, taken from the
        // adapter's current data, and its position; taps are dropped while no listener is set.
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(mItemClickListener != null){
                    mItemClickListener.onItemClickListener(adapter.getData().get(position), position);
                }
            }
        });
        recyclerView.setAdapter(memberAdapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding has to
        // come before it.
        memberAdapter.bindToRecyclerView(recyclerView);
        memberAdapter.setEmptyView(R.layout.a_room_micro_invite_empty);
        memberAdapter.setLoadMoreView(new MemberLoadMore());
        // Passing recyclerView lets the adapter fire this when the list is scrolled to its end.
        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested(){
                loadMoreData();
            }
        }, recyclerView);
    }

    @Override
    public int getLayoutId(){
        return R.layout.a_room_micro_invite;
    }


    /**
     * Request state shared by loadData and loadMoreData; roomId and pageSize are only set in
     * loadData, so loadMoreData relies on an earlier loadData call.
     */
    public MemberAo memberAo = new MemberAo();

    public void loadData(String roomId){
        memberAo.roomId = roomId;
        memberAo.pageNo = 1;
        memberAo.pageSize = 50;

        RoomModel.getInstance().queryOnlineRoomUserList(memberAo, new RetrofitCallback<CopyOnWriteArrayList<MemberBean>>(){
            @Override
            public void onSuccess(DataWrapper<CopyOnWriteArrayList<MemberBean>> t) {
                super.onSuccess(t);
                if(t != null){
                    // The wrapper is cast to RoomDataWrapper to read the total count, which the
                    // plain list overload does not carry; e.g. a first page of 50 members with a
                    // total of 120 shows 120 in the title.
                    RoomDataWrapper<CopyOnWriteArrayList<MemberBean>> roomData = (RoomDataWrapper<CopyOnWriteArrayList<MemberBean>>)t;
                    int totalCount = roomData.getTotalCount();
                    CopyOnWriteArrayList<MemberBean> memberBeans = roomData.getData();
                    Room_MsgRoomMemberList roomMemberList = new Room_MsgRoomMemberList(memberBeans);
                    roomMemberList.totalNum = totalCount;
                    // Other listeners get the first page and the total through the event bus
                    // before the popup itself is refreshed.
                    EventBus.getDefault().post(roomMemberList);
                    refresh(memberBeans, totalCount);
                }
            }

            @Override
            public void onSuccess(CopyOnWriteArrayList<MemberBean> memberBeans){

            }
        });
    }

    public void loadMoreData(){
        // Advances before the request, so after loadData (page 1) the first load-more asks for
        // page 2 with the same size of 50.
        memberAo.pageNo += 1;
        RoomModel.getInstance().queryOnlineRoomUserList(memberAo, new RetrofitCallback<CopyOnWriteArrayList<MemberBean>>(){
            @Override
            public void onSuccess(CopyOnWriteArrayList<MemberBean> memberBeans){
                if(memberAdapter != null && memberBeans != null && memberBeans.size() > 0){
                    memberAdapter.addData(memberBeans);
                    memberAdapter.loadMoreComplete();
                }else{
                    if(memberAdapter != null){
                        memberAdapter.setEnableLoadMore(false);
                        memberAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refresh(List<MemberBean> actionItems, int totalNum){
        // Before afterInject the adapter is null and the call does nothing, not even the title
        // update.
        if(memberAdapter != null){
            memberAdapter.setNewData(actionItems);
            // The label is joined in before formatting, so only the trailing %s is filled; with
            // totalNum 37 the title shows the label, a colon and 37 in purple.
            String userString = "<font color=#7D41FF>" + mContext.getString(R.string.str_online_user) + ": %s</font>";
            String html = String.format(userString, totalNum);
            Spanned result = Html.fromHtml(html);
            tvTitle.setText(result);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }

    /**
     * Ignored until afterInject has found the title view; a later refresh overwrites this text.
     */
    public void setTitle(Spanned text){
        if(tvTitle != null){
            tvTitle.setText(text);
        }
    }
}
