/*
 * Shows a paged, pull-to-refresh list of online users and marks which of them are currently in a
 * room. getData asks the server for one page, dedupes rows by uid into mList and anchorIds, then
 * calls queryAnchorIsInParty. That call syncs the shared DataHandler.anchorInRoomMap, and
 * updateList fills in room details. updateData runs when the page request finishes and sets the
 * spinner, empty view and footer state on the main thread. Event-bus subscribers retry after a
 * network loss, reload from page 1 after a payment, and repaint single rows when a user's status
 * or room changes.
 */
package com.obnotro.freecall.home.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.ClickGuard;
import app.fileutil.NetworkUtils;

import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexNetRetryEvent;
import com.obnotro.freecall.home.home.data.QueryOnlineCPBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.obnotro.freecall.home.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import app.core.membership.PayFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class OnlineCPActivity extends BaseActivity {

    /**
     * Request modes for getData: personFefresh also shows the refresh spinner, and both it and
     * autoFresh clear the list on a non-empty or empty reply; loadMore appends to the current
     * rows.
     */
    public static final int personFefresh = 1; // 下拉刷新
    public static final int autoFresh = 2;
    public static final int loadMore = 3;  // 加载更多

    /**
     * Cleared once a reply is empty or shorter than pageSize; onLoadMore asks for no more pages
     * while it is false.
     */
    private boolean hasMore = true;
    /**
     * Lets only one list request run at a time; every callback path of the request sets it back to
     * false.
     */
    public boolean isRequestList = false;
    /**
     * Page numbers start at 1; refreshData resets this and onLoadMore raises it before asking.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private TextView ivEmpty, ivRetry;

    private ImageView iv_back;
    private OnlineCPListAdapter roomListAdapter;

    /**
     * Rows shown by the adapter, which is handed this same list at construction; anchorIds holds
     * the same users' uids as ints, in the same order.
     */
    private List<QueryOnlineCPBean> mList = new ArrayList<>();
    /**
     * Used both to drop duplicate uids across pages and as the user list sent to the room-info
     * query.
     */
    private List<Integer> anchorIds = new ArrayList<>();

    private Handler mHandler = new Handler();

    /**
     * True from onStop until the next onResume.
     */
    public boolean isStop = false;

    /**
     * Room records from the latest room-info reply, read by updateList.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_cp;
    }

    @Override
    public void afterInject() {
        super.afterInject();

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // If the reported status bar height is 0, a 28dp spacer is used instead.
        if (statusBarHeight == 0){
            statusBarHeight = ScreenUtil.dp2px(this, 28);
        }
        findViewById(R.id.statusBarHeight).setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));

        ivEmpty = findViewById(R.id.tv_empty);
        ivRetry = findViewById(R.id.tv_retry);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a tap that comes too soon after the last one, so one tap posts
                // one retry event; onNetRetry in this class handles it.
                if (ClickGuard.isFastDoubleClick())return;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PelvobexNetRetryEvent(0));
            }
        });
        mRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_room_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        initRoomListAdapter();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                LogUtil.loge("OkHttpResult", "onLoadMore  " + hasMore);

                // Asks for the next page only when more pages are expected and no request is
                // already running.
                if (hasMore && !isRequestList) {
                    roomListAdapter.setLoadState(OnlineCPListAdapter.LOADING);
                    pageNo++;
                    // Fewer than 10 listed users stops the request here, though pageNo has already
                    // been raised.
                    if (anchorIds.size() < 10) return;

                    OnlineCPActivity.this.getData(loadMore);
                    LogUtil.loge("queryCpList", "loadMore  ");
                }
            }

            @Override
            public void onMyScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is turned off while the list scrolls, unless fewer than 12 row
                // views are attached; onScrollTop turns it back on at the top.
                mRefreshLayout.setEnabled(false);
                if (recyclerView.getChildCount() < 12) {
                    mRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onScrollTop() {
                LogUtil.loge("OkHttpResult", "mRefreshLayout true");
                mRefreshLayout.setEnabled(true);
            }
        });

        mRecyclerView.setAdapter(roomListAdapter);

        // When offline at start, the no-network view and retry button are shown and no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            refreshNetwork(false);
            return;
        }

        getData(OnlineCPActivity.personFefresh);
    }

    /**
     * Chooses between the "nobody" message and the list by whether mList has any rows.
     */
    private void refreshEmptyUI() {
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(R.string.str_nobody);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With false, shows the no-network message and retry button in place of the list; with true,
     * hides both and shows the list.
     */
    private void refreshNetwork(boolean b) {
        if (!b) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(R.string.str_no_network_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_no_network_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            ivRetry.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.GONE);
        }
    }

    private void initRoomListAdapter() {
        roomListAdapter = new OnlineCPListAdapter(mList, new OnlineCPListAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(int position, QueryOnlineCPBean item) {
                // Taps while offline are ignored; otherwise the user's personal page opens with
                // the row's userId and appId.
                if (!NetworkUtils.isNetworkAvailable(OnlineCPActivity.this)) return;
                ActivityMgr.startPersonalPage(OnlineCPActivity.this, item.userId, false, item.appId, "OnlineCPListFragment");
            }

            @Override
            public void upToTop() {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }, this);

    }



    /**
     * Sends every listed uid to the room-info query and prunes DataHandler.anchorInRoomMap against
     * the reply. Example: anchorIds [5, 7], the map holds "5" and "7", and the reply lists only
     * uid 7, so "5" is removed and "7" stays.
     */
    private void queryAnchorIsInParty() {
        RoomAo roomAo = new RoomAo();
        roomAo.users = anchorIds;
        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> t) {
                roomBeanList.clear();
                if (t != null) {
                    // Only users already in the map are checked, and a user is kept only if some
                    // RoomBean in the reply has the same uid.
                    for (int i : anchorIds) {
                        if (DataHandler.anchorInRoomMap.containsKey("" + i)) {
                            boolean isCurrentShow = false;
                            for (RoomBean queryCurAnchorInRoomRsp : t) {
                                if (queryCurAnchorInRoomRsp.uid == i) {
                                    isCurrentShow = true;
                                    break;
                                }
                            }
                            if (!isCurrentShow) {
                                DataHandler.anchorInRoomMap.remove("" + i);
                            }
                        }
                    }
                    roomBeanList.addAll(t);
                } else {
                    // A null reply drops every listed user from the room map.
                    for (int i : anchorIds) {
                        DataHandler.anchorInRoomMap.remove("" + i);
                    }
                }
                // Refills the map from the new records and repaints the list.
                updateList();
            }
        });
    }

    /**
     * Sets the footer back to the idle state and fetches page 1 with the spinner shown.
     */
    private void refreshData() {
        roomListAdapter.setLoadStateWithoutNotify(OnlineCPListAdapter.LOADING_COMPLETE);
        pageNo = 1;
        OnlineCPActivity.this.getData(OnlineCPActivity.personFefresh);
        LogUtil.loge("queryCpList", "refreshData  ");
    }

    private void getData(final int refreshData) {

        // Starts a location lookup on every request if location permission is granted, even when
        // the request then stops for lack of network.
        getLocationInfo();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            refreshNetwork(false);
            // Stops the spinner here, because updateData will not run on this path.
            mRefreshLayout.setRefreshing(false);
            return;
        }

        if (isRequestList) {
            return;
        }

        isRequestList = true;

        // Fake mode is turned on while the list is empty and turned off after a successful reply.
        if (mList.size() == 0) roomListAdapter.setFake(true);

        if (personFefresh == refreshData) {
            mRefreshLayout.setRefreshing(true);
        }

        UserBaseAo ao = new UserBaseAo();
        ao.pageNo = pageNo;
        ao.pageSize = pageSize;
        ao.userId = PelvobexUserModel.getUserId();
        ao.scene = 0;

        HomeModel.queryOnlineCpList(ao, new RetrofitCallback<List<QueryOnlineCPBean>>() {
            @Override
            public void onSuccess(List<QueryOnlineCPBean> data) {
                isRequestList = false;

                if (data != null && data.size() > 0) {

                    // 刷新数据清空原数组
                    if (refreshData == autoFresh || refreshData == personFefresh){
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }

                    // More pages are assumed only while a response holds at least as many rows as
                    // the requested page size. When this is false, updateData shows the end-of-list
                    // footer (state 3) and onLoadMore stops asking.
                    hasMore = data.size() >= pageSize;

                    for (int i = 0; i < data.size(); i++) {
                        QueryOnlineCPBean bean = data.get(i);
                        // The status of every row is cached by uid, including rows dropped below
                        // as duplicates.
                        DataHandler.anchorStateMap.put(bean.uid, String.valueOf(bean.status));
                        // uid must be an integer string; anything else makes Integer.parseInt
                        // throw NumberFormatException. A uid already listed, for example from an
                        // earlier page, is skipped so each user shows once.
                        if (!anchorIds.contains(Integer.parseInt(bean.uid))) {
                            anchorIds.add(Integer.parseInt(bean.uid));
                            mList.add(bean);
                        }
                    }
                    queryAnchorIsInParty();

                } else {
                    // An empty or null reply ends paging; a refresh clears the rows, and
                    // updateData later shows the empty view.
                    hasMore = false;
                    if (refreshData == autoFresh || refreshData == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                    }
                }

                roomListAdapter.setFake(false);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isRequestList = false;
                // A server error shows the no-network view; updateData from onFinish may switch it
                // back if it runs afterwards.
                refreshNetwork(false);
            }


            @Override
            public void onException(Throwable e) {
                isRequestList = false;
                super.onException(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isRequestList = false;
                // Applies the outcome to the UI after the request has ended, whatever the result.
                updateData();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isRequestList = false;
            }
        });
    }

    private void updateData() {
        // Observable.just with observeOn(mainThread) moves the UI changes onto the Android main
        // thread, whichever thread the callback ran on.
        Observable.just(Boolean.TRUE)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mRefreshLayout.setRefreshing(false);

                        // The order matters: refreshNetwork(true) hides the message view, then
                        // refreshEmptyUI shows it again if the list is empty.
                        refreshNetwork(true);
                        refreshEmptyUI();

                        // The footer shows the idle state while pages remain and the end state
                        // otherwise; the full notify below redraws it.
                        if (hasMore) {
                            roomListAdapter.setLoadStateWithoutNotify(OnlineCPListAdapter.LOADING_COMPLETE);
                        } else {
                            roomListAdapter.setLoadStateWithoutNotify(OnlineCPListAdapter.LOADING_END);
                        }
                        roomListAdapter.notifyDataSetChanged();
                    }
                });
    }

      /**
     * ====================================================================================
     * 定位相关的内容
     * ====================================================================================
     */

    @SuppressLint("MissingPermission")
    private void getLocationInfo() {
        if (hasLocationPermission()) {
            new PelvobexLocationTask().getLocation(mContext);
        }
    }

    /**
     * 判断是否有定位权限
     */
    private boolean hasLocationPermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(mContext, XYPermissionConstant.LOCATION);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(PelvobexNetRetryEvent event) {
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        refreshNetwork(true);
        OnlineCPActivity.this.getData(personFefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops calling into the destroyed activity, and drops any pending
        // handler work.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData eventBasaData) {
        if (eventBasaData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (null != mList) {
                // Status updates find the row by userId and send the new status string as the
                // payload.
                String userId = eventBasaData.map.get("userId");
                String status = eventBasaData.map.get("status");
                int index = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).userId.equals(userId)) {
                        index = i;
                        break;
                    }
                }
                roomListAdapter.notifyItemChanged(index, status);
            }
        } else if (eventBasaData.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            if (null != mList) {
                // Room-presence updates find the row by uid and notify only when a row matches.
                String uid = eventBasaData.map.get("uid");
                int index = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).uid.equals(uid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    roomListAdapter.notifyItemChanged(index, EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                }
            }
        }
    }

    /**
     * For each adapter row, looks for a room record with the same uid and stores a new
     * AnchorInRoomStatus in DataHandler.anchorInRoomMap, keyed by uid text.
     */
    private void updateList() {
        if (roomListAdapter != null) {
            if (roomBeanList != null && roomBeanList.size() > 0) {
                for (int i = 0; i < roomListAdapter.getItemCount(); i++) {
                    String anchorId = roomListAdapter.getItemUid(i);
                    if (!TextUtils.isEmpty(anchorId)) {
                        for (RoomBean roomBean : roomBeanList) {
                            if (anchorId.equals(String.valueOf(roomBean.uid))) {
                                // A record counts only if its roomId is non-empty and not the
                                // literal text "null"; the first record that passes ends the
                                // search for that row.
                                if (!TextUtils.isEmpty(roomBean.roomId) && !TextUtils.equals(roomBean.roomId, "null")) {
                                    AnchorInRoomStatus anchorInRoomStatus = new AnchorInRoomStatus();

                                    // Numeric fields are stored as text through "" +
                                    // concatenation, so a number such as 1 becomes "1".
                                    anchorInRoomStatus.needPassword = "" + roomBean.needPassword;
                                    anchorInRoomStatus.type = "" + roomBean.type;
                                    anchorInRoomStatus.appId = roomBean.appId;
                                    anchorInRoomStatus.userId = roomBean.userId;
                                    anchorInRoomStatus.uid = "" + roomBean.uid;
                                    anchorInRoomStatus.roomId = roomBean.roomId;
                                    anchorInRoomStatus.roomMode = "" + roomBean.roomMode;

                                    anchorInRoomStatus.ownerAppId = "" + roomBean.ownerAppId;
                                    anchorInRoomStatus.ownerUserId = "" + roomBean.ownerUserId;

                                    anchorInRoomStatus.mixCardDenied = roomBean.mixCardDenied;
                                    DataHandler.anchorInRoomMap.put("" + roomBean.uid, anchorInRoomStatus);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The list is repainted even when there were no room records, so rows dropped from the
            // map stop showing a room.
            roomListAdapter.notifyDataSetChanged();
        }
    }
}
