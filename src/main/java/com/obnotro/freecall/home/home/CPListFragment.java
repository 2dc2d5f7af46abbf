/*
 * Shows a paged list of FindSweetiesBean items from HomeModel.queryCpList in a RecyclerView, with
 * pull-to-refresh, load-more on scroll, and an empty or no-network message in place of the list.
 * afterInject builds the views, adapter and listeners, then starts the first load. Every load goes
 * through getData, which a single in-flight flag guards. Its callback merges each page into mList
 * and anchorIds, and onFinish redraws through updateData. EventBus events repaint single rows when
 * an anchor's status changes, trigger a reload on retry, and refresh from page one after a payment
 * finishes.
 */
package com.obnotro.freecall.home.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.ClickGuard;
import app.fileutil.NetworkUtils;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexNetRetryEvent;
import com.obnotro.freecall.home.home.data.FindSweetiesBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.obnotro.freecall.home.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CPListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * freshType values for getData: 1 is a user refresh that shows the spinner, 2 is a timed
     * reload, and 3 appends the next page. Types 1 and 2 clear the list when a non-empty page
     * arrives, while 3 keeps what is there.
     */
    public static final int personFefresh = 1;
    public static final int autoFresh = 2;
    public static final int loadMore = 3;
    private CustomSwipeRefreshLayout mRefreshLayout;

    private LinearLayout dotLayout;

    private TextView ivEmpty, ivRetry;
    /**
     * Set to false once a page comes back null or empty; onLoadMore then stops asking, and
     * updateData shows the end footer.
     */
    private boolean hasMore = true;
    /**
     * One-based page number sent to the server. refreshData resets it to 1 and onLoadMore raises
     * it before a loadMore request.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private boolean isPopular;
    private CPListAdapter roomListAdapter;
    /**
     * The adapter is built over this same list, so changes made here appear once the adapter is
     * notified.
     */
    private List<FindSweetiesBean> mList = new ArrayList<>();
    /**
     * Holds the uid of every item in mList, used to drop duplicates; its size is the count of
     * unique items shown.
     */
    private List<String> anchorIds = new ArrayList<>();
    private String userId;
    private Handler mHandler = new Handler();
    public UserInfoBean mUserInfoBean = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;

    /**
     * Delay in milliseconds between timed reloads: 30000 is 30 seconds.
     */
    private int refreshTime = 30000;
    /**
     * Set in onStop and cleared in onResume; the timed reload skips fetching while it is true.
     */
    public boolean isStop = false;

    /**
     * 主播每隔 refreshTime 毫秒自动刷新
     */
    private void AutoRefresh() {
        if(PelvobexUserModel.isAnchor()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    if(!isStop){
                        getData(autoFresh);
                    }
                    // The runnable reposts itself whether or not it fetched, so the loop keeps
                    // running while stopped until onDestroy clears the handler.
                    mHandler.postDelayed(this, refreshTime);
                }
            }, refreshTime);
        }
    }

    /**
     * True while a queryCpList call is in flight. getData returns early while it is set, so a
     * swipe, scroll, retry or payment event arriving together cannot start a second request; each
     * callback path clears it.
     */
    public boolean isRequestList;
    private void getData(final int freshType) {
        // Location lookup runs on every call, before the offline check and before the in-flight
        // guard can drop the request.
        getLocationInfo();
        // Offline: shows the no-network view and stops the spinner without sending a request.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            return;
        }

        if (isRequestList == true) {
            return;
        }
        isRequestList = true;

        // The adapter's fake mode is switched on only when nothing is listed yet, and onSuccess
        // switches it off.
        if (mList.size() == 0) {
            roomListAdapter.setFake(true);
        }
        if (personFefresh == freshType) {
            mRefreshLayout.setRefreshing(true);
        }

        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = pageNo;
        userBaseAo.pageSize = 30;
        userBaseAo.userId = PelvobexUserModel.getUserId();
        userBaseAo.scene = 0;

        // onSuccess and onError update the list or the error view; onFinish resets the footer
        // after a loadMore and redraws through updateData.
        HomeModel.queryCpList(userBaseAo, new RetrofitCallback<List<FindSweetiesBean>>() {

            @Override
            public void onSuccess(List<FindSweetiesBean> roomListBeans) {
                isRequestList = false;
                if (null != roomListBeans && roomListBeans.size() > 0) {
                    //非加载更多状态
                    if (autoFresh == freshType || personFefresh == freshType) {
                        // Replacement happens only for a non-empty page, so a refresh that returns
                        // nothing keeps the old items and just sets hasMore to false.
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }
                    // Always true in this branch, since it only runs for a non-empty page; hasMore
                    // turns false only in the else branch.
                    hasMore = roomListBeans.size() > 0;
                    for (int i = 0; i < roomListBeans.size(); i++) {
                        FindSweetiesBean item = roomListBeans.get(i);
                        // The state is stored for every returned item, including duplicates that
                        // the check below skips.
                        DataHandler.anchorStateMap.put(item.uid,String.valueOf(item.state));
                        // Deduplicates by uid. For example, if mList holds A and B and the next
                        // page returns A and C, only C is appended and anchorIds becomes A, B, C.
                        if (anchorIds.contains(item.uid) == false) {
                            anchorIds.add(item.uid);
                            mList.add(item);
                        }
                    }
                } else {
                    hasMore = false;
                    new HashMap<>();
                }
                roomListAdapter.setFake(false);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isRequestList = false;
                refreshNetwork(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the LOADING footer that onLoadMore set before this request.
                if (loadMore == freshType) {
                    roomListAdapter.setLoadState(CPListAdapter.LOADING_COMPLETE);
                }
                isRequestList = false;
                updateData();
            }

            @Override
            public void onException(Throwable e) {
                isRequestList = false;
                super.onException(e);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isRequestList = false;
            }
        });

    }


    /**
     * false shows the no-network message and retry button in place of the list. true hides both
     * and shows the list, although refreshEmptyUI can hide the list again when it is empty.
     */
    private void refreshNetwork(boolean isNetConnected) {
        if (!isNetConnected) {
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

    @SuppressLint("MissingPermission")
    private void getLocationInfo() {
        if (hasLocationPermission()) {
            PelvobexLocationTask pelvobexLocationTask = new PelvobexLocationTask();
            pelvobexLocationTask.getLocation(mContext);
        }
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(mContext, XYPermissionConstant.LOCATION);
    }

    private void initRoomListAdapter() {
        roomListAdapter = new CPListAdapter(mList, new CPListAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(int position, FindSweetiesBean item) {
                // Taps are ignored while offline; otherwise the item's userId and appId open the
                // personal page.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    return;
                }
                ActivityMgr.startPersonalPage(getActivity(), item.userId, false, item.appId, "CPListFragment");
            }

            @Override
            public void upToTop() {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void refreshData() {
        // The footer is reset without notifying because updateData notifies the whole adapter
        // after the request.
        roomListAdapter.setLoadStateWithoutNotify(CPListAdapter.LOADING_COMPLETE);
        pageNo = 1;
        getData(personFefresh);
        LogUtil.loge("queryCpList","refreshData  ");
    }

    @Override
    public void afterInject(View v) {
        // The check stops a second registration if afterInject runs again, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Arguments must be present; the flag only chooses which empty-list drawable is shown.
        isPopular = getArguments().getBoolean("isPopular");


        RegisterBean registerBean = PelvobexUserModel.getUser(getContext());
        if (registerBean != null) {
            UserInfoBean userInfoBean = registerBean.userInfo;
            if (userInfoBean != null) {
                userId = registerBean.userInfo.userId;
            }
        }
        ivEmpty = v.findViewById(R.id.tv_empty);
        ivRetry = v.findViewById(R.id.tv_retry);
        // The retry button posts an event instead of reloading directly, so every subscriber to
        // PelvobexNetRetryEvent reloads, including this fragment's onNetRetry. ClickGuard drops
        // rapid repeated taps.
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new PelvobexNetRetryEvent(0));
            }
        });

        mRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mRecyclerView = v.findViewById(R.id.rv_room_list);
        initRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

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

                // A next page is requested only when more may follow, nothing is in flight, and at
                // least 10 unique items are listed. For example, a first page of 8 items never
                // leads to a second request from scrolling.
                if (hasMore && isRequestList == false) {
                    int childCount = anchorIds.size();
                    if (childCount < 10) {
                        return;
                    }
                    pageNo = pageNo + 1;
                    roomListAdapter.setLoadState(CPListAdapter.LOADING);
                    getData(loadMore);
                    LogUtil.loge("queryCpList","loadMore  ");
                }
            }

            @Override
            public void onMyScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh stays off while scrolling unless fewer than 12 rows are
                // attached; onScrollTop turns it back on, so the pull only engages at the top or
                // on a short list.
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

        // Offline at start: the no-network view is shown and no request is made, so the retry
        // button drives the first load.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            refreshNetwork(false);
            return;
        }
        // 1 is personFefresh, so the first load shows the spinner and replaces the list.
        getData(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_list;
    }

    private void initRecyclerView() {
    }

    /**
     * Emits a single value and runs the UI work in the consumer, on the scheduler returned by
     * AndroidSchedulers.mainThread(). Footer state 2 means more pages may follow and 3 means the end was reached.
     */
    private void updateData() {
        Observable.just(Boolean.TRUE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mRefreshLayout.setRefreshing(false);
                refreshNetwork(true);
                // refreshNetwork(true) runs first so that refreshEmptyUI, which runs after it,
                // decides the final visibility; an empty list shows the empty message instead of
                // the list.
                refreshEmptyUI();
                if (hasMore) {
                    roomListAdapter.setLoadStateWithoutNotify(CPListAdapter.LOADING_COMPLETE);
                } else {
                    roomListAdapter.setLoadStateWithoutNotify(CPListAdapter.LOADING_END);
                }

                roomListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshEmptyUI() {
        // The drawable depends on isPopular, which is read from the fragment arguments.
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(R.string.str_nobody);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, isPopular ? R.drawable.live_no_popular_room : R.drawable.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData mEventBusBaseData) {
        // Finds the row by userId and stores the status parsed as an integer; a non-numeric status
        // throws NumberFormatException. The status string is passed as the payload so the adapter
        // can rebind just that part.
        if (mEventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mList != null) {
                int position = -1;
                String userId = mEventBusBaseData.map.get("userId");
                String status = mEventBusBaseData.map.get("status");
                String id = mEventBusBaseData.map.get("id");

                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).userId.equals(userId)) {
                        mList.get(i).state = Integer.parseInt(status);
                        position = i;
                        break;
                    }
                }
                roomListAdapter.notifyItemChanged(position, status);
            }
        } else if (mEventBusBaseData.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            if (mList != null) {
                String uid = mEventBusBaseData.map.get("uid");
                int position = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).uid.equals(uid)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    roomListAdapter.notifyItemChanged(position, EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the handler stop event delivery and the timed-reload loop
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(PelvobexNetRetryEvent event) {
        // Retrying while still offline does nothing, so the no-network view stays up.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            return;
        }
        refreshNetwork(true);
        getData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        // roomListAdapter is null until afterInject has run; once built, every row is rebound on
        // return.
        if (roomListAdapter != null) {
            roomListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // A show event is logged each time the fragment becomes visible to the user; any
            // exception from the behavior manager is printed and not rethrown.
            if (getUserVisibleHint()) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent("CpListFragmentShow",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        // After a payment finishes, the list reloads from page one with the refresh spinner
        // showing.
        refreshData();
    }
}
