/*
 * Shows the current user's followed anchors in a two-column grid that can be pulled to refresh and
 * paged, loaded 30 at a time through HomeModel.queryFollowList. refreshData replaces the list and
 * loadMore appends further pages, dropping userIds already shown; both then call
 * queryAnchorIsInParty, which asks for room info on every id in anchorIds, updates
 * DataHandler.anchorInRoomMap and redraws the grid. EventBus events, handled on the main thread,
 * patch single rows through string payloads (a status value or the in-room marker) or update the
 * free-link card counter from DataHandler.mixCardNum. Each row is bound from its PelvobexRoomBean
 * plus DataHandler.anchorStateMap and anchorInRoomMap. Tapping a row or its call button starts a
 * call, enters a room, opens a video pager or opens a personal page; EventBus registration happens
 * in afterInject and is undone in onDestroy.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.core.common.listener.FinishDoneCallback;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TagUtilShow;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.CallNotifyPopView;
import com.obnotro.freecall.home.event.PelvobexNetRetryEvent;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorLikedFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView ivEmpty;
    private TextView ivRetry;
    /**
     * Numeric ids (getId parsed as int) of every loaded row across all pages; this whole list is
     * the request body for queryUsersRoomInfo. It is cleared on refresh, and loadMore adds an id
     * only if it is not already present.
     */
    private List<Integer> anchorIds = new ArrayList<>();
    /**
     * Adapter with no initial data and one row layout. convert performs the full bind, and the
     * onBindViewHolder override below redraws only the status or in-room parts when a payload
     * string is passed.
     */
    public BaseQuickAdapter adapter = new BaseQuickAdapter<PelvobexRoomBean, BaseViewHolder>(R.layout.item_anchor_popular_list, null) {
        @Override
        public void convert(BaseViewHolder helper, final PelvobexRoomBean item) {
            // Its visibility is decided further down from starFlag, opposite to the top-left
            // status block.
            ImageView iv_example_host = helper.getView(R.id.iv_example_host);
            final ImageView ivHeadPic = (ImageView) helper.getView(R.id.iv_head_pic);
            ImageUtils.loadImgRadios(ivHeadPic, item.headImg, 6);
            helper.setText(R.id.tv_name, item.nickName);
            helper.setText(R.id.tv_age, String.valueOf(item.age));
            // The real-video badge depends only on videoUrl; the same field later decides whether
            // a row tap opens the video pager for VIP users.
            if (TextUtils.isEmpty(item.videoUrl)) {
                helper.getView(R.id.iv_real_video).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_real_video).setVisibility(View.VISIBLE);
            }
            ImageView ivTag = helper.getView(R.id.iv_tag);
            // Tags are drawn only when the pay service reports its pay switch on; otherwise the
            // tag view is removed from the layout.
            if (ServiceLocator.getService(IPayService.class).isPaySwitch()) {
                TagUtilShow.showTagUI(item.tag, ivTag);
            } else {
                ivTag.setVisibility(View.GONE);
            }
            // The separator between country and city is visible only when both are set. The other
            // two branches both use INVISIBLE, so the separator keeps its space in the row.
            if (!TextUtils.isEmpty(item.regionName) && !TextUtils.isEmpty(item.city)) {
                helper.getView(R.id.view_between_city).setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(item.regionName) && TextUtils.isEmpty(item.city)) {
                helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
            }
            final ImageView ivCountry = helper.getView(R.id.iv_country);
            final TextView tvCountry = helper.getView(R.id.tv_country);
            final TextView tvCity = helper.getView(R.id.tv_city);
            // With a region but no flag URL, only the country text shows.
            if (TextUtils.isEmpty(item.regionName)) {
                ivCountry.setVisibility(View.GONE);
                tvCountry.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(item.flagUrl)) {
                ivCountry.setVisibility(View.VISIBLE);
                tvCountry.setVisibility(View.VISIBLE);
                ImageUtils.loadImgThumb(ivCountry, item.flagUrl);
                tvCountry.setText(item.getRegionName());
            } else {
                ivCountry.setVisibility(View.GONE);
                tvCountry.setVisibility(View.VISIBLE);
                tvCountry.setText(item.getRegionName());
            }
            if (TextUtils.isEmpty(item.city)) {
                tvCity.setVisibility(View.GONE);
            } else {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(item.city);
            }
            // The local animation is loaded into every row, but it and its background are shown
            // only when isSuperAnchor is true.
            SimpleDraweeView evaSuperAnchor = (SimpleDraweeView) helper.getView(R.id.iv_xiaohuojian);
            WebpUtils.loadLocalResImage(R.drawable.iv_xiaohuojian_new, evaSuperAnchor);
            View evaSuperAnchorBg = helper.getView(R.id.view_se_bg);
            if (item.isSuperAnchor) {
                evaSuperAnchor.setVisibility(View.VISIBLE);
                evaSuperAnchorBg.setVisibility(View.VISIBLE);
            } else {
                evaSuperAnchorBg.setVisibility(View.GONE);
                evaSuperAnchor.setVisibility(View.GONE);
            }
            // The online container from the shared row layout is always hidden in this list.
            helper.getView(R.id.ll_parent_online).setVisibility(View.GONE);
            // Values above 1000 are shown in whole thousands by integer division: 2500 gives "2K",
            // 1999 gives "1K", while exactly 1000 stays "1000".
            long income = item.income;
            if (income > 1000) {
                helper.setText(R.id.tv_coins, String.valueOf(item.income / 1000) + "K");
            } else {
                helper.setText(R.id.tv_coins, String.valueOf(income));
            }

            CamdyImageView gif_image = helper.getView(R.id.iv_in_party);
            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, gif_image);

            // The per-minute price text is always set here, but the view is hidden further down
            // for non-VIP users.
            int tv_link_price = R.id.tv_link_price;
            helper.setText(tv_link_price, AppContextHolder.get().getString(R.string.str_price_min, String.valueOf(item.price)));

            int iv_call = R.id.iv_call;
            // The listener reads item.status when tapped, so a status written into the bean by a
            // later payload bind takes effect without rebinding the listener.
            helper.getView(iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 0 starts a call; 1 shows a busy toast, 2 an offline toast, and
                    // any other value, such as 4, does nothing on tap.
                    if (item.status == 0) {//Like列表1v1 如果是女主播在线，则发起call
                        // When a free card applies under the "Like" strategy, the card use is
                        // recorded and the live screen opens directly; any exception on that path
                        // is swallowed, so the tap then has no visible effect.
                        if (item.getFreeCardByCallStrategy("Like")) {
                            try {
                                ServiceLocator.getService(PelvobexService.class).setUserFreeCard("Like");
                                ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid, "FromMySelfCall");
                            } catch (Exception e) {
                            }
                        } else {
                            // Paid path: price must parse as an int here, and the live screen
                            // opens only from the callback's sendSucceeded.
                            CallStrategy.Companion.callBeforeLevelCompare(
                                    item.userId,
                                    item.appId,
                                    (Activity) mContext,
                                    Integer.parseInt(item.price),
                                    item.headImg,
                                    item.nickName, new SendSucceededCallback() {
                                        @Override
                                        public void sendSucceeded() {
                                            ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid, "FromMySelfCall");
                                        }
                                    });
                        }

                    } else if (item.status == 1) {
                        ToastUtils.show(R.string.str_the_girl_is_busy);
                    } else if (item.status == 2) {
                        ToastUtils.show(R.string.str_the_girl_is_offline);
                    }
                }
            });
            // The status cached under this row's id in DataHandler.anchorStateMap, stored as a
            // string, overrides the bean's own status before the row is drawn.
            if (DataHandler.anchorStateMap.get(item.getId()) != null) {
                item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.getId()));
            }
            // Picks the call icon: free-call or online for status 0, offline for 1 and 2. Other
            // values, 4 included, set no image in this method.
            if (item.status == 0) {//Like列表1v1 如果是女主播在线，则发起call
                if (item.getFreeCardByCallStrategy("Like")) {
                    helper.setImageResource(iv_call, R.drawable.iv_popular_call_me_freecall);
                } else {
                    helper.setImageResource(iv_call, R.drawable.iv_popular_call_me_online);
                }
            } else if (item.status == 1 || item.status == 2) {
                helper.setImageResource(iv_call, R.drawable.iv_popular_call_me_offline);
            }
            // Row tap order: an anchor present in anchorInRoomMap always returns here, entering
            // the room only when a roomId is set, with a password required when needPassword is
            // "1". Otherwise VIP users go to the video pager if a videoUrl exists, and everyone
            // else goes to the personal page with source "Like".
            helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                        AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(item.getId());
                        if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.roomId)) {
                            ServiceLocator.getService(RoomService.class).enterRoom((Activity) mContext, anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(item.videoUrl) && PelvobexUserModel.isVip()) {
                        // The pager receives a one-item list holding only this anchor, serialized
                        // to JSON; its headImg is filled from the bean's cover, not from headImg.
                        QueryStatusListBean nowItem = new QueryStatusListBean();
                        nowItem.userId = item.userId;
                        nowItem.uid = item.getId();
                        nowItem.headImg = item.cover;
                        nowItem.appId = item.appId;
                        List<QueryStatusListBean> dataList = new ArrayList<>();
                        dataList.add(nowItem);
                        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                        intent.putExtra("nowItem", new Gson().toJson(nowItem));
                        intent.putExtra("list", new Gson().toJson(dataList));
                        AppManager.getAppManager().getTopActivity().startActivity(intent);
                        // statusFrom is written after the activity is started.
                        DataHandler.statusFrom = "AnchorStarFragment";
                    } else {
                        ActivityMgr.startPersonalPage(getActivity(), item.userId, false, item.appId, "Like");
                    }
                }
            });
            // starFlag 0 shows the top-left block and hides iv_example_host; any other value does
            // the reverse. The in-room check below sets ll_top_left again in both branches, so
            // only iv_example_host keeps the starFlag choice.
            int ll_top_left = R.id.ll_top_left;
            helper.getView(ll_top_left).setVisibility(item.starFlag == 0 ? View.VISIBLE : View.GONE);
            iv_example_host.setVisibility(item.starFlag == 0 ? View.GONE : View.VISIBLE);
            // The price text and the bean label are shown only to VIP users.
            if (!PelvobexUserModel.isVip()) {
                helper.getView(tv_link_price).setVisibility(View.GONE);
                helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.GONE);
            } else {
                helper.getView(tv_link_price).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.VISIBLE);
            }
            // An anchor in a room gets the party badge and loses both the status block and the
            // call button; otherwise the call button and status block return, which matters for
            // recycled rows.
            if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                helper.getView(ll_top_left).setVisibility(View.GONE);
                helper.getView(iv_call).setVisibility(View.GONE);
            } else {
                helper.getView(iv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_in_party).setVisibility(View.GONE);
                helper.getView(ll_top_left).setVisibility(View.VISIBLE);
                // Status 0 and 4 share the online dot with different texts; a value outside 0, 1,
                // 2 and 4 leaves whatever text and dot the view held before.
                switch (item.status) {
                    case 0:
                        helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_online));
                        helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                        break;
                    case 1:
                        helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_busy));
                        helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                        break;
                    case 2:
                        helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_offline));
                        helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                        break;
                    case 4:
                        helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_live));
                        helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                        break;
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // The position is used directly as an index into the adapter's data list.
                PelvobexRoomBean item = (PelvobexRoomBean) adapter.getData().get(position);
                // The in-room marker only toggles the party badge, the top-left block and the call
                // button, without touching status text.
                if (((String) payloads.get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                        holder.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_top_left).setVisibility(View.GONE);
                        holder.getView(R.id.iv_call).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_in_party).setVisibility(View.GONE);
                        holder.getView(R.id.iv_call).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The payload status is written into the bean so the call button's listener
                    // sees it. For example, "2" sets the offline text, the offline dot and the
                    // offline call icon.
                    item.status = Integer.parseInt((String) payloads.get(0));
                    switch (item.status) {
                        case 0:
                            holder.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_online));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            if (item.getFreeCardByCallStrategy("Like")) {
                                holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                            } else {
                                holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                            }
                            break;
                        case 1:
                            holder.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_busy));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                            holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                            break;
                        case 2:
                            holder.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_offline));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                            holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                            break;
                        case 4:
                            holder.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_live));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            if (item.getFreeCardByCallStrategy("Like")) {
                                holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                            } else {
                                holder.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                            }
                            break;
                    }
                    // After any status payload, the call button is hidden again for anchors
                    // present in anchorInRoomMap, since the status branch does not check this.
                    if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                        holder.getView(R.id.iv_call).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.iv_call).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_like_list;
    }

    /**
     * The list last handed to setNewData after a refresh, or a new empty list from refreshEmptyUI;
     * the event handlers search it for row positions.
     */
    public List<PelvobexRoomBean> mData;
    /**
     * UserIds of all loaded rows; loadMore drops rows whose userId is already here, so the same
     * anchor never appears twice across pages.
     */
    public List<String> listIds = new ArrayList<>();
    private View rootView;

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        ivEmpty = rootView.findViewById(R.id.tv_empty);
        ivRetry = rootView.findViewById(R.id.tv_retry);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps on retry are ignored.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Event 点击网络错误重试
                EventBus.getDefault().post(new PelvobexNetRetryEvent(0));
            }
        });
        // Converts 4 dp to pixels and uses it as padding on all four sides of each grid cell.
        int space = ScreenUtil.dp2px(AppContextHolder.get(), 4);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(space, space, space, space));
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the spinner explicitly, then reloads page 1; refreshData turns it off again
                // when offline or when the request finishes.
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        // The first page is requested here; paging is wired after, and the load-more listener
        // calls loadMore when the adapter's load-more footer is reached.
        refreshData();
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
    }

    /**
     * Shows a confirmation popup with price and minimum minutes unless the never-notify flag
     * (default false) is set, and opens the live screen only from the popup's finishDone callback;
     * with the flag set it opens the live screen directly. Any exception, including a non-numeric
     * price, is swallowed.
     */
    private void beforeGoLive(final PelvobexRoomBean item, final int linkMinMinutes) {
        try {
            boolean neverNotify = KeyValueStore.getBoolean(mContext, MMKVConfigKey.callNeverNotify, false);
            if (!neverNotify) {
                CallNotifyPopView callNotify = new CallNotifyPopView((Activity) mContext);
                callNotify.setPrice(Integer.parseInt(item.price), linkMinMinutes);
                callNotify.setCallPersonalInfo(item.headImg, item.nickName);
                callNotify.setOnCallListener(new FinishDoneCallback() {
                    @Override
                    public void finishDone() {
                        ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid, "FromMySelfCall");
                    }
                });
                // The popup is anchored to the activity's decor view at the bottom with no offset.
                callNotify.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }else {
                ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid, "FromMySelfCall");
            }

        }catch (Exception e){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData event) {
        // Example: a map with userId "u1" and status "2" marks the first row whose userId is "u1"
        // as offline in the bean and passes "2" to onBindViewHolder. The status must parse as an
        // int, and the search stops at the first match.
        if (event.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mData != null) {
                String id = event.map.get("userId");
                String status = event.map.get("status");
                int pos = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).userId.equals(id)) {
                        pos = i;
                        mData.get(i).status = Integer.parseInt(status);
                        break;
                    }
                }
                if (pos != -1) {
                    adapter.notifyItemChanged(pos, status);
                }
            }
        } else if (event.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            if (mData != null) {
                String id = event.map.get("uid");
                int pos = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).uid.equals(id)) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) {
                    adapter.notifyItemChanged(pos, EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                }
            }
        } else if (event.KEY.equals(EventBusBaseData.requestLinkRefreshState)) {
            if (mData != null && DataHandler.reqestBeanOnlineState != null) {
                boolean needRefresh = false;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).userId.equals(DataHandler.reqestBeanOnlineState.userId)) {
                        if (mData.get(i).status != DataHandler.reqestBeanOnlineState.status) {
                            needRefresh = true;
                            break;
                        }
                    }
                }
                if (needRefresh) {
                    LogUtil.loge("needRefresh", "need "+ needRefresh);
                }
            }
        }else if(event.KEY.equals(EventBusBaseData.refreshFreeLinkState)){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }else if (event.KEY.equals(EventBusBaseData.getMatchCard)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterInject.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(PelvobexNetRetryEvent event) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            return;
        }
        refreshNetwork(true);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Last requested page number; refreshData resets it to 1 and loadMore advances it.
     */
    private int pageNo = 1;

    public void refreshData() {
        // Offline: shows the network error view with retry and stops the spinner without making a
        // request.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            refreshNetwork(false);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        pageNo = 1;

        // 下拉刷新 去拿listLanguage
        UserBaseAo ao = new UserBaseAo();
        // Page 1 of 30 rows; lang is sent only when the stored list language is something other
        // than the default "ALL".
        ao.pageNo = 1;
        ao.pageSize = 30;
        ao.querySign = 1;
        ao.userId = PelvobexUserModel.getUserId();
        String listLanguage = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!listLanguage.equals("ALL")) {
            ao.lang = listLanguage;
        }
        HomeModel.queryFollowList(ao, new RetrofitCallback<List<PelvobexRoomBean>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                refreshNetwork(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Null-checked because onFinish is a callback that arrives after the request was
                // sent.
                if(mSwipeRefreshLayout !=null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<PelvobexRoomBean> dataWrapper) {
                // Clears the old list before replacing it. If the response is null, mData stays
                // as an empty list and the empty view is shown.
                if (mData != null) {
                    mData.clear();
                }
                listIds.clear();
                anchorIds.clear();
                if (adapter != null) {
                    if(dataWrapper != null) {
                        // mData now refers to the response list itself. For each row, the status
                        // is cached as a string under its id in anchorStateMap, and getId must
                        // parse as an int for anchorIds.
                        mData = dataWrapper;
                        for (int i = 0; i < mData.size(); i++) {
                            listIds.add(mData.get(i).userId);
                            anchorIds.add(Integer.parseInt(mData.get(i).getId()));
                            DataHandler.anchorStateMap.put(mData.get(i).getId(), String.valueOf(mData.get(i).status));
                        }
                    }
                }
                refreshEmptyUI();
                adapter.setNewData(mData);
                // Load more is re-enabled because loadMore turns it off when a page comes back
                // empty or null.
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
                // Room info is requested for the new set of anchor ids once the list is shown.
                queryAnchorIsInParty();
            }
        });
    }

    /**
     * Shows either the empty view with the nobody text or the list; the retry button is hidden in
     * both cases.
     */
    private void refreshEmptyUI() {
        // Guarantees mData is not null for the callers that follow, including adapter.setNewData.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mData.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(R.string.str_nobody);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            ivRetry.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            ivRetry.setVisibility(View.GONE);
        }
    }

    /**
     * False shows the network error view with the retry button; true shows the list and hides
     * both, even if the list is empty, until a refresh fills it.
     */
    private void refreshNetwork(boolean isConnected) {
        if (!isConnected) {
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

    private void loadMore() {
        // The page is counted up before the request and is rolled back if the request fails.
        pageNo++;

        // 加载更多 去拿listLanguage
        UserBaseAo ao = new UserBaseAo();
        // Same query as refreshData except for the page number.
        ao.pageNo = pageNo;
        ao.pageSize = 30;
        ao.querySign = 1;
        ao.userId = PelvobexUserModel.getUserId();
        String listLanguage = KeyValueStore.getString(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!listLanguage.equals("ALL")) {
            ao.lang = listLanguage;
        }
        // On an error the load-more footer is marked failed so paging can be retried.
        HomeModel.queryFollowList(ao, new RetrofitCallback<List<PelvobexRoomBean>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                pageNo--;
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }

            // Exceptions and loss of network go through onError too, so the page number is still
            // rolled back and the footer still shows failure.
            @Override
            public void onException(Throwable throwable) {
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(List<PelvobexRoomBean> dataWrapper) {
                if (adapter != null) {
                    if(dataWrapper != null) {
                        if (dataWrapper.size() != 0) {
                            // Walks from the end so remove(i) never shifts an element not yet
                            // visited. For example, with [A, B, C] where B is already listed: C is
                            // kept, B is removed, leaving [A, C], then A is kept. Status is cached
                            // for every row, duplicates included, before the check.
                            for (int i = dataWrapper.size() - 1; i >= 0; i--) {
                                DataHandler.anchorStateMap.put(dataWrapper.get(i).getId(), String.valueOf(dataWrapper.get(i).status));
                                if (listIds.contains(dataWrapper.get(i).userId)) {
                                    dataWrapper.remove(i);
                                    continue;
                                }
                                if(!anchorIds.contains(Integer.parseInt(dataWrapper.get(i).getId()))) {
                                    anchorIds.add(Integer.parseInt(dataWrapper.get(i).getId()));
                                }
                                listIds.add(dataWrapper.get(i).userId);

                            }
                            // The kept rows go into mData and the adapter once each (once in all
                            // when they share one list), so positions found in mData by the
                            // event handlers match adapter positions.
                            if (mData != adapter.getData()) {
                                mData.addAll(dataWrapper);
                            }
                            // Appends only the rows that remain after duplicates are removed, then
                            // refreshes room info for all anchor ids.
                            adapter.addData(dataWrapper);
                            adapter.loadMoreComplete();
                            queryAnchorIsInParty();
                        } else {
                            // An empty page ends paging until the next refresh re-enables it.
                            adapter.setEnableLoadMore(false);
                            adapter.loadMoreComplete();
                        }
                    }else {
                        // A null page ends paging the same way as an empty one.
                        adapter.setEnableLoadMore(false);
                        adapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Room info from the last successful queryUsersRoomInfo response; updateList reads it.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();

    /**
     * Sends every id in anchorIds, not only the newest page. Only success is handled: anchors
     * already in anchorInRoomMap but missing from the response are removed, and a null response
     * removes every listed anchor. updateList then adds current rooms and redraws.
     */
    private void queryAnchorIsInParty() {
        RoomAo roomAo = new RoomAo();
        roomAo.users = anchorIds;
        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> dataWrapper) {
                roomBeanList.clear();
                if (dataWrapper != null) {
                    for (int userId : anchorIds) {

                        // Map keys are the numeric id turned into a string, for example 1234
                        // becomes "1234".
                        if (DataHandler.anchorInRoomMap.containsKey("" + userId)) {
                            boolean isInRoom = false;
                            for (RoomBean roomBean : dataWrapper) {
                                if (roomBean.uid == userId) {
                                    isInRoom = true;
                                    break;
                                }
                            }
                            if (!isInRoom) {
                                DataHandler.anchorInRoomMap.remove("" + userId);
                            }
                        }
                    }
                    roomBeanList.addAll(dataWrapper);
                } else {
                    for (int userId : anchorIds) {
                        DataHandler.anchorInRoomMap.remove("" + userId);
                    }
                }
                updateList();
            }
        });
    }

    /**
     * For each adapter row, the first RoomBean with the same uid whose roomId is non-empty and not
     * the literal "null" is copied into a new AnchorInRoomStatus and stored in anchorInRoomMap.
     * Numeric fields are stored as strings, so a needPassword of 1 becomes "1", which the row tap
     * compares.
     */
    private void updateList() {
        if (adapter != null) {
            if (roomBeanList != null && roomBeanList.size() > 0) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    PelvobexRoomBean item = (PelvobexRoomBean) adapter.getData().get(i);
                    String uid = item.getId();
                    for (int j = 0; j < roomBeanList.size(); j++) {
                        if (uid.equals(String.valueOf(roomBeanList.get(j).uid))) {
                            if (!TextUtils.isEmpty(roomBeanList.get(j).roomId) && !TextUtils.equals(roomBeanList.get(j).roomId, "null")) {
                                AnchorInRoomStatus anchorInRoomStatus = new AnchorInRoomStatus();
                                anchorInRoomStatus.needPassword = "" + roomBeanList.get(j).needPassword;
                                anchorInRoomStatus.type = "" + roomBeanList.get(j).type;
                                anchorInRoomStatus.appId = roomBeanList.get(j).appId;
                                anchorInRoomStatus.userId = roomBeanList.get(j).userId;
                                anchorInRoomStatus.uid = "" + roomBeanList.get(j).uid;
                                anchorInRoomStatus.roomId = roomBeanList.get(j).roomId;
                                anchorInRoomStatus.roomMode = "" + roomBeanList.get(j).roomMode;
                                anchorInRoomStatus.ownerAppId = "" + roomBeanList.get(j).ownerAppId;
                                anchorInRoomStatus.ownerUserId = "" + roomBeanList.get(j).ownerUserId;
                                anchorInRoomStatus.mixCardDenied = roomBeanList.get(j).mixCardDenied;
                                DataHandler.anchorInRoomMap.put("" + roomBeanList.get(j).uid, anchorInRoomStatus);
                                break;
                            }
                        }
                    }
                }
            }
            // Runs even when there are no rooms, so rows whose in-room entry was removed lose
            // their party badge.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMatchNum(String event) {
        if ("refreshMatchCard".equals(event)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (getUserVisibleHint()) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorStarFragmentShow", null);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(final AnchorLimitFansLevelBean response) {
        if (response == null || TextUtils.isEmpty(response.userId)) {
            return;
        }
        final String userId = response.userId;
        if (mData == null || mData.size() == 0) {
            return;
        }
        int selectPosition = -1;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).userId.equals(userId)) {
                selectPosition = i;
                break;
            }
        }
        if (selectPosition != -1) {
            PelvobexRoomBean roomBean = mData.get(selectPosition);
            roomBean.linkMinMinutes = response.linkMinMinutes;
            roomBean.linkFansLevel = response.linkFansLevel;
            // No payload is passed here, unlike the other notifyItemChanged calls above, so the
            // row gets a full bind.
            adapter.notifyItemChanged(selectPosition);
        }
    }
}
