/*
 * Shows a paged, two-column grid of newly listed anchors and keeps each card's status current from
 * bus events. afterInject builds the grid and asks for page 1 through refreshData. Pull-to-refresh
 * repeats that call, and the adapter's load-more callback calls loadMore for the next page. Both
 * requests go through HomeModel.queryNewList with 30 items per page and the same language and
 * review filters, and both record each anchor's status in DataHandler.anchorStateMap. getLayoutId
 * registers on the EventBus and onDestroy unregisters, so getPostEvent gets events only between
 * those two calls.
 */
package com.obnotro.freecall.home.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewAnchorActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * getPostEvent searches this list and uses the index it finds as the adapter position to
     * refresh.
     */
    public List<PelvobexRoomBean> mData = new ArrayList<>();
    public NewAnchorPopularAdapter adapter = new NewAnchorPopularAdapter(mData,this);
    //记录当前页码
    private int pageNo = 1;

    /**
     * Maps userId to bean for each anchor kept since the last non-empty refresh. loadMore drops
     * any incoming anchor whose userId is already here.
     */
    public HashMap<String, PelvobexRoomBean> listIds = new HashMap<>();

    @Override
    public void afterInject() {
        super.afterInject();
        mSwipeRefreshLayout = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 一行show多少个数据item,这里我们设置了2
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        int b = ScreenUtil.dp2px(AppContextHolder.getContext(),3);
        recyclerView.addItemDecoration(new SimplePaddingDecoration(b,b,b,b));
        refreshData();
        //设置下拉时刷新的圆圈颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request restarts at page 1, and refreshData's onFinish stops the spinner.
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        // 关联recyclerView
        adapter.bindToRecyclerView(recyclerView);
        // 空布局设置
        adapter.setEmptyView(R.layout.haya_status_empty);
        MemberLoadMore loadMoreView = new MemberLoadMore();
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            /**
             * 加载下一页
             */
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },recyclerView);
    }

    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.activity_newanchor;
    }

    private void loadMore(){
        // The page number is advanced before the request and stepped back if the request fails.
        pageNo++;
        UserBaseAo ao = new UserBaseAo();
        ao.pageNo = pageNo;
        ao.pageSize = 30;
        ao.querySign = 1;
        ao.userId = PelvobexUserModel.getUserId();
        String language = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage,"ALL");
        if (!language.equals("ALL")){
            ao.lang = language;
        }
        // The review flag is the inverse of the pay switch, so a request made while the pay switch
        // is off is marked as under review.
        ao.underReview = !ServiceLocator.getService(IPayService.class).isPaySwitch();
        HomeModel.queryNewList(ao, new RetrofitCallback<List<PelvobexRoomBean>>() {
            // onSuccess sets this, so a finish that follows a success leaves pageNo and the
            // load-more state alone.
            private boolean done;

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish can come twice for one reply; only the first one may step back.
                if (!done && adapter != null) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                done = true;
            }

            @Override
            public void onSuccess(List<PelvobexRoomBean> data) {
                done = true;
                if (adapter == null) return;
                // A null or empty page means the list is exhausted. Load-more stays off until
                // refreshData turns it back on.
                if (data ==null || data.size() == 0){
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                }else {
                    // Walking backwards lets data.remove(i) drop a repeat without shifting the
                    // items not yet visited. Example: with the fresh page [X, Y, X], i=2 stores X,
                    // i=1 stores Y, and i=0 finds X already stored and removes it, leaving [Y, X].
                    for (int i = data.size() - 1; i >= 0; i--) {
                        // Status is recorded for every anchor received, including ones later
                        // dropped as repeats.
                        DataHandler.anchorStateMap.put(data.get(i).vsId,String.valueOf(data.get(i).status));
                        data.get(i).setItemType(PelvobexRoomBean.Type_normal);
                        if (listIds.containsKey(data.get(i).userId)) {
                            LogUtil.loge("OkHttpResult","  contains   " + data.get(i).userId + "  name " + data.get(i).nickName);
                            data.remove(i);
                        } else {
                            listIds.put(data.get(i).userId,data.get(i));
                        }

                    }
                    adapter.addData(data);
                    adapter.loadMoreComplete();
                    LogUtil.loge("OkHttpResult","  add shuju   " + data.size() + " all " + mData.size());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData data){
        // anchorStatusUpdate matches by userId, updates the bean's status and sends "status,flag"
        // as the payload. The flag is "1" when the free-card check passes, so status "2" with a
        // free card gives "2,1".
        if (data.KEY.equals(EventBusBaseData.anchorStatusUpdate)){
            if (mData == null) return;
            String userId = data.map.get("userId");
            String status = data.map.get("status");
            String id = data.map.get("id");
            int pos = -1;
            for (int i = 0; i < mData.size(); i++){
                if (TextUtils.equals(mData.get(i).userId,userId)){
                    // status must be an integer string, because parseInt throws otherwise.
                    mData.get(i).status = Integer.parseInt(status);
                    pos = i;
                    break;
                }
            }
            if (pos != -1){
                boolean freePrivate = mData.get(pos).getFreeCardByCallStrategy("Status", mData.get(pos).uid);
                String privateF = "0";
                if (freePrivate) privateF = "1";
                status = status+","+privateF;
                adapter.notifyItemChanged(pos, status);
            }
        }else if (data.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)){
            if (mData == null) return;
            String userId = data.map.get("uid");
            int pos = -1;
            for (int i = 0; i < mData.size(); i++){
                if (mData.get(i).getId().equals(userId)){
                    pos = i;
                    break;
                }
            }
            if (pos != -1){
                List<Object> payloads = new ArrayList<>();
                payloads.add(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                adapter.notifyItemChanged(pos, payloads);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void refreshData() {
        // Page counting restarts here, so the next loadMore asks for page 2.
        pageNo = 1;
        UserBaseAo ao = new UserBaseAo();
        ao.pageNo = 1;
        ao.pageSize = 30;
        ao.querySign = 1;
        String language = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage,"ALL");
        if (!language.equals("ALL")){
            ao.lang = language;
        }
        ao.userId = PelvobexUserModel.getUserId();
        ao.underReview = !ServiceLocator.getService(IPayService.class).isPaySwitch();
        HomeModel.queryNewList(ao, new RetrofitCallback<List<PelvobexRoomBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<PelvobexRoomBean> data) {
                // The current rows are cleared first, so a null or empty reply ends with no rows.
                if (mData!=null) mData.clear();
                if (adapter!=null && data!=null && data.size()>0) {
                    // mData now points to the reply list. listIds is rebuilt from that list only
                    // in this non-empty case.
                    mData = data;
                    listIds.clear();
                    for (int i = 0; i < mData.size(); i ++) {
                        listIds.put(mData.get(i).userId,mData.get(i));
                        DataHandler.anchorStateMap.put(mData.get(i).vsId,String.valueOf(mData.get(i).status));
                        mData.get(i).setItemType(PelvobexRoomBean.Type_normal);
                    }
                }
                adapter.setNewData(mData);
                    //设置加载更多
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
            }
        });
    }
}
