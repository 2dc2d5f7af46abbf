/*
 * Shows the result of a user search by display id as a single-row list with a swipe-to-refresh
 * spinner and an error/empty/content status layout. A caller sets the id through setDisplayId,
 * which triggers getData. getData asks HomeModel for the user's info, then searchRoomUserStatus
 * asks for that user's room and merges the room id into the result before it is added to the list.
 * The views must be bound by afterInject before a fetch can run, and mList is the list the adapter
 * draws, so it is changed here and the adapter is then notified.
 */
package com.obnotro.freecall.home.home.search;

import androidx.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.NetworkUtils;

import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.SearchUserAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.app.room.widget.ErrorStatusLayout;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseFragment   {

    private RecyclerView rv_userList;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list handed to the adapter at construction; it holds at most the one searched user,
     * since every successful search clears it before adding.
     */
    private List<SearchUserBean> mList;
    private SearchUserAdapter userListAdapter;
    private ErrorStatusLayout statusLayout;
    /**
     * Page counter read by refreshNetwork to choose between a full error view (page 1) and a
     * toast; the refresh and retry handlers reset it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * User display id to search for; 0 until setDisplayId is called, and getData treats 0 as
     * nothing to search.
     */
    private long displayId;

    public SearchUserFragment() {
        mList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_room_fragment_room_list;
    }

    @Override
    public void afterInject(View view) {
        initSwipeAndRv(view);
    }


    /**
     * Runs the two-step lookup: user info first, then room status in searchRoomUserStatus. Each
     * early exit shows the error view and stops the spinner itself, because updateData is only
     * reached through the request's onFinish.
     */
    private void getData() {
        // The swipe layout is assigned in initSwipeAndRv, so a null here means setDisplayId was
        // called before the views were bound and the fetch is skipped.
        if (mSwipeRefreshLayout == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            refreshNetwork(1);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        SearchUserAo ao = new SearchUserAo();
        // A zero display id means nothing has been searched yet, so no request is sent; the
        // spinner is stopped.
        if (displayId == 0){
            refreshNetwork(1);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        ao.displayId = displayId;
        // The current user's id is sent along with the searched display id.
        ao.userId = PelvobexUserModel.getUserId();
        HomeModel.searchUsersInfo(ao, new RetrofitCallback<SearchUserBean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                refreshNetwork(1);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                refreshNetwork(1);
            }

            // The spinner is stopped here for every outcome, success or failure, after the request
            // ends.
            @Override
            public void onFinish() {
                super.onFinish();
                updateData();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                refreshNetwork(1);
            }

            // A null body counts as a failed search, so the list is emptied and the error view
            // shown. Otherwise the old result is dropped before the room lookup adds the new one.
            @Override
            public void onSuccess(SearchUserBean searchUserBeans) {
                if (searchUserBeans == null) {
                    mList.clear();
                    refreshNetwork(1);
                } else {
                    mList.clear();
                    searchRoomUserStatus(searchUserBeans);
                }
            }
        });
    }


    /**
     * Binds the views and wires the refresh and retry handlers; it must run before getData can do
     * anything.
     */
    private void initSwipeAndRv(View view) {

        statusLayout = view.findViewById(R.id.room_list_status_layout);
        mSwipeRefreshLayout = view.findViewById(R.id.room_list_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        rv_userList = view.findViewById(R.id.room_list_rv);
        userListAdapter = new SearchUserAdapter(mList, getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_userList.setLayoutManager(layoutManager);

        // Adds 6dp above the first item only; later rows get no extra offset.
        rv_userList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = ScreenUtil.dp2px(mContext, 6);
                }
            }
        });

        rv_userList.setAdapter(userListAdapter);

        // A pull to refresh repeats the search for the current displayId from page 1.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getData();
            }
        });

        // Retry empties the list and redraws it before refetching, so the error view is not left
        // over stale rows.
        statusLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.clear();
                userListAdapter.setLoadStateWithoutNotify(SearchUserAdapter.LOADING_COMPLETE);
                userListAdapter.notifyDataSetChanged();
                pageNo = 1;
                getData();
            }
        });
    }


    /**
     * 更新UI展示
     *
     * @param status 刷新状态
     */
    private void refreshNetwork(int status) {
        // Status 1 is failure, 0 shows the list, 2 shows the empty view; any other value changes
        // nothing.
        switch (status) {
            case 1:
                // Past the first page the rows already shown stay visible and only a toast reports
                // the failure.
                if (pageNo > 1) {
                    Toast.makeText(mContext, mContext.getString(R.string.str_no_network_room), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (statusLayout != null) {
                    statusLayout.showErrorView();
                }
                break;
            case 0:
                if (statusLayout != null) {
                    statusLayout.showContentView();
                }
                break;
            // Empty state uses the no-results text and image set on the status layout just before
            // it is shown.
            case 2:
                int live_no_joined_room = R.drawable.live_no_joined_room;
                String emptyText = mContext.getString(R.string.str_no_results);
                if (statusLayout != null) {
                    statusLayout.setEmptyText(emptyText);
                    statusLayout.setEmptyImage(live_no_joined_room);
                    statusLayout.showEmptyView();
                }
                break;
        }
    }

    //查询用户的房间列表
    private void searchRoomUserStatus(SearchUserBean searchUserBeans) {
        // Looks up the room of the searched user and copies its room id and password flag into the
        // search result. Only onSuccess is handled, so if this request fails the bean is never
        // added and the list stays empty after the earlier clear.
        RoomAo ao = new RoomAo();
        ao.users = new ArrayList<>();
        // The long id is turned into an int through its decimal text, so it must fit in int range
        // or parseInt throws.
        ao.users.add(Integer.parseInt(String.valueOf(displayId)));
        HomeModel.queryUsersRoomInfo(ao, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> listBean) {
                // Only the first room in the reply is used. A room id that is empty or the literal
                // text "null" is treated as no room, leaving the bean's own fields untouched.
                if (listBean != null && listBean.size() > 0){
                    RoomBean roomBean = listBean.get(0);
                    if (!TextUtils.isEmpty(roomBean.roomId) && !TextUtils.equals(roomBean.roomId,"null")){
                        searchUserBeans.roomId = roomBean.roomId;
                        searchUserBeans.needPassword = roomBean.needPassword;
                    }
                }
                // The user is added whether or not a room was found.
                mList.add(searchUserBeans);
                userListAdapter.setLoadStateWithoutNotify(SearchUserAdapter.LOADING_COMPLETE);
                userListAdapter.notifyDataSetChanged();
                userListAdapter.setFake(false);
                // Right after the add the list holds one item, so this shows the content view.
                refreshNetwork(mList.size() > 0 ? 0 : 2);
            }
        });

    }

    private void updateData() {
        // Runs on the scheduler from AndroidSchedulers.mainThread() so the spinner and adapter change on that thread
        // rather than in the network callback.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mSwipeRefreshLayout.setRefreshing(false);
                userListAdapter.setLoadStateWithoutNotify(SearchUserAdapter.LOADING_COMPLETE);
                userListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Entry point for a new search: stores the id, then fetches at once.
     */
    public void setDisplayId(long displayId){
        this.displayId = displayId;
        getData();
    }

}
