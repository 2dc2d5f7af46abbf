/*
 * Shows the result of a room-ID search as at most one row in a pull-to-refresh list, with a status
 * layout that switches between content, error and empty views. The host calls setRoomId, which
 * stores the ID and runs getData. getData checks the network and the ID, then asks
 * HomeModel.searchRoom for a RoomBean. Its callback replaces mList with the found room and picks a
 * status view through refreshNetwork, while onFinish runs updateData to stop the spinner and
 * redraw. Pull-to-refresh and the status layout's retry both run getData again with the stored ID.
 */
package com.obnotro.freecall.home.home.search;

import androidx.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.NetworkUtils;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.home.Room_RoomListAdapter;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.ErrorStatusLayout;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchRoomFragment extends BaseFragment {

    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv_roomList;
    private ErrorStatusLayout statusLayout;
    private Room_RoomListAdapter roomListAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place, holds zero or one room, and the
     * adapter is notified afterwards.
     */
    private List<RoomBean> mList = new ArrayList<>();
    /**
     * Last ID given to setRoomId; refresh and retry search with it again.
     */
    private String roomId;

    /**
     * Both early exits show the error view and stop the refresh spinner; the null check covers
     * calls made before afterInject has bound the views.
     */
    private void getData() {
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            refreshNetwork(1);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // An empty ID, as the host sends when the room tab is selected again, ends here with the
        // error view instead of a request.
        if(TextUtils.isEmpty(roomId)){
            refreshNetwork(1);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        HomeModel.searchRoom(roomId, new RetrofitCallback<RoomBean>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                refreshNetwork(1);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                refreshNetwork(1);
            }

            // Stops the spinner and redraws the list through updateData.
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

            @Override
            public void onSuccess(RoomBean roomBean) {
                // A null body clears the list and shows the error view rather than the empty view.
                if(roomBean == null){
                    mList.clear();
                    refreshNetwork(1);
                    return;
                }

                mList.clear();
                mList.add(roomBean);
                roomListAdapter.setLoadStateWithoutNotify(Room_RoomListAdapter.LOADING_COMPLETE);
                roomListAdapter.notifyDataSetChanged();
                // After the add the list holds one room, so refreshNetwork gets 0 and the content
                // view is shown.
                refreshNetwork(mList.size() > 0 ? 0 : 2);
            }
        });

    }

    /**
     * Binds views from the inflated layout, builds the adapter over mList, and wires refresh and
     * retry; status and list updates reach the screen only after this has run.
     */
    private void initSwipeAndRv(View view) {
        statusLayout = view.findViewById(R.id.room_list_status_layout);
        mSwipeRefreshLayout = view.findViewById(R.id.room_list_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        rv_roomList = view.findViewById(R.id.room_list_rv);
        roomListAdapter = new Room_RoomListAdapter(mContext, mList, new Room_RoomListAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(int position, final RoomBean bean) {
                // Taps are ignored while offline; a room with status 2 only shows a toast, and any
                // other status enters the room.
                if(!NetworkUtils.isNetworkAvailable(mContext)){
                    return;
                }

                if (bean.status == 2) {//房间已被解散
                    ToastUtils.showToast(R.string.str_this_room_has_been_closed);
                } else {
                    RoomManager.getInstance().enterRoom(getActivity(), bean);
                }
            }

            @Override
            public void upToTop() {
                rv_roomList.smoothScrollToPosition(0);
            }
        }, false);
        rv_roomList.setLayoutManager(new LinearLayoutManager(mContext));
        rv_roomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a 6 dp top gap; the other rows keep the default offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = ScreenUtil.dp2px(mContext, 6);
                }
            }
        });
        rv_roomList.setAdapter(roomListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        statusLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry empties and redraws the list before searching again, so the old result is
                // gone while the request runs.
                mList.clear();
                roomListAdapter.setLoadStateWithoutNotify(Room_RoomListAdapter.LOADING_COMPLETE);
                roomListAdapter.notifyDataSetChanged();
                getData();
            }
        });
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
     * Maps a status code to a view: 0 content, 1 error, 2 empty with the no-results text and
     * image; other codes change nothing, and nothing happens before the status layout is bound.
     */
    private void refreshNetwork(int status) {
        if (statusLayout == null) {
            return;
        }

        switch (status) {
            case 0:
                statusLayout.showContentView();
                break;
            case 1:
                statusLayout.showErrorView();
                break;
            case 2:
                int image;
                String emptyText;
                image = R.drawable.live_no_joined_room;
                emptyText = mContext.getString(R.string.str_no_results);

                statusLayout.setEmptyText(emptyText);
                statusLayout.setEmptyImage(image);
                statusLayout.showEmptyView();
                break;
        }
    }

    /**
     * Posts the reset to the scheduler from AndroidSchedulers.mainThread(), so the views are touched from that scheduler
     * and not from the callback thread.
     */
    private void updateData() {
        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean saveMode) throws Exception {
                mSwipeRefreshLayout.setRefreshing(false);
                roomListAdapter.setLoadStateWithoutNotify(Room_RoomListAdapter.LOADING_COMPLETE);
                roomListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Entry point for the host: the new ID replaces the old one and a search starts at once.
     */
    public void setRoomId(String roomId){
        this.roomId = roomId;
        getData();
    }

}
