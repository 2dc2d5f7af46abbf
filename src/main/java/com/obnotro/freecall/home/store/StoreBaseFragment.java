/*
 * A store grid that lists either items for sale or the user's owned props, chosen by the is-store
 * argument. afterInject reads the arguments and binds the views. It then asks the subclass for its
 * preview content and row layout, and builds one of two adapters, each forwarding row binding to
 * setItemData. Loading waits for lazyInit, while pull-to-refresh and refresh() rerun the same
 * query; each request callback's onFinish stops the spinner and picks the content or empty view. A
 * tap updates the selection, calls the buy or use hook, then calls clickItem.
 */
package com.obnotro.freecall.home.store;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.NetworkUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.app.room.widget.ErrorStatusLayout;
import com.obnotro.freecall.common.base.LazyBaseFragment;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.widget.ResizableImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.freecall.home.store.data.AllAccountAo;
import com.obnotro.freecall.home.store.data.AllPropBean;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class StoreBaseFragment extends LazyBaseFragment {

    public static final String STORE_IS_STORE = "store_is_store";
    public static final String STORE_CATEGORY = "store_category";
    public static final String STORE_TITLE = "store_title";

    private RecyclerView rv_List;
    private BaseQuickAdapter storeBaseAdapter;
    /**
     * Filled only by queryStore with a copy of the last gift list; the adapter is handed the
     * response list itself.
     */
    private List<Room_GiftMap> dataList = new ArrayList<>();
    /**
     * Store mode shows Room_GiftMap rows and buys on tap; owned mode shows PropDetailBean rows and
     * uses them on tap. It is read once from the arguments in afterInject.
     */
    private boolean isStore = true;
    /**
     * Stays -1 unless the arguments carry a category; both queries send it as the filter.
     */
    private int category = -1;
    private String title = "";

    /**
     * Public so subclasses can redraw the preview area, as clickItem does in the bubble page.
     */
    public FrameLayout frameLayout;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private ErrorStatusLayout statusLayout;
    public ResizableImageView iv_top_bg;
    public TextView tv_buy, tv_center;

    /**
     * Runs from each request's onFinish, so it also runs after a failed or null response and
     * judges by whatever rows the adapter already holds.
     */
    private void completeQuery() {
        if (storeBaseAdapter != null && storeBaseAdapter.getData() != null && storeBaseAdapter.getData().size() > 0) {
            statusLayout.showContentView();
        } else {
            statusLayout.setEmptyImage(R.drawable.live_no_data_new);
            // The empty text depends on mode: owned mode uses the localized "you don't have any"
            // string with the title, and store mode uses "No " plus the title.
            if (!isStore) {
                statusLayout.setEmptyText(
                        mContext.getString(R.string.str_you_dont_have_any_yet, title));
            } else {
                statusLayout.setEmptyText("No " + title);
            }
            statusLayout.showEmptyView();
        }
    }


    /**
     * Always builds a StoreFramesFragment with category -1; only the mode and title come from the
     * caller.
     */
    public static Fragment newInstance(boolean isStore, String title) {
        StoreBaseFragment fragment = new StoreFramesFragment();
        Bundle args = new Bundle();
        args.putBoolean(STORE_IS_STORE, isStore);
        args.putInt(STORE_CATEGORY, -1);
        args.putString(STORE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_buy;
    }

    @Override
    public void afterInject(View contentView) {
        // With no arguments, the field defaults stay: store mode, category -1, empty title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isStore = bundle.getBoolean(STORE_IS_STORE, true);
            category = bundle.getInt(STORE_CATEGORY, -1);
            title = bundle.getString(STORE_TITLE, "");
        }

        frameLayout = contentView.findViewById(R.id.purchase_base_content_layout);
        mSwipeRefreshLayout = contentView.findViewById(R.id.store_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#25D4D0"));
        statusLayout = contentView.findViewById(R.id.store_status_layout);
        iv_top_bg = contentView.findViewById(R.id.iv_top_bg);
        tv_buy = contentView.findViewById(R.id.tv_buy);
        tv_center = contentView.findViewById(R.id.tv_center);
        tv_center.setText(getResources().getText(R.string.str_select_an) + " " + title);
        // Called after the views are bound, so the subclass can fill frameLayout with its preview.
        addContentView(frameLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryProductByCategory();
            }
        });
        rv_List = contentView.findViewById(R.id.store_list_rv);
        // Three items per row.
        rv_List.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Both adapters delegate convert to setItemData through the listener, so subclasses only
        // need to handle both item types there.
        if (isStore) {
            storeBaseAdapter = new StoreBaseAdapter(getStoreItemId(), null);
            ((StoreBaseAdapter) storeBaseAdapter).setOnConvertListener(new OnConvertListener() {
                @Override
                public void convert(BaseViewHolder helper, Object item) {
                    setItemData(helper, item);
                }
            });
        } else {
            storeBaseAdapter = new MineBaseAdapter(getStoreItemId(), null);
            ((MineBaseAdapter) storeBaseAdapter).setOnConvertListener(new OnConvertListener() {
                @Override
                public void convert(BaseViewHolder helper, Object item) {
                    setItemData(helper, item);
                }
            });
        }
        rv_List.setAdapter(storeBaseAdapter);

        storeBaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The network check comes before any selection change, so an offline tap leaves
                // the rows and preview untouched.
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.show(mContext, getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    return;
                }
                // Single selection: every row is cleared and then only the tapped one is set.
                // Hooks that scan for isSelected therefore find exactly that row.
                if (isStore) {
                    Room_GiftMap itemSelectWorkingStatus =
                            (Room_GiftMap) adapter.getData().get(position);
                    for (Room_GiftMap status : (List<Room_GiftMap>) adapter.getData()) {
                        status.isSelected = false;
                    }
                    itemSelectWorkingStatus.isSelected = true;
                    buyItem(storeBaseAdapter);
                } else {
                    PropDetailBean itemSelectWorkingStatus =
                            (PropDetailBean) adapter.getData().get(position);
                    for (PropDetailBean status : (List<PropDetailBean>) adapter.getData()) {
                        status.isSelected = false;
                    }
                    itemSelectWorkingStatus.isSelected = true;
                    useProperty(itemSelectWorkingStatus, storeBaseAdapter);
                }

                // Redraws all rows so that the old selection loses its highlight.
                adapter.notifyDataSetChanged();
                // Runs after buyItem or useProperty, so a subclass sees the hook's effects first.
                clickItem(adapter, view, position);
            }
        });
    }

    /**
     * The first load happens here rather than in afterInject, deferring the request until the lazy
     * base decides to initialise.
     */
    @Override
    public void lazyInit(View contentView) {
        queryProductByCategory();
    }

    public void refresh() {
        queryProductByCategory();
    }

    /**
     * Store-mode adapter; binds nothing itself and leaves rows blank until a convert listener is
     * set.
     */
    public static class StoreBaseAdapter extends BaseQuickAdapter<Room_GiftMap, BaseViewHolder> {

        public OnConvertListener onConvertListener;

        public StoreBaseAdapter(int layoutResId, List<Room_GiftMap> data) {
            super(layoutResId, data);
        }

        public void setOnConvertListener(
                OnConvertListener onConvertListener) {
            this.onConvertListener = onConvertListener;
        }

        @Override
        public void convert(BaseViewHolder helper, Room_GiftMap item) {
            if (onConvertListener != null) {
                onConvertListener.convert(helper, item);
            }
        }
    }

    /**
     * Owned-mode counterpart of StoreBaseAdapter, typed for PropDetailBean rows.
     */
    public static class MineBaseAdapter extends BaseQuickAdapter<PropDetailBean, BaseViewHolder> {

        public OnConvertListener onConvertListener;

        public MineBaseAdapter(int layoutResId, List<PropDetailBean> data) {
            super(layoutResId, data);
        }

        public void setOnConvertListener(OnConvertListener onConvertListener) {
            this.onConvertListener = onConvertListener;
        }

        @Override
        public void convert(BaseViewHolder helper, PropDetailBean item) {
            if (onConvertListener != null) {
                onConvertListener.convert(helper, item);
            }
        }
    }

    /**
     * The spinner is turned on here and turned off only in the request's onFinish.
     */
    private void queryProductByCategory() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (isStore) {
            queryStore();
        } else {
            queryMine();
        }
    }

    private void queryStore() {
        GiftAo giftAo = new GiftAo();
        // Reads the user id through PelvobexUserModel.getUser and its userInfo, whereas queryMine
        // uses getUserId and getUId.
        giftAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        giftAo.goodsSecondCategory = category;
        Room_GiftProxy.getGifts(
                giftAo,
                new RetrofitCallback<List<Room_GiftMap>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mSwipeRefreshLayout.setRefreshing(false);
                        completeQuery();
                    }

                    @Override
                    public void onSuccess(List<Room_GiftMap> gifts) {
                        // A null list keeps the current rows; onFinish still updates the status
                        // view.
                        if (gifts == null || storeBaseAdapter == null) {
                            return;
                        }
                        dataList.clear();
                        dataList.addAll(gifts);
                        storeBaseAdapter.setNewData(gifts);
                    }
                });
    }

    private void queryMine() {
        AllAccountAo allAccountAo = new AllAccountAo();
        // Sent as a string, so the default category goes out as "-1".
        allAccountAo.category = String.valueOf(category);
        allAccountAo.userId = PelvobexUserModel.getUserId();
        allAccountAo.uid = String.valueOf(PelvobexUserModel.getUId());
        PurchaseProxy.getUserTotalAccountProperties(
                allAccountAo,
                new RetrofitCallback<AllPropBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mSwipeRefreshLayout.setRefreshing(false);
                        completeQuery();
                    }

                    @Override
                    public void onSuccess(AllPropBean allPropBean) {
                        if (allPropBean != null) {
                            // Each group with details replaces the adapter data, so the last
                            // non-empty group is what shows. If every group is empty, the previous
                            // rows remain.
                            for (AllPropBean.PropBean propBean : allPropBean.props) {
                                if (propBean.propDetails != null && propBean.propDetails.size() > 0) {
                                    storeBaseAdapter.setNewData(propBean.propDetails);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Subclass hooks: the preview content, the row layout id and the row binding for both item
     * types.
     */
    public abstract void addContentView(FrameLayout flContent);

    public abstract int getStoreItemId();

    public abstract void setItemData(BaseViewHolder helper, Object item);

    /**
     * Optional hooks with empty defaults; subclasses override the ones their page needs.
     */
    public void clickItem(BaseQuickAdapter adapter, View view, int position) {}

    public void useProperty(PropDetailBean propDetailBean, BaseQuickAdapter adapter) {}

    public void buyItem(BaseQuickAdapter mAdapter) {}

    public void useFramePropDetail(BaseQuickAdapter adapter, PropDetailBean propDetailBean) {}

    /**
     * Shows "permanent" when end_time is null or empty. Otherwise it parses end_time as yyyy-MM-dd
     * HH:mm:ss into epoch millis and shows TimeUtils.getEndTime of that value.
     */
    public void trans(TextView tv_time, String end_time) {
        if (TextUtils.isEmpty(end_time)) {
            tv_time.setText("permanent");
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(end_time);
                long time = date.getTime();
                tv_time.setText(TimeUtils.getEndTime(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
