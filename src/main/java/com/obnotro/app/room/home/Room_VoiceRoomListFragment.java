/*
 * Shows a paged, pull-to-refresh list of voice rooms, requested by a query flag, a tag or a
 * country code taken from the fragment arguments. getData builds each request from pageNo and
 * those arguments. Its callback merges every page into mList, the same list the adapter draws, and
 * drops duplicates as well as rooms or owners found in the stored report lists. Swipe, the host's
 * refresh, a report event and the end-of-list scroll listener all drive getData, each setting
 * pageNo first. Views are wired in afterInject and lazyInit makes the first request, while
 * EventBus registration lasts from afterInject to onDestroyView.
 */
package com.obnotro.app.room.home;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.home.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.obnotro.freecall.common.base.HomeRefreshImp;
import com.obnotro.freecall.common.base.LazyBaseFragment;
import com.obnotro.freecall.common.extension.LayoutManagerExposureHelperKt;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Room_VoiceRoomListFragment extends LazyBaseFragment {

    public static final String TAG = Room_VoiceRoomListFragment.class.getSimpleName();
    /**
     * Argument keys; ROOM_RECOMMAND holds the query flag, which the country factory sets to 3.
     */
    private static final String ROOM_RECOMMAND = "room_recommand";
    private static final String ROOM_LIST_TAG = "room_list_tag";
    private static final String ROOM_COUNTRY_CODE = "room_country_code";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv_roomList;
    /**
     * Set by each successful response: false once a page comes back null or empty, which stops
     * onLoadMore from asking for more and switches the footer to state 3.
     */
    private boolean hasMore = true;
    /**
     * One-based page to request next; every caller sets or steps it before getData, and a page
     * that does not arrive steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int queryFlag;
    private RoomListUpdateListener updateListener;
    private Room_RoomListAdapter roomListAdapter;
    /**
     * Passed by reference to the adapter, so rows added or removed here show after a notify;
     * roomIds mirrors its room ids to skip duplicates across pages.
     */
    private List<RoomBean> mList = new ArrayList<>();
    /**
     * Whether the first item is fully visible; starts true and flips only on a change, so the host
     * icon is told once per transition.
     */
    public boolean IsTop = true;
    private HomeRefreshImp mHomeRefreshImp;
    private String tagStr;
    private List<String> roomIds = new ArrayList<>();

    /**
     * Flag-or-tag factory. A null tag leaves the key out, so afterInject reads "" and the request
     * falls back to queryFlag.
     */
    public static Room_VoiceRoomListFragment newInstance(int queryFlag, String tagStr) {
        Bundle bundle = new Bundle();
        Room_VoiceRoomListFragment fragment = new Room_VoiceRoomListFragment();
        bundle.putInt(ROOM_RECOMMAND, queryFlag);
        if (tagStr != null) {
            bundle.putString(ROOM_LIST_TAG, tagStr);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUpdateListener(RoomListUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Host hooks: updateRoomInfo receives the user's own room cut from the first page of flag 1,
     * and getData reports whether any rows remain after report filtering.
     */
    public interface RoomListUpdateListener {
        void getData(boolean isHave);

        void updateRoomInfo(RoomBean bean);
    }

    private String countryCode;

    public static Room_VoiceRoomListFragment newInstance(String countryCode) {
        Bundle bundle = new Bundle();
        Room_VoiceRoomListFragment fragment = new Room_VoiceRoomListFragment();
        bundle.putInt(ROOM_RECOMMAND, 3);
        bundle.putString(ROOM_COUNTRY_CODE, countryCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads page pageNo. Page 1 clears mList only once the response arrives, so the old rows stay
     * visible while loading. With no network it stops the refresh spinner. A page above 1 that
     * does not load, offline or after a failed request, is rolled back so it is asked for again.
     */
    private void getData() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (pageNo > 1) {
                pageNo = pageNo - 1;
                roomListAdapter.setLoadState(2);
            }
            return;
        }
        // Only the first page shows the spinner; later pages rely on the footer state set by
        // onLoadMore.
        if (pageNo == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        MemberAo memberAo = new MemberAo();
        memberAo.pageNo = pageNo;
        memberAo.pageSize = pageSize;
        memberAo.userId = PelvobexUserModel.getUserId();
        // A non-empty tag replaces the flag in the request body, though queryFlag is still passed
        // to queryRoomList.
        if (!TextUtils.isEmpty(tagStr)) {
            memberAo.tagStr = tagStr;
        } else {
            memberAo.queryFlag = queryFlag;
        }
        // afterInject defaults the code to "ar" when the argument is absent, so requests built by
        // the flag factory carry it too; only a missing argument bundle leaves it null.
        if (!TextUtils.isEmpty(countryCode)) {
            memberAo.countryCode = countryCode;
        }
        Room_HomeModel
                .queryRoomList(queryFlag, memberAo, new RetrofitCallback<CopyOnWriteArrayList<RoomBean>>() {
                    // Set once a page arrives, letting onFinish tell success from failure.
                    private boolean done;

                    @Override
                    public void onSuccess(CopyOnWriteArrayList<RoomBean> roomBeans) {
                        done = true;
                        if (pageNo == 1) {
                            mList.clear();
                            roomIds.clear();
                        }
                        // Based on the raw response size, before own-room, report and duplicate
                        // filtering, so a page that filters down to nothing still allows another
                        // load.
                        hasMore = roomBeans != null && roomBeans.size() > 0;
                        if (roomBeans != null) {
                            //自己的房间从列表移出，交给 updateListener
                            if (queryFlag == 1 && pageNo == 1) {
                                // For flag 1 on page 1, the first room whose owner is the current
                                // user goes to updateListener instead of the list; the loop stops
                                // after that one.
                                for (RoomBean bean : roomBeans) {
                                    if (TextUtils.equals(bean.userId, PelvobexUserModel.getUserId())) {
                                        if (updateListener != null) {
                                            updateListener.updateRoomInfo(bean);
                                        }
                                        roomBeans.remove(bean);
                                        break;
                                    }
                                }
                            }
                            // Rooms already seen on an earlier page or found in a report list are
                            // skipped, so a page of 10 may add fewer than 10 rows.
                            for (RoomBean roomBean : roomBeans) {
                                if (!isInReportList(roomBean) && !roomIds.contains(roomBean.roomId)) {
                                    roomIds.add(roomBean.roomId);
                                    mList.add(roomBean);
                                }
                            }

                        }
                        // The empty view is toggled only here, for the first page of flag 1; other
                        // flags never change it.
                        if (queryFlag == 1 && pageNo == 1) {
                            if (mList != null && mList.size() > 0) {
                                viewEmpty.setVisibility(View.GONE);
                            } else {
                                viewEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Example: page 3 fails, pageNo goes from 3 to 2, hasMore keeps its last
                        // value, and the next scroll asks for page 3 again.
                        if (!done && pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        done = true;
                        if (hasMore) {
                            // Footer state 2 means more may load and 3 means the end; the single
                            // notifyDataSetChanged below redraws rows and footer together.
                            roomListAdapter.setLoadStateWithoutNotify(2);
                        } else {
                            roomListAdapter.setLoadStateWithoutNotify(3);
                        }
                        roomListAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Rereads and parses both stored JSON lists on every call, which means once per room in a
     * page. A room matches when its uid as text is in reportVsIdList or its owner id is in
     * reportUserIdList.
     */
    private boolean isInReportList(RoomBean bean) {
        String value =
                KeyValueStore.getString(AppContextHolder.getAppContext(),
                        MMKVConfigKey.reportVsIdList, "");
        List<String> list = JsonUtil.json2List(value, String.class);
        if (list != null && list.size() > 0) {
            for (String voiceRoomId : list) {
                if (TextUtils.equals(String.valueOf(bean.uid), voiceRoomId)) {
                    return true;
                }
            }
        }
        value =
                KeyValueStore.getString(AppContextHolder.getAppContext(),
                        MMKVConfigKey.reportUserIdList, "");
        list = JsonUtil.json2List(value, String.class);
        if (list != null && list.size() > 0) {
            for (String voiceRoomId : list) {
                if (TextUtils.equals(String.valueOf(bean.userId), voiceRoomId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A room creation reloads whatever page pageNo currently holds; it does not reset to page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(String event) {
        if ("CreateRoomSuccess".equals(event))
            getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData eventBusBaseData) {
        // A report restarts at page 1, so the response clears the list and refilters every row
        // against the updated report lists.
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.ReprotEvent)) {
            pageNo = 1;
            getData();
        }

    }

    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        // Guarded so a repeat call cannot register twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(Room_VoiceRoomListFragment.this))
            EventBus.getDefault().register(Room_VoiceRoomListFragment.this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1 for the flag, "" for the tag and "ar" for the country.
            queryFlag = bundle.getInt(ROOM_RECOMMAND, -1);
            tagStr = bundle.getString(ROOM_LIST_TAG, "");
            countryCode = bundle.getString(ROOM_COUNTRY_CODE, "ar");
        }
        // Views are wired every time the view is created, so a recreated view shows the rows that
        // are already loaded.
        initSwipeAndRv(view);

    }

    @Override
    public int getLayoutId() {
        return R.layout.room_fragment_room_list;
    }


    @Override
    public void lazyInit(View view) {
        initData();
    }

    private void initData() {
        getData();
    }

    private void initSwipeAndRv(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.room_list_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        rv_roomList = (RecyclerView) view.findViewById(R.id.room_list_rv);
        viewEmpty = view.findViewById(R.id.view_empty);
        // The adapter shares mList; the last argument marks the flag 1 list.
        roomListAdapter = new Room_RoomListAdapter(mContext,
                mList, new Room_RoomListAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(int position, final RoomBean data) {
                // Taps do nothing offline, and rooms with status 2 only show a toast.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    return;
                }
                if (data.status == 2) {
                    ToastUtils.show("This room has been closed.");
                } else {
                    RoomManager.getInstance().enterRoom(
                            getActivity(), data);
                }
            }

            @Override
            public void upToTop() {
                rv_roomList.smoothScrollToPosition(0);
            }
        }, queryFlag == 1);
        rv_roomList.setLayoutManager(new LinearLayoutManager(mContext));

        rv_roomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a 6 dp gap above it.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = ScreenUtil.dp2px(mContext, 6);
                }
            }
        });

        rv_roomList.setAdapter(roomListAdapter);

        mSwipeRefreshLayout
                .setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Pull to refresh restarts at page 1; the old rows stay until the
                                // response replaces them.
                                pageNo = 1;
                                getData();
                            }
                        });

        rv_roomList.addOnScrollListener(
                new EndlessRecyclerOnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        // State 1 marks loading before the next page is requested; hasMore is
                        // false once the last page returned nothing.
                        if (hasMore) {
                            roomListAdapter.setLoadState(1);

                            pageNo = pageNo + 1;
                            getData();
                        }
                    }

                    @Override
                    public void refreshHomeIcon() {
                        // findFirstCompletelyVisible checks whether the first item is fully shown;
                        // the host is told only when that differs from IsTop.
                        if (IsTop != LayoutManagerExposureHelperKt.findFirstCompletelyVisible(rv_roomList.getLayoutManager())) {
                            IsTop = !IsTop;
                            if (mHomeRefreshImp != null) {
                                mHomeRefreshImp.refreshBottomIcon(IsTop);
                            }
                        }
                    }
                });
        // Host icon updates need an activity that implements HomeRefreshImp; any other host gets
        // none.
        if (getActivity() != null && getActivity() instanceof HomeRefreshImp) {
            mHomeRefreshImp = (HomeRefreshImp) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resends IsTop on each resume so the host icon matches this list.
        if (mHomeRefreshImp != null) {
            mHomeRefreshImp.refreshBottomIcon(IsTop);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (rv_roomList == null) {
            return;
        }
        if (LayoutManagerExposureHelperKt.findFirstCompletelyVisible(rv_roomList.getLayoutManager())) {
            pageNo = 1;
            getData();
        } else {
            rv_roomList.smoothScrollToPosition(0);
        }

    }

    /**
     * Found in the layout by initSwipeAndRv and toggled by the first-page result of flag 1.
     */
    public View viewEmpty;


    /**
     * Removes from mList the rooms whose nonzero uid is in reportVsIdList and the rooms whose
     * owner id is in reportUserIdList. It then redraws and tells updateListener whether any rows
     * remain.
     */
    private void deleteReportPerson() {
        Context context = AppContextHolder.getAppContext();
        String value = KeyValueStore
                .getString(context, MMKVConfigKey.reportVsIdList, "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> list = gson.fromJson(value, type);
        if (list != null && mList.size() > 0) {
            if (list.size() > 0) {
                // Walking from the end keeps the indices of unchecked rows stable when one is
                // removed. The size check covers the inner loop continuing after its row was
                // removed: removing the last of 5 rows leaves x at 4 with size 4.
                for (int x = mList.size() - 1; x >= 0; x--) {
                    for (String voiceRoomId : list) {
                        if (mList.size() > x) {
                            if (mList.get(x).uid != 0
                                    && TextUtils
                                    .equals(
                                            String.valueOf(
                                                    mList.get(x).uid),
                                            voiceRoomId)) {
                                mList.remove(x);
                            }
                        }
                    }
                }
            }
            if (roomListAdapter != null) {
                roomListAdapter.notifyDataSetChanged();
            }
        }
        value = KeyValueStore.getString(context, MMKVConfigKey.reportUserIdList, "");
        list = gson.fromJson(value, type);
        if (list != null && list.size() > 0 && mList.size() > 0) {
            for (int x = mList.size() - 1; x >= 0; x--) {
                for (String voiceRoomId : list) {
                    if (mList.size() > x && TextUtils
                            .equals(mList.get(x).userId, voiceRoomId)) {
                        mList.remove(x);
                    }
                }
            }
        }
        if (roomListAdapter != null) {
            roomListAdapter.notifyDataSetChanged();
        }

        if (updateListener != null) {
            if (mList.size() > 0) {
                updateListener.getData(true);
            } else {
                updateListener.getData(false);
            }
        }
    }
}
