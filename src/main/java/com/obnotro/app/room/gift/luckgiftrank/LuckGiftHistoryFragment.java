/*
 * Shows the current user's lucky-gift history as a paged list. initView binds a RankHistoryAdapter
 * to the RecyclerView and requests the first page through getData, whose result replaces the
 * adapter contents. The adapter's load-more callback then calls getMoreData, which advances page
 * and appends each result. The two requests share page, totalSize and the isQuerying flag, and the
 * flag keeps a load-more request from starting while another request is pending. Paging stops on
 * an empty or null page, or once 100 records have been counted.
 */
package com.obnotro.app.room.gift.luckgiftrank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class LuckGiftHistoryFragment extends BaseFragment {
    private RankHistoryAdapter adapter;
    /**
     * 1-based page number sent as pageNo; getMoreData increments it before building each further
     * request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set while a request is pending; getMoreData returns without requesting when it is true.
     */
    private boolean isQuerying = false;
    /**
     * Running count of loaded records, compared against 100 in getMoreData to stop paging.
     */
    private int totalSize = 0;
    private RecyclerView rv_history;

    /**
     * Requests the page held in page (1 on the first call) and replaces the list with the result;
     * a null or empty result disables load-more and shows the a_status_empty layout instead.
     */
    private void getData() {
        isQuerying = true;
        LuckyGiftRankAo ao = new LuckyGiftRankAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.pageNo = page;
        ao.pageSize = pageSize;
        Room_GiftProxy.queryLuckyGiftDetail(ao, new RetrofitCallback<List<RankHistoryBean>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Both onError and onFinish clear the flag, so load-more can start again whichever
                // way the request ends.
                isQuerying = false;
            }

            public void onFinish() {
                super.onFinish();
                isQuerying = false;
            }

            public void onSuccess(List<RankHistoryBean> rankHistories) {
                if (adapter == null) {
                    return;
                }
                adapter.loadMoreComplete();
                if (rankHistories == null || rankHistories.size() == 0) {
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                    adapter.setEmptyView(R.layout.a_status_empty);
                    return;
                }
                // Assigns rather than adds, because setNewData replaces the whole list; for
                // example, 10 records give a totalSize of 10.
                totalSize = rankHistories.size();
                adapter.setNewData(rankHistories);
            }
        });
    }

    /**
     * Creates a fragment with no arguments; views, adapter and the first request are all set up
     * later in initView.
     */
    public static Fragment getInstance() {
        return new LuckGiftHistoryFragment();
    }

    private void initView(View mainView) {
        rv_history = mainView.findViewById(R.id.rv_history);
        rv_history.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RankHistoryAdapter(R.layout.item_luck_gift_history);
        rv_history.setAdapter(adapter);
        // Passing rv_history ties the load-more trigger to this list, so scrolling it is what
        // leads to getMoreData.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, rv_history);
        getData();
    }

    /**
     * Called from the adapter's load-more listener; it returns at once while a request is pending,
     * otherwise it advances page and appends that page's records.
     */
    private void getMoreData() {
        if (isQuerying) {
            return;
        }
        page++;
        LuckyGiftRankAo ao = new LuckyGiftRankAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.pageNo = page;
        ao.pageSize = pageSize;
        Room_GiftProxy.queryLuckyGiftDetail(ao, new RetrofitCallback<List<RankHistoryBean>>() {
            // Records whether onSuccess ran for this request, so onFinish can tell a finish
            // without data from a successful one.
            private boolean done;

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isQuerying = false;
            }

            public void onFinish() {
                super.onFinish();
                isQuerying = false;
                // A finish with no earlier onSuccess marks the load-more footer as failed; setting
                // done afterwards keeps a repeated onFinish from marking it again.
                if (!done && adapter != null) {
                    adapter.loadMoreFail();
                }
                done = true;
            }

            public void onSuccess(List<RankHistoryBean> rankHistories) {
                done = true;
                if (adapter == null) {
                    return;
                }
                adapter.loadMoreComplete();
                // An empty or null page ends paging without showing the empty view, because
                // earlier rows are already on screen.
                if (rankHistories == null || rankHistories.size() == 0) {
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                    return;
                }
                adapter.addData(rankHistories);
                // With pageSize 10, the first page gives 10, and nine more full pages bring
                // totalSize to 100.
                totalSize += rankHistories.size();
                // stop paging once 100 records have been loaded
                if (totalSize >= 100) {
                    // Raising isQuerying makes getMoreData's guard return early, and disabling
                    // load-more stops the adapter from asking for further pages.
                    isQuerying = true;
                    adapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Starts list setup once BaseFragment passes in the main view built from getLayoutId.
     */
    public void afterInject(View mainView) {
        super.afterInject(mainView);
        initView(mainView);
    }

    public int getLayoutId() {
        return R.layout.fragment_luckgift_history;
    }

    public void onDestroy() {
        super.onDestroy();
        totalSize = 0;
    }

    /**
     * Binds one history record per row: the gift image, the gift count prefixed with x, the cost,
     * receiverPrize and prize texts.
     */
    public static class RankHistoryAdapter extends BaseQuickAdapter<RankHistoryBean, BaseViewHolder> {
        public RankHistoryAdapter(int layoutResId) {
            super(layoutResId);
        }

        public void convert(BaseViewHolder helper, RankHistoryBean item) {
            int pos = helper.getLayoutPosition();
            LinearLayout lin_item = (LinearLayout) helper.getView(R.id.lin_item_his);
            // Alternates row backgrounds by layout position: rows 0, 2 and 4 are transparent, and
            // rows 1, 3 and 5 use white_10.
            if (pos % 2 == 0) {
                lin_item.setBackground(helper.itemView.getContext().getResources().getDrawable(R.color.transparent));
            } else {
                lin_item.setBackground(helper.itemView.getContext().getResources().getDrawable(R.color.white_10));
            }
            ImageUtils.loadImg((ImageView) helper.getView(R.id.iv_gift_img), item.giftUrl);
            TextView tv_gift = (TextView) helper.getView(R.id.tv_gift_num);
            TextView tv_cost = (TextView) helper.getView(R.id.tv_cost_num);
            tv_gift.setText("x" + item.giftNum);
            tv_cost.setText(item.cost);
            ((TextView) helper.getView(R.id.tv_him_num)).setText(item.receiverPrize);
            ((TextView) helper.getView(R.id.tv_prize_num)).setText(item.prize);
        }
    }
}
