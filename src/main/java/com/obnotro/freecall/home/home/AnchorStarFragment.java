/*
 * Shows a paged two-column grid of anchors from the star list query, with pull-to-refresh and
 * load-more. A row tap opens the room the anchor is in, a video pager or the anchor's personal
 * page, and the call button starts a call. refreshData loads page 1 and replaces mData, and
 * loadMore appends later pages after dropping userIds already listed. Both then call
 * deleteReportPerson and queryAnchorIsInParty, whose result fills the shared
 * DataHandler.anchorInRoomMap through updateList before the grid is rebound. EventBus events,
 * received from afterInject until onDestroy, either patch a single row with a payload or rebind
 * every row.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.HomeRefreshImp;
import com.obnotro.freecall.common.base.LazyBaseFragment;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.extension.LayoutManagerExposureHelperKt;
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
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import core.tracking.analytics.event.TrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.fileutil.ClickGuard;

/**
 * refreshData returns at once while mSwipeRefreshLayout is null, so no load happens until
 * afterInject has bound the views.
 */
public class AnchorStarFragment extends LazyBaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Numeric ids of the loaded anchors, parsed from getId. They are sent as the user list of the
     * in-room query and walked when stale room entries are removed.
     */
    private List<Integer> anchorIds = new ArrayList<>();


    /**
     * True while the first grid item is fully visible. The scroll listener flips it and forwards
     * it to the host activity for its bottom icon, and onResume sends it again.
     */
    public boolean IsTop = true;

    /**
     * Set only when the host activity implements HomeRefreshImp; while it is null, top-state
     * changes are not forwarded.
     */
    private HomeRefreshImp mHomeRefreshImp;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_popular_list;
    }

    private View rootView;

    @Override
    public void lazyInit(View rootView) {
        // The lazy base class triggers this first load; it only works once afterInject has set the
        // swipe layout.
        refreshData();

    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        // Sizes the spacer view to the status bar. When the reported height is 0, 28dp converted
        // to pixels is used instead.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        if(statusBarHeight == 0) {
            statusBarHeight = ScreenUtil.dp2px(getActivity(),28);//根据分辨率从dp转成px
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.statusBarHeight).getLayoutParams();
        layoutParams.height = statusBarHeight;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rootView.findViewById(R.id.statusBarHeight).setLayoutParams(layoutParams);
        // Paired with the unregister in onDestroy. The handlers touch rootView, which is already
        // assigned above.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        int padding = ScreenUtil.dp2px(AppContextHolder.get(), 4);
        recyclerView.addItemDecoration(
                new SimplePaddingDecoration(padding, padding, padding, padding));


        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        if (getActivity() != null && getActivity() instanceof HomeRefreshImp){
            mHomeRefreshImp = (HomeRefreshImp) getActivity();
        }

        // The adapter is given mData, so changing mData and then calling a notify method is how
        // the grid updates. The event handlers also use an mData index as the adapter position.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(mData);

        // loadMore answers this request with loadMoreComplete or loadMoreFail, or turns paging off
        // when a page comes back empty.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only when the top state really changes. For example, with IsTop true and
                // the first item now partly hidden, the check returns false, IsTop becomes false
                // and the host hears about it once rather than on every scroll state.
                if (IsTop != LayoutManagerExposureHelperKt.findFirstCompletelyVisible(recyclerView.getLayoutManager())) {
                    IsTop = !IsTop;
                    if (mHomeRefreshImp != null){
                        mHomeRefreshImp.refreshBottomIcon(IsTop);
                    }
                }
            }
        });

    }


    /**
     * convert performs a full bind of one row. The payload overload below redraws only the status
     * and room badges of a row.
     */
    public BaseQuickAdapter adapter = new BaseQuickAdapter<PelvobexRoomBean, BaseViewHolder>(R.layout.item_anchor_popular_list) {
        @Override
        public void convert(BaseViewHolder helper, final PelvobexRoomBean item) {

            ImageView ivExampleHost = helper.getView(R.id.iv_example_host);
            ImageUtils.loadImgRadios((ImageView) helper.getView(R.id.iv_head_pic), item.headImg,  6);
            helper.setText(R.id.tv_name, item.nickName);
            helper.setText(R.id.tv_age, String.valueOf(item.age));
            // The same non-empty videoUrl test also decides, together with VIP, whether a row tap
            // opens the video pager.
            if (TextUtils.isEmpty(item.videoUrl)) {
                helper.getView(R.id.iv_real_video).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_real_video).setVisibility(View.VISIBLE);
            }

            ImageView ivTag = helper.getView(R.id.iv_tag);
            // Tags are drawn only while the pay switch is on. The negated switch is sent as
            // underReview in both list queries.
            IPayService service = ServiceLocator.get(IPayService.class);
            if (service.isPaySwitch()){
                TagUtilShow.showTagUI(item.tag,ivTag);
            }else {
                ivTag.setVisibility(View.GONE);
            }

            // The divider between country and city is visible only when both regionName and city
            // are non-empty.
            if (!TextUtils.isEmpty(item.regionName) && !TextUtils.isEmpty(item.city)) {
                helper.getView(R.id.view_between_city).setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(item.regionName) && TextUtils.isEmpty(item.city)) {
                    helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
                }
            }

            ImageView iv_country = helper.getView(R.id.iv_country);
            TextView tv_country = helper.getView(R.id.tv_country);
            TextView tv_city = helper.getView(R.id.tv_city);

            // With no regionName, flag and country name are hidden. They are shown and filled only
            // when both regionName and flagUrl are set.
            if (TextUtils.isEmpty(item.regionName)) {
                iv_country.setVisibility(View.GONE);
                tv_country.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.flagUrl)) {
                    iv_country.setVisibility(View.VISIBLE);
                    tv_country.setVisibility(View.VISIBLE);
                    ImageUtils.loadImgThumb(iv_country, item.flagUrl);
                    tv_country.setText(item.getRegionName());
                }
            }

            if (TextUtils.isEmpty(item.city)) {
                tv_city.setVisibility(View.GONE);
            } else {
                tv_city.setVisibility(View.VISIBLE);
                tv_city.setText(item.city);
            }
            SimpleDraweeView imageView = helper.getView(R.id.iv_xiaohuojian);
            WebpUtils.loadLocalResImage(R.drawable.iv_xiaohuojian_new, imageView);
            View viewSeBg = helper.getView(R.id.view_se_bg);

            // Super anchors show both the animated rocket and the highlighted background; other
            // anchors hide both.
            if (item.isSuperAnchor) {
                imageView.setVisibility(View.VISIBLE);
                viewSeBg.setVisibility(View.VISIBLE);
            } else {
                viewSeBg.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
            helper.getView(R.id.ll_parent_online).setVisibility(View.GONE);
            long temp = item.income;
            // Income above 1000 is shown in whole thousands by integer division. For example, 2500
            // gives "2K", while 1000 itself shows "1000".
            if (temp > 1000) {
                helper.setText(R.id.tv_coins, String.valueOf(item.income / 1000) + "K");
            } else {
               helper.setText(R.id.tv_coins, String.valueOf(temp));
            }
            // The price line is hidden below for users who are not VIP.
            helper.setText(R.id.tv_link_price, AppContextHolder.get().getString(R.string.str_price_min,
                    String.valueOf(item.price)));
            helper.getView(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come too soon after the last one are ignored, so repeated taps
                    // cannot start several calls.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    TrackHelper.report(1003);
                    // Records which row's call button was tapped.
                    clickPos = helper.getAdapterPosition();
                    // item.status is read at tap time. A status changed later by an event or by
                    // the anchorStateMap lookup in convert is therefore the one used.
                    if (item.status == 0) { // 在线
                        // When the call strategy grants a free card for the Star source, the free
                        // card is marked and the call starts at once. Any exception from these two
                        // service calls is swallowed, and the tap then does nothing.
                        if (item.getFreeCardByCallStrategy("Star", item.uid)){
                            try {
                                ServiceLocator.get(PelvobexService.class).setUserFreeCard("Star");
                                ServiceLocator.get(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid,"FromMySelfCall");
                            }catch (Exception e){

                            }
                        }else {
                            // Otherwise a level comparison runs first, and the call starts only
                            // from sendSucceeded. item.price must be a numeric string, or parseInt
                            // throws.
                            CallStrategy.Companion.callBeforeLevelCompare( item.userId,item.appId, getActivity(), Integer.parseInt(item.price), item.headImg,item.nickName,new SendSucceededCallback() {
                                @Override
                                public void sendSucceeded() {
                                    ServiceLocator.get(IArgoraService.class).goLiveActivity((Activity) mContext, item.uid,"FromMySelfCall");
                                }
                            });
                        }
                    } else if (item.status == 1) { //忙线
                        // Busy and offline anchors only get a toast. Other statuses, such as 4,
                        // get no reaction to the tap.
                        ToastUtils.show(R.string.str_the_girl_is_busy);
                    } else if (item.status == 2) {//离线
                        ToastUtils.show(R.string.str_the_girl_is_offline);
                    }
                }
            });

            CamdyImageView ivInParty = helper.getView(R.id.iv_in_party);
            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, ivInParty);

            // A status cached in DataHandler.anchorStateMap under the item's id overrides the one
            // in the list response. Both loaders fill that map, and its values must be numeric
            // strings.
            if (DataHandler.anchorStateMap.get(item.getId()) != null) {
                item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.getId()));
            }

            // Online anchors get the free-call art when a free card applies and the online art
            // otherwise. Busy and offline anchors share one art.
            if (item.status == 0) {//在线
                if (item.getFreeCardByCallStrategy("Star", item.uid)){
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                }else {
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                }
            } else if (item.status == 1 || item.status == 2) {//忙线中 离线
                helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
            }

            helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap priority: entering the anchor's room first, then the video pager for VIP
                    // users when a video exists, then the personal page.
                    if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                        if (gotoRoom(item.getId())){
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(item.videoUrl)  && PelvobexUserModel.isVip()) {

                        // Builds a one-item list, so the pager opens on this anchor only. Both the
                        // item and the list travel as JSON strings under the keys nowItem and
                        // list.
                        QueryStatusListBean bean = new QueryStatusListBean();
                        bean.userId = item.userId;
                        bean.uid = item.getId();
                        bean.headImg = item.cover;
                        bean.appId = item.appId;
                        List<QueryStatusListBean> beanList = new ArrayList<>();
                        beanList.add(bean);
                        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                        intent.putExtra("nowItem", new Gson().toJson(bean));
                        intent.putExtra("list", new Gson().toJson(beanList));
                        AppManager.getAppManager().getTopActivity().startActivity(intent);
                        // Records the source of the pager launch in shared state.
                        DataHandler.statusFrom = "AnchorStarFragment";
                    } else {
                        ActivityMgr.startPersonalPage(getActivity(), item.userId, false, item.appId,"Star");
                    }
                }
            });

            int ll_top_left = R.id.ll_top_left;
            // starFlag 0 shows the top-left badge and hides the example-host marker; any other
            // value does the reverse.
            helper.getView(ll_top_left).setVisibility(item.starFlag == 0 ? View.VISIBLE : View.GONE);
            ivExampleHost.setVisibility(item.starFlag == 0 ? View.GONE : View.VISIBLE);

            int tv_link_price = R.id.tv_link_price;
            // The price and the bean label are shown only to VIP users.
            if (!PelvobexUserModel.isVip()) {
                helper.getView(tv_link_price).setVisibility(View.GONE);
                helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.GONE);
            } else {
                helper.getView(tv_link_price).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.VISIBLE);
            }

            // An entry in anchorInRoomMap means the anchor is in a room. Live rooms show the live
            // badge and other rooms the party badge, and the top-left badge is hidden. Without an
            // entry, the status text and dot are drawn from item.status.
            AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(item.getId());
            if (anchorInRoomStatus != null) {
                if (anchorInRoomStatus.isLive()) {
                    helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.tv_in_live).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_in_live).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                    helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                }
                helper.getView(ll_top_left).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                helper.getView(ll_top_left).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_call).setVisibility(View.VISIBLE);
                // 0 shows online, 1 busy, 2 offline, and 4 live with the online dot. Any other
                // value leaves the recycled text and dot unchanged.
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
        public void onBindViewHolder(@NonNull BaseViewHolder helper, final int position, List<Object> payloads) {

            if (payloads.isEmpty()) {
                onBindViewHolder(helper, position);
            } else {
                // The row's item is taken from the adapter data by position, which is mData.
                final PelvobexRoomBean item = (PelvobexRoomBean) adapter.getData().get(position);

                if (((String) payloads.get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(item.getId());
                    if (anchorInRoomStatus != null) {
                        if (anchorInRoomStatus.isLive()) {
                            helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                            helper.getView(R.id.tv_in_live).setVisibility(View.VISIBLE);
                            helper.getView(R.id.iv_in_live).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                            helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                        }
                        helper.getView(R.id.ll_top_left).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                        helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                        helper.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                    }
                    setCallResource(item.status, helper, item);
                }else {
                    // The parsed status is stored on the item, so later full binds and taps see
                    // it, and then only the status views are redrawn.
                    item.status = Integer.parseInt((String) payloads.get(0));
                    setCallResource(item.status, helper, item);
                }
            }

        }

        // Applies the same status mapping as convert. 0 and 4 pick free-call or online art
        // depending on the free-card check, 1 and 2 get offline art, and other values change
        // nothing.
        private void setCallResource(int status, BaseViewHolder helper,PelvobexRoomBean item) {
            switch (status) {
                case 0://在线
                    helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_online));
                    helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                    if (item.getFreeCardByCallStrategy("Star", item.uid)){
                        helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                    }else {
                        helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                    }
                    break;
                case 1:// 忙线
                    helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_busy));
                    helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                    break;
                case 2:// 离线
                    helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_offline));
                    helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                    break;
                case 4:
                    helper.setText(R.id.tv_online, getContext().getResources().getString(R.string.str_live));
                    helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                    if (item.getFreeCardByCallStrategy("Star", item.uid)){
                        helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                    }else {
                        helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                    }
                    break;
            }
        }
    };

    /**
     * userIds of the loaded anchors. loadMore drops incoming rows whose userId is already here,
     * and refreshData rebuilds it from page 1.
     */
    public List<String> listIds = new ArrayList<>();
    public List<PelvobexRoomBean> mData = new ArrayList<>();
    /**
     * Result of the last successful room query, which updateList reads.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();

    /**
     * Runs on the main thread and dispatches on event.KEY.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData event) {
        if(event.KEY.equals(EventBusBaseData.anchorStatusUpdate)){
            if (mData != null) {
                // Updates only the first row whose userId matches. The status string is parsed
                // into the item and also passed as the payload, so onBindViewHolder parses it
                // again; it must be numeric.
                String userId = event.map.get("userId");
                String status = event.map.get("status");
                String id = event.map.get("id");
                int index = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).userId.equals(userId)) {
                        mData.get(i).status = Integer.parseInt(status);
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    adapter.notifyItemChanged(index, status);
                }
            }
        }else if(event.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)){
            if (mData != null) {
                // Rows are matched by uid here. The constant payload makes the partial bind redraw
                // only the room badges and status.
                String uid = event.map.get("uid");
                int index = -1;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).uid.equals(uid)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    adapter.notifyItemChanged(index, EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                }
            }
        }else if(event.KEY.equals(EventBusBaseData.requestLinkRefreshState)){
            if(mData != null) {
                // Only compares the cached request state with the listed status and logs when they
                // differ; nothing is reloaded.
                if(DataHandler.reqestBeanOnlineState == null){
                    return;
                }
                boolean needRefresh = false;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).userId.equals(DataHandler.reqestBeanOnlineState.userId)) {
                        if(mData.get(i).status != DataHandler.reqestBeanOnlineState.status){
                            needRefresh = true;
                            break;
                        }
                    }
                }
                if(needRefresh){
                    LogUtil.loge("needRefresh","need " + needRefresh);
                }
            }
        }else if(event.KEY.equals(EventBusBaseData.refreshFreeLinkState)){
            // Rebinds every row so the call art reflects the new free-card state. Then the
            // free-link panel is hidden when mixCardNum is 0 or less, or shown with the count.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            if(DataHandler.mixCardNum <= 0){
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            }else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }else if (event.KEY.equals(EventBusBaseData.getMatchCard)){
            // Updates the free-link panel only, with the same zero-or-less rule.
            if(DataHandler.mixCardNum <= 0){
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            }else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }else if (TextUtils.equals(event.KEY, EventBusBaseData.ReprotEvent)){
            // Drops newly reported anchors from the list.
            deleteReportPerson();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Position of the row whose call button was last tapped; -1 until a tap happens.
     */
    private int clickPos = -1;
    /**
     * The last page that was requested. refreshData sets it back to 1.
     */
    private int pageNo = 1;
    private boolean needToShowGuide = false;


    /**
     * pageNo is advanced before the request is sent. A failed request rolls it back, so the next
     * load asks for the same page again.
     */
    private void loadMore() {
        // For example, after a refresh pageNo is 1, so this asks for page 2; if it fails, onFinish
        // sets pageNo back to 1.
        pageNo++;
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = pageNo;
        // Page size, querySign and filters match refreshData, so the pages continue the same list.
        userBaseAo.pageSize = 30;
        userBaseAo.querySign = 1;
        userBaseAo.userId = PelvobexUserModel.getUserId();
        // A stored language other than "ALL" filters the list; "ALL" leaves lang unset.
        String language = KeyValueStore.get(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!language.equals("ALL")) {
            userBaseAo.lang = language;
        }

        userBaseAo.underReview = !ServiceLocator.get(IPayService.class).isPaySwitch();

        HomeModel.queryStarList(userBaseAo, new RetrofitCallback<List<PelvobexRoomBean>>() {
            private boolean handled = false;

            @Override
            public void onSuccess(List<PelvobexRoomBean> dataWrapper) {
                handled = true;
                if (adapter != null) {

                    // A null or empty page turns load-more off. refreshData turns it back on.
                    if (dataWrapper == null || dataWrapper.size() == 0) {
                        adapter.setEnableLoadMore(false);
                        adapter.loadMoreComplete();
                        return;
                    }

                    // Walks backwards, so removing index i does not shift rows not yet visited.
                    // Each row's status is cached first, even for rows then dropped. Example:
                    // listIds holds A and the page is [A, B]; B at index 1 is kept and A at index
                    // 0 is removed, leaving [B].
                    for (int i = dataWrapper.size() - 1; i >= 0; i--) {
                        DataHandler.anchorStateMap.put(dataWrapper.get(i).getId(), String.valueOf(dataWrapper.get(i).status));
                        if (listIds.contains(dataWrapper.get(i).userId)) {
                            dataWrapper.remove(i);
                        } else {
                            if(dataWrapper.size() > i){
                                if(!anchorIds.contains(Integer.parseInt(dataWrapper.get(i).getId()))){
                                    anchorIds.add(Integer.parseInt(dataWrapper.get(i).getId()));
                                }
                            }
                            listIds.add(dataWrapper.get(i).userId);
                        }
                    }

                    // Appends the page to mData, which the adapter displays, and ends the loading
                    // footer.
                    mData.addAll(dataWrapper);
                    adapter.loadMoreComplete();
                    // The room query covers all anchorIds, including those from earlier pages.
                    queryAnchorIsInParty();
                    deleteReportPerson();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A business error calls onFinish twice, so the rollback is done only once.
                if (!handled) {
                    handled = true;
                    pageNo--;
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                }
            }

        });
    }

    /**
     * Returns true only when the anchor has a room entry with a non-empty roomId. It then enters
     * that room, passing needPassword equal to "1" as the password flag. On false, the caller
     * falls back to the video pager or the personal page.
     */
    private boolean gotoRoom(String targetId) {
        AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(targetId);
        if (anchorInRoomStatus != null){
            if (!TextUtils.isEmpty(anchorInRoomStatus.roomId)){
                RoomService roomService = ServiceLocator.get(RoomService.class);
                // mContext is cast to Activity, so the fragment must be hosted by an Activity.
                roomService.enterRoom((Activity) mContext, anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                return true;
            }
        }

        return false;
    }

    /**
     * 列表刷新 重置数据
     */
    public void refreshData() {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // The spinner is shown here and hidden in onFinish, whether the request succeeds or fails.
        mSwipeRefreshLayout.setRefreshing(true);
        // Resets paging, so the next loadMore asks for page 2.
        pageNo = 1;
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.pageNo = 1;
        userBaseAo.pageSize = 30;
        userBaseAo.querySign = 1;
        userBaseAo.userId = PelvobexUserModel.getUserId();

        String language = KeyValueStore.get(mContext, MMKVConfigKey.listLanguage, "ALL");
        if (!language.equals("ALL")) {
            userBaseAo.lang = language;
        }

        userBaseAo.underReview = !ServiceLocator.get(IPayService.class).isPaySwitch();

        HomeModel.queryStarList(userBaseAo, new RetrofitCallback<List<PelvobexRoomBean>>() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<PelvobexRoomBean> dataWrapper) {
                if (mData != null) {
                    // Clears the list in place, so the adapter keeps the same list. With a null
                    // response, mData, listIds and anchorIds all end up empty.
                    mData.clear();
                }
                listIds.clear();
                anchorIds.clear();
                if(adapter != null && dataWrapper != null) {
                    mData.addAll(dataWrapper);
                    for(int i = 0; i < mData.size(); i++){
                        listIds.add(mData.get(i).userId);
                        // getId must parse as an int here.
                        anchorIds.add(Integer.parseInt(mData.get(i).getId()));
                        DataHandler.anchorStateMap.put(mData.get(i).getId(), String.valueOf(mData.get(i).status));
                    }
                }

                // Reported anchors are removed from mData first, but anchorIds still holds them
                // for the room query.
                deleteReportPerson();
                queryAnchorIsInParty();

                if (adapter != null) {
                    // Turns paging back on after an empty page in loadMore turned it off.
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                }

            }
        });
    }

    /**
     * Asks which of the loaded anchors are in rooms. The success path prunes stale map entries,
     * stores the result, and then lets updateList add the new entries and rebind.
     */
    private void queryAnchorIsInParty() {


        RoomAo roomAo = new RoomAo();
        roomAo.users = anchorIds;
        HomeModel.queryUsersRoomInfo(roomAo, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> dataWrapper) {
                roomBeanList.clear();
                if (dataWrapper != null) {

                    // Removes map entries for loaded anchors that the response no longer lists.
                    // Example: anchorIds is [7, 9], the map holds 7 and 9, and the response lists
                    // only 9, so entry 7 is removed.
                    for (int userId : anchorIds) {
                        if (DataHandler.anchorInRoomMap.containsKey(String.valueOf(userId))) {
                            boolean find = false;
                            for (RoomBean item : dataWrapper) {
                                if (item.uid == userId) {
                                    find = true;
                                    break;
                                }
                            }

                            if (!find) {
                                DataHandler.anchorInRoomMap.remove(String.valueOf(userId));
                            }
                        }
                    }

                    roomBeanList.addAll(dataWrapper);
                } else {
                    // A null response clears the room entries of every loaded anchor.
                    for (int userId : anchorIds) {
                        DataHandler.anchorInRoomMap.remove(String.valueOf(userId));
                    }
                }

                // Runs on every success so that removals are shown even when the response was
                // empty.
                updateList();

            }
        });
    }

    /**
     * For each row, takes the first room result with a matching uid and a usable roomId and writes
     * an AnchorInRoomStatus for it. Then every row is rebound.
     */
    private void updateList() {

        if (adapter != null && roomBeanList != null && roomBeanList.size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                PelvobexRoomBean item = (PelvobexRoomBean) adapter.getData().get(i);
                String id = item.getId();

                for (RoomBean bean : roomBeanList) {
                    if (id.equals(String.valueOf(bean.uid))) {
                        // An empty roomId or the text "null" writes no entry, and the search goes
                        // on to the next result.
                        if (!TextUtils.isEmpty(bean.roomId) && !TextUtils.equals(bean.roomId, "null")) {
                            AnchorInRoomStatus status = new AnchorInRoomStatus();
                            // Number fields are stored as strings through concatenation. gotoRoom
                            // compares needPassword with "1".
                            status.needPassword = "" + bean.needPassword;
                            status.type = "" + bean.type;
                            status.appId = bean.appId;
                            status.userId = bean.userId;
                            status.uid = "" + bean.uid;
                            status.roomId = bean.roomId;
                            status.roomMode = "" + bean.roomMode;
                            status.ownerAppId = "" + bean.ownerAppId;
                            status.ownerUserId = "" + bean.ownerUserId;
                            status.mixCardDenied = bean.mixCardDenied;

                            // Keyed by the uid string, the same key that convert looks up with
                            // item.getId().
                            DataHandler.anchorInRoomMap.put("" + bean.uid, status);
                            break;
                        }
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null until afterInject runs; the catch absorbs the exception that causes
        // here.
        try {
            if (getUserVisibleHint()) {
                // The show event is logged every time this path runs, including each onResume.
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorStarFragmentShow", null);

                if(DataHandler.mixCardNum <= 0){
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
                }else {
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
        if (anchorLimitFansLevelBean != null) {
            refreshData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the visible path again, rebinds rows for changed shared state, and sends IsTop
        // again so the host icon matches this tab.
        setUserVisibleHint(true);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (mHomeRefreshImp != null){
            mHomeRefreshImp.refreshBottomIcon(IsTop);
        }

    }

    @Override
    public void onRefresh() {
        if (recyclerView == null){
            return;
        }
        if (LayoutManagerExposureHelperKt.findFirstCompletelyVisible(recyclerView.getLayoutManager())) {
            refreshData();
        }else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMatchNum(String event) {
        if ("refreshMatchCard".equals(event)){
            if(DataHandler.mixCardNum <= 0){
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            }else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }
    }


    /**
     * Removes rows whose vsId or userId is in the stored lists of reported ids, each read as a
     * JSON string list. A list that parses to null is skipped.
     */
    private void deleteReportPerson() {
        String reportVsIds = KeyValueStore.get(AppContextHolder.get(), MMKVConfigKey.reportVsIdList, "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> listVsId = gson.fromJson(reportVsIds, listType);

        if (listVsId != null && mData.size() > 0) {
            if (listVsId.size() > 0) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    for (String reportedVsId : listVsId) {
                        // The size check guards get(i) after an earlier id in this inner loop
                        // removed row i and shortened the list.
                        if (mData.size() > i && TextUtils.equals(mData.get(i).vsId, reportedVsId)) {
                            mData.remove(i);
                        }
                    }

                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        String ids = KeyValueStore.get(AppContextHolder.get(), MMKVConfigKey.reportUserIdList, "");
        // This local listIds hides the field. Rows removed here keep their userIds in the field,
        // so loadMore keeps dropping them from later pages.
        List<String> listIds = gson.fromJson(ids, listType);
        if (listIds != null && listIds.size() > 0) {
            if (mData.size() > 0) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    for (String reportedUserId : listIds) {
                        if (mData.size() > i && TextUtils.equals(mData.get(i).userId, reportedUserId)) {
                            mData.remove(i);
                        }
                    }

                }
            }
        }
        // Rebinds at the end even when nothing was removed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
