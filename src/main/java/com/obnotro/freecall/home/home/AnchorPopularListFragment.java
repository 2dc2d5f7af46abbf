/*
 * Shows a paginated two-column grid of popular anchors, filled by HomeModel requests of 30 rows
 * per page: page 1 on lazy first display, pull-to-refresh or a host refresh, and later pages
 * through the adapter's load-more hook. The list mData backs the adapter, while listIds (keyed by
 * userId) and anchorIds (numeric ids) mirror it so later pages can drop repeats and room
 * membership can be queried. EventBus events, some of them posted by this fragment's own
 * online-status poll, update single rows with payload notifications, remove reported users and
 * show or hide the free-link card counter. A main-thread Handler runs the repeating poll, and
 * onDestroy clears it together with the EventBus registration.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.base.HomeRefreshImp;
import com.obnotro.freecall.common.base.LazyBaseFragment;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.extension.LayoutManagerExposureHelperKt;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.GetUserAo;
import com.obnotro.freecall.home.home.data.GetUserOnlineStatusAo;
import com.obnotro.freecall.home.home.data.PelvobexMemberAo;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * "Popular" . 最热 的主播列表
 */
public class AnchorPopularListFragment extends LazyBaseFragment {
    /**
     * userId to bean for every row loaded since the last refresh; refreshData clears it and
     * loadMore consults it to drop anchors already shown. Rows pruned by deleteReportPerson keep
     * their entry here.
     */
    public HashMap<String, PelvobexRoomBean> listIds = new HashMap<>();
    private RecyclerView recyclerView;
    /**
     * The same list instance the adapter was built with, so every add, remove or clear here must
     * be followed by an adapter notify to reach the screen.
     */
    public List<PelvobexRoomBean> mData = new ArrayList<>();
    public AnchorPopularAdapter adapter = new AnchorPopularAdapter(mData, getActivity());
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Numeric anchor ids sent to queryUsersRoomInfo; filled through Integer.parseInt(getId()), so
     * a non-numeric id throws NumberFormatException inside the success callbacks.
     */
    private List<Integer> anchorIds = new ArrayList<>();
    /**
     * Last known answer to "is the first item fully visible", starting true; the scroll listener
     * flips it and the host is told through refreshBottomIcon.
     */
    public boolean IsTop = true;
    /**
     * Main-looper handler that carries the delayed and repeating status-poll runnables; onDestroy
     * removes everything posted to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;
    /**
     * Room info from the latest successful queryAnchorIsInParty; it is replaced each time and read
     * by updateList.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();
    /**
     * Host activity when it implements HomeRefreshImp, otherwise null; every use is null-checked.
     */
    private HomeRefreshImp mHomeRefreshImp;

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        EventBus.getDefault().register(this);
        // Height for the status-bar spacer view; when the reported height is 0, a 28dp fallback
        // converted to pixels is used instead.
        int u = ScreenUtil.getStatusBarHeight(getActivity());
        if (u == 0) {
            u = ScreenUtil.dp2px(getActivity(), 28);
        }

        // The cast requires the spacer to sit inside a RelativeLayout; any other parent type makes
        // this line throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.statusBarHeight).getLayoutParams();
        params.height = u;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rootView.findViewById(R.id.statusBarHeight).setLayoutParams(params);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // Two spans, so each anchor card takes half the width and rows hold two cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Binding comes first because the layout-id form of setEmptyView inflates against the
        // adapter's bound RecyclerView, and load-more is attached to the same view.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.haya_status_empty);
        adapter.setLoadMoreView(new MemberLoadMore());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // IsTop only changes when the top-visibility result differs from it, so the host's
                // bottom icon is refreshed once per crossing of the list top and not on every
                // scroll-state change.
                if (IsTop != LayoutManagerExposureHelperKt.findFirstCompletelyVisible(recyclerView.getLayoutManager())) {
                    IsTop = !IsTop;
                    if (mHomeRefreshImp != null) {
                        mHomeRefreshImp.refreshBottomIcon(IsTop);
                    }
                }
            }
        });

        // Looked up after the listeners are installed; until this line runs, a scroll callback
        // finds mHomeRefreshImp null and just updates IsTop.
        if (getActivity() != null && getActivity() instanceof HomeRefreshImp) {
            mHomeRefreshImp = (HomeRefreshImp) getActivity();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_popular_list;
    }

    /**
     * Returns how many default markers the profile carries, and 1 when either value is empty. For
     * example, an empty headImg gives 1, a listed default name with a custom head gives 1, both
     * defaults give 2, and a custom name and head give 0. refreshData treats any non-zero result
     * as a reason to show the profile-update tip.
     */
    public int checkIsUpdate(String username, String headImg) {
        boolean isDefaultHead = false;
        boolean isDefaultName = false;
        int result = 1;

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(headImg)) {
            String[] arr = {"Nicholas", "Charles", "Claire", "Matthew", "Jack", "Richard", "Frankie", "Roger", "Thomas", "David"};
            String[] arr1 = {
                    "http://cdn.example/default/head/1.jpg",
                    "http://cdn.example/default/head/2.jpg",
                    "http://cdn.example/default/head/3.jpg",
                    "http://cdn.example/default/head/4.jpg",
                    "http://cdn.example/default/head/5.jpg",
                    "http://cdn.example/default/head/6.jpg"};

            // The loop bounds of 10 and 6 match the lengths of the two arrays above; changing
            // either array means changing its bound too.
            for (int i = 0; i < 10; i++) {
                if (arr[i].equals(username)) {
                    isDefaultName = true;
                    break;
                }
            }

            for (int j = 0; j < 6; j++) {
                if (arr1[j].equals(headImg)) {
                    isDefaultHead = true;
                    break;
                }
            }
            // The result resets to 0 here, so a non-empty profile scores only its matches and the
            // fallback 1 applies only to empty input.
            result = 0;
            if (isDefaultHead) {
                result += 1;
            }

            if (isDefaultName) {
                result += 1;
            }
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData event) {
        if (event.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mData != null) {
                // anchorStatusUpdate carries userId and status in its map. status must parse as an
                // int, and only the first row whose userId matches is updated.
                String userId = event.map.get("userId");
                String status = event.map.get("status");
                String id = event.map.get("id");
                int position = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (TextUtils.equals(mData.get(i).userId, userId)) {
                        mData.get(i).status = Integer.parseInt(status);
                        position = i;
                        break;
                    }
                }
                // The payload is a single string "status,flag" where flag is 1 when a free card
                // can be used for this anchor under the "Popular" strategy. For example, status 2
                // with a usable card gives "2,1". It goes to notifyItemChanged as a partial-update
                // payload, not a full rebind.
                if (position != -1) {
                    //判断是否能使用卡免费连接
                    boolean freestate = mData.get(position).getFreeCardByCallStrategy("Popular", mData.get(position).vsId);
                    List<String> params = new ArrayList<>();
                    if (freestate) {
                        status = status + "," + 1;
                    } else {
                        status = status + "," + 0;
                    }
                    params.add(status);
                    adapter.notifyItemChanged(position, params);
                }
            }
        } else if (event.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            if (mData != null) {
                String uid = event.map.get("uid");
                int position = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (TextUtils.equals(mData.get(i).vsId, uid)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    List<String> params = new ArrayList<>();
                    params.add(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                    adapter.notifyItemChanged(position, params);
                }
            }
        } else if (event.KEY.equals(EventBusBaseData.clickVideo)) {
        } else if (event.KEY.equals(EventBusBaseData.refreshFreeLinkState)) {
            // A change in free-link eligibility can affect every row, so the whole adapter is
            // rebound and the card counter is refreshed.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // The counter view is shown with the count only when mixCardNum is positive. The same
            // block appears in the getMatchCard branch, setUserVisibleHint and refreshMatchNum.
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        } else if (event.KEY.equals(EventBusBaseData.getMatchCard)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        } else if (event.KEY.equals(EventBusBaseData.requestLinkRefreshState)) {
            // Compares the single cached online state in DataHandler with the matching row, and
            // only a differing status triggers a status re-query.
            if (mData == null || DataHandler.reqestBeanOnlineState == null) {
                return;
            }
            boolean needRefresh = false;
            int position = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (TextUtils.equals(mData.get(i).userId, DataHandler.reqestBeanOnlineState.userId)) {
                    if (mData.get(i).status != DataHandler.reqestBeanOnlineState.status) {
                        position = i;
                        needRefresh = true;
                        break;
                    }
                }
            }
            if (needRefresh) {
                LogUtil.loge("needRefresh", "need " + needRefresh);
                // Re-queries a window of up to four rows on each side of the changed row. With 20
                // rows and position 10 the window is 6..14 (9 users). Position 2 gives 0..6, and
                // position 18 raises end to 20, past the last index, so the loop keeps 14..19.
                int start = position - 4;
                if (start < 0) {
                    start = 0;
                }
                int end = position + 4;
                if (end > mData.size() - 1) {
                    end = mData.size();
                }
                List<GetUserAo> list = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if (i < start || i > end) {
                        continue;
                    }
                    GetUserAo ao = new GetUserAo();
                    ao.appId = mData.get(i).appId;
                    ao.userId = mData.get(i).userId;
                    list.add(ao);
                }
                // The answers come back as anchorStatusUpdate events posted by refrshState, which
                // the first branch of this method handles.
                refrshState(list);
            }
        } else if (TextUtils.equals(event.KEY, EventBusBaseData.ReprotEvent)) {
            // A report elsewhere only stores ids, and this re-reads the stored lists and removes
            // the matching rows.
            deleteReportPerson();
        }

    }

    /**
     * Removes every row whose vsId is in the stored reportVsIdList or whose userId is in
     * reportUserIdList, both read as JSON string arrays with Gson. Walking i downward means a
     * removal only shifts rows already visited. The mData.size() > i guard stops get(i) from
     * throwing when a removal at the last index leaves i equal to the new size while other ids are
     * still being compared.
     */
    private void deleteReportPerson() {
        String vsIdList = KeyValueStore.getString(AppContextHolder.getContext(),
                MMKVConfigKey.reportVsIdList, "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // A null parse result skips this pass, and the userId pass below still runs on its own.
        List<String> reportVsIdList = gson.fromJson(vsIdList, type);
        if (reportVsIdList != null && mData.size() > 0) {
            if (reportVsIdList.size() > 0) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    for (String id : reportVsIdList) {
                        if (mData.size() > i && TextUtils.equals(mData.get(i).vsId, id)) {
                            mData.remove(i);
                        }
                    }
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        String reportUserIdList = KeyValueStore.getString(AppContextHolder.getContext(),
                MMKVConfigKey.reportUserIdList, "");

        List<String> reportUserList = gson.fromJson(reportUserIdList, type);
        if (reportUserList != null && reportUserList.size() > 0) {
            if (mData.size() > 0) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    for (String id : reportUserList) {
                        if (mData.size() > i && TextUtils.equals(mData.get(i).userId, id)) {
                            mData.remove(i);
                        }
                    }
                }
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void lazyInit(View rootView) {
        mSwipeRefreshLayout.setRefreshing(true);
        refreshData();
        recycleViewSetItemNotTopAdapter();
        refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus delivery to a destroyed fragment. Clearing the handler matters
        // because the poll runnable re-posts itself with no end of its own.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forcing the hint on resume re-runs the show event and the card-counter update each time
        // the screen comes back.
        setUserVisibleHint(true);
        if (adapter != null) {
            // The pay switch can change while the screen is away, so the adapter re-reads it and
            // rebinds all rows.
            adapter.updatePaySwitch();
            adapter.notifyDataSetChanged();
        }
        if (mHomeRefreshImp != null){
            mHomeRefreshImp.refreshBottomIcon(IsTop);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called by the framework before afterInject has set rootView;
        // the catch keeps the resulting exception from escaping and the counter update is simply
        // skipped.
        try {
            Logger.e("AnchorPopularFragment", "    isVisible = " + isVisibleToUser);
            if (getUserVisibleHint()) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorPopularListFragmentShow",
                        null);

                if (DataHandler.mixCardNum <= 0) {
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        //刷新时候判断当前是否第一个item
        if (recyclerView == null) return;
        if (LayoutManagerExposureHelperKt.findFirstCompletelyVisible(recyclerView.getLayoutManager())) {
            refreshData();
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Reloads from page 1. It resets pageNo, adds the language filter only when the stored choice
     * is not "ALL", and sets underReview to the inverse of the pay switch. The spinner check also
     * makes calls made before afterInject do nothing.
     */
    public void refreshData() {
        //请求参数
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(true);
        pageNo = 1;
        PelvobexMemberAo pelvobexMemberAo = new PelvobexMemberAo();
        pelvobexMemberAo.pageNo = 1;
        pelvobexMemberAo.pageSize = 30;
        pelvobexMemberAo.querySign = 1;
        pelvobexMemberAo.abandonRobotFlag = true;
        String languageType = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!languageType.equals("ALL")) {
            pelvobexMemberAo.lang = languageType;
        }
        pelvobexMemberAo.userId = PelvobexUserModel.getUserId();
        pelvobexMemberAo.underReview = !ServiceLocator.get(IPayService.class).isPaySwitch();
        HomeModel.getAngleListNew(pelvobexMemberAo, new RetrofitCallback<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>>() {
            @Override
            public void onSuccess(PelvobexRoomDataWrapper<List<PelvobexRoomBean>> beanListBaseBean) {
                // The list is cleared before the data is checked, so a successful but empty
                // response leaves an empty list and the empty view shows.
                if (mData != null) {
                    mData.clear();
                }
                if (adapter != null) {
                    if (beanListBaseBean != null && beanListBaseBean.getData() != null && beanListBaseBean.getData().size() > 0) {
                        mData.addAll(beanListBaseBean.getData());
                        listIds.clear();
                        anchorIds.clear();
                        // Rebuilds both indexes from scratch and records each status in
                        // anchorStateMap, keyed by the id string; every fetched row is marked
                        // Type_normal so the tip row stays distinguishable.
                        for (int i = 0; i < mData.size(); i++) {
                            listIds.put(mData.get(i).userId, mData.get(i));
                            anchorIds.add(Integer.parseInt(mData.get(i).getId()));
                            DataHandler.anchorStateMap.put(mData.get(i).getId(), String.valueOf(mData.get(i).status));
                            mData.get(i).setItemType(PelvobexRoomBean.Type_normal);
                        }
                        UserInfoBean userInfoBean = PelvobexUserModel.getUser(mContext).userInfo;
                        // The tip row is added only when the user's level is at least 2, the
                        // remote flag is_show_userinfo_update_tip parses to 1, checkIsUpdate is
                        // non-zero and the tip has not been closed today.
                        if (userInfoBean.level >= 2) {
                            if (!TextUtils.isEmpty(PelvobexAppConfigHelper
                                    .getVaueByKey("is_show_userinfo_update_tip")) &&
                                    Integer.parseInt(PelvobexAppConfigHelper.getVaueByKey("is_show_userinfo_update_tip")) == 1) {
                                if (checkIsUpdate(userInfoBean.nickname, userInfoBean.headImg) != 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH) + 1;
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    // Day keys are built as year/month/day with no zero padding
                                    // and a 1-based month, and must match the format used wherever
                                    // the close flag is written.
                                    String previousDay = year + "/" + month + "/" + (day - 1);
                                    String today = year + "/" + month + "/" + day;
                                    // Deleting yesterday's flag keeps one close flag per day from
                                    // piling up in the store.
                                    if (KeyValueStore.contains(mContext, "hasCloseTipToday" + previousDay)) {
                                        KeyValueStore.remove(mContext, "hasCloseTipToday" + previousDay);
                                    }

                                    if (!KeyValueStore.getBoolean(mContext, "hasCloseTipToday" + today, false)) {
                                        // The tip goes at index 2, the start of the second row in
                                        // the two-column grid, or at the end when exactly two
                                        // anchors came back; with fewer than two no tip is added.
                                        if (mData.size() == 2) {
                                            PelvobexRoomBean homeMainViewModel = new PelvobexRoomBean();
                                            homeMainViewModel.setItemType(PelvobexRoomBean.Type_tips);
                                            mData.add(homeMainViewModel);
                                        } else if (mData.size() > 2) {
                                            PelvobexRoomBean homeMainViewModel = new PelvobexRoomBean();
                                            homeMainViewModel.setItemType(PelvobexRoomBean.Type_tips);
                                            mData.add(2, homeMainViewModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Load-more is re-enabled because a previous loadMore may have turned it off after
                // reaching an empty page.
                adapter.notifyDataSetChanged();
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
                // Room membership and report pruning are re-applied after every fresh page 1, and
                // loadMore does the same for each later page.
                queryAnchorIsInParty();

                deleteReportPerson();
            }

            @Override
            public void onFinish() {
                // Hides the pull-to-refresh spinner that refreshData turned on before the request.
                super.onFinish();
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Number of the last page requested. loadMore increments it before sending, and onError
     * decrements it so the failed page is asked for again on retry.
     */
    private int pageNo = 1;
    private boolean needToShowGuide = false;

    /**
     * Fetches the next page of 30 with the same filters as refreshData and appends only anchors
     * whose userId is not already in listIds.
     */
    private void loadMore() {
        pageNo++;
        PelvobexMemberAo pelvobexMemberAo = new PelvobexMemberAo();
        pelvobexMemberAo.pageNo = pageNo;
        pelvobexMemberAo.pageSize = 30;
        pelvobexMemberAo.querySign = 1;
        pelvobexMemberAo.abandonRobotFlag = true;
        pelvobexMemberAo.userId = PelvobexUserModel.getUserId();
        String languageType = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!languageType.equals("ALL")) {
            pelvobexMemberAo.lang = languageType;
        }
        pelvobexMemberAo.underReview = !ServiceLocator.get(IPayService.class).isPaySwitch();
        HomeModel.getAngleListNew(pelvobexMemberAo, new RetrofitCallback<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>>() {
            @Override
            public void onSuccess(PelvobexRoomDataWrapper<List<PelvobexRoomBean>> beanListBaseBean) {
                if (adapter != null) {
                    if (beanListBaseBean != null && beanListBaseBean.getData() != null && !beanListBaseBean.getData().isEmpty()) {
                        List<PelvobexRoomBean> beans = beanListBaseBean.getData();
                        // The loop runs backwards so beans.remove(i) cannot skip an element. For
                        // example, if page 2 returns A then B and B's userId was on page 1, B is
                        // dropped and only A is appended. anchorIds and anchorStateMap are updated
                        // before the duplicate check, so dropped anchors are still recorded there.
                        for (int i = beans.size() - 1; i >= 0; i--) {
                            // add id
                            if (!anchorIds.contains(Integer.parseInt(beans.get(i).getId()))) {
                                anchorIds.add(Integer.parseInt(beans.get(i).getId()));
                            }
                            DataHandler.anchorStateMap.put(beans.get(i).getId(), String.valueOf(beans.get(i).status));
                            beans.get(i).setItemType(PelvobexRoomBean.Type_normal);
                            if (listIds.containsKey(beans.get(i).userId)) {
                                LogUtil.loge("OkHttpResult", "  contains   " + beans.get(i).userId + "  name " + beans.get(i).nickName);
                                beans.remove(i);
                            } else {
                                listIds.put(beans.get(i).userId, beans.get(i));
                            }
                        }

                        mData.addAll(beans);
                        adapter.loadMoreComplete();
                        LogUtil.loge("OkHttpResult", "  add shuju   " + beans.size() + " all " + mData.size());
                        queryAnchorIsInParty();
                        deleteReportPerson();
                    } else {
                        // An empty page is taken as the end of the list, so load-more is turned
                        // off until the next refreshData.
                        adapter.setEnableLoadMore(false);
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Rolls back the page counter and shows the adapter's load-more failure view, so
                // the next request retries the same page.
                pageNo--;
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions and missing network reuse onError, so they get the same page rollback
                // and failure view.
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }
        });
    }

    /**
     * Schedules the online-status poll. After a fixed 10 second delay, anchorTimeRefreshTime is
     * read once and used as the period in milliseconds. A missing or non-numeric value parses to 0
     * through the catch, and then no poll starts. For example, "30000" gives a first poll about 40
     * seconds after lazyInit and one every 30 seconds after that.
     */
    private void refreshState() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String value = PelvobexAppConfigHelper.getVaueByKey("anchorTimeRefreshTime");
                int refreshTime = 0;
                try {
                    refreshTime = Integer.parseInt(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (refreshTime > 0) {
                    final int finalRefreshTime = refreshTime;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mData != null && mData.size() > 0) {
                                List<GetUserAo> list = new ArrayList<>();
                                for (int i = 0; i < mData.size(); i++) {
                                    GetUserAo ao = new GetUserAo();
                                    ao.appId = mData.get(i).appId;
                                    ao.userId = mData.get(i).userId;
                                    list.add(ao);
                                }
                                refrshState(list);
                            }
                            // Re-posts itself whether or not rows exist, so polling continues
                            // until onDestroy clears the handler.
                            handler.postDelayed(this, finalRefreshTime);
                        }
                    }, refreshTime);
                }
            }
        }, 10 * 1000);
    }

    /**
     * 刷新主播的在线状态
     */
    private void refrshState(final List<GetUserAo> listParam) {
        if (listParam == null || listParam.size() == 0) {
            return;
        }
        final GetUserOnlineStatusAo aos = new GetUserOnlineStatusAo();
        aos.users = listParam;
        HomeModel.getUserOnlineStatus(aos, new RetrofitCallback<List<GetUserAo>>() {
            @Override
            public void onSuccess(List<GetUserAo> list) {
                if (mData != null) {
                    for (int i = 0; i < mData.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            GetUserAo getUserAo = list.get(j);
                            if (TextUtils.equals(mData.get(i).userId, getUserAo.userId)) {
                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                                HashMap<String, String> map = new HashMap<>();
                                map.put("appId", getUserAo.appId);
                                map.put("userId", getUserAo.userId);
                                map.put("status", String.valueOf(getUserAo.status));
                                eventBusBaseData.map = map;
                                EventBus.getDefault().post(eventBusBaseData);
                                // Keyed by the row id string, the same key refreshData and
                                // loadMore use, not by userId.
                                DataHandler.anchorStateMap.put(mData.get(i).getId() + "", getUserAo.status + "");
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询主播是否在房间内
     */
    private void queryAnchorIsInParty() {
        RoomAo roomAo = new RoomAo();
        roomAo.users = anchorIds;
        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> data) {
                roomBeanList.clear();
                if (data != null) {
                    for (int id : anchorIds) {
                        if (DataHandler.anchorInRoomMap.containsKey(id + "")) {
                            boolean isContain = false;
                            for (RoomBean roomBean : data) {
                                // Compared as ints, so a room matches only when its uid equals the
                                // parsed anchor id.
                                if (roomBean.uid == id) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                DataHandler.anchorInRoomMap.remove(id + "");
                            }
                        }
                    }
                    roomBeanList.addAll(data);
                } else {
                    for (int id : anchorIds) {
                        DataHandler.anchorInRoomMap.remove(id + "");
                    }
                }
                updateList();
            }
        });
    }

    /**
     * 给每个item设置3dp的间距
     */
    private void recycleViewSetItemNotTopAdapter() {
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt =
                    recyclerView.getItemDecorationAt(0);
            recyclerView.removeItemDecoration(itemDecorationAt);
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                outRect.left = ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                outRect.bottom = ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                outRect.right = ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMatchNum(String keyEventId) {
        if ("refreshMatchCard".equals(keyEventId)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }
    }

    /**
     * For each adapter row, finds a room whose uid equals the row id and stores an
     * AnchorInRoomStatus in anchorInRoomMap, keyed by uid. Rooms whose roomId is empty or the
     * literal text "null" are not stored. The adapter is rebound even when no rooms came back, so
     * marks cleared in queryAnchorIsInParty disappear from the screen.
     */
    private void updateList() {
        if (adapter == null) {
            return;
        }
        if (roomBeanList != null && roomBeanList.size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                String itemId = adapter.getItem(i).getId();
                for (RoomBean roomBean : roomBeanList) {
                    if (TextUtils.equals(itemId, String.valueOf(roomBean.uid))) {
                        if (!TextUtils.isEmpty(roomBean.roomId) && !TextUtils.equals(roomBean.roomId, "null")) {
                            AnchorInRoomStatus status = new AnchorInRoomStatus();
                            status.needPassword = roomBean.needPassword + "";
                            status.type = roomBean.type + "";
                            status.appId = roomBean.appId;
                            status.userId = roomBean.userId;
                            status.uid = roomBean.uid + "";
                            status.roomId = roomBean.roomId;
                            status.roomMode = roomBean.roomMode + "";
                            status.ownerAppId = roomBean.ownerAppId + "";
                            status.ownerUserId = roomBean.ownerUserId + "";
                            status.mixCardDenied = roomBean.mixCardDenied;
                            DataHandler.anchorInRoomMap.put(roomBean.uid + "", status);
                            break;
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.userId)) {
            return;
        }
        String anchorUserId = bean.userId;
        if (mData == null || mData.size() == 0) {
            return;
        }
        int position = -1;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).userId.equals(anchorUserId)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        PelvobexRoomBean roomBean = mData.get(position);
        roomBean.linkMinMinutes = bean.linkMinMinutes;
        roomBean.linkFansLevel = bean.linkFansLevel;
        adapter.notifyItemChanged(position, roomBean);
    }
}
