/*
 * Shows a vertical feed of anchor videos, one page per screen, and plays a single shared VideoView
 * that is moved into whichever item the list settles on. queryStatusList loads pages into the list
 * that the adapter also holds. deleteReportPerson then drops reported users, queryAnchorIsInParty
 * with updateList attaches room info, and querySecretVideo may insert an extra "secret" item at a
 * configured distance from the current position, under a daily cap stored on the device. EventBus
 * events, registered in afterInject and unregistered in onDestroy, update statuses, the card
 * badge, guides and playback. The flags isVisible, isHidden and isBackground, kept by
 * setUserVisibleHint, onHiddenChanged and onPause/onResume, decide whether playback may continue
 * and when deferred guide or play requests fire.
 */
package com.obnotro.freecall.home.home;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import core.video.player.render.view.factory.CustomRenderViewFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.gift.FirstRechargePopView;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.LazyBaseFragment;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.GetSecretAo;
import com.obnotro.freecall.home.home.data.GetSecretBean;
import com.obnotro.freecall.home.home.data.GetUserAo;
import com.obnotro.freecall.home.home.data.GetUserOnlineStatusAo;
import com.obnotro.freecall.home.home.data.GuideLisentener;
import com.obnotro.freecall.home.home.data.GuideLisentener2;
import com.obnotro.freecall.home.home.data.QueryDiscoverListBean;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.utils.TikTokController;
import com.obnotro.freecall.home.utils.Utils;
import com.obnotro.freecall.home.utils.cache.PreloadManager;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * initVideoView, called from lazyInit, sets a layout manager and adapter on rvDiscover, which
 * afterInject assigns. So afterInject has to run before lazyInit, and most handlers here assume
 * both have run.
 */
public class AnchorDiscoverFragment extends LazyBaseFragment {
    /**
     * Holds one full-screen item per page; the PagerSnapHelper attached in afterInject decides
     * which item counts as current.
     */
    public RecyclerView rvDiscover;
    /**
     * The one player shared by every item. Each play path releases it and detaches it from its old
     * holder before attaching it to the new holder's parent view.
     */
    private VideoView mVideoView;
    private ListVideoAdapter videoAdapter;
    /**
     * The same list instance is handed to ListVideoAdapter in initVideoView. Every add, remove or
     * clear here must be followed by a notify call so the adapter stays in step. It is null until
     * initVideoView runs.
     */
    private List<QueryDiscoverListBean> statusListBeanList;
    /**
     * Next page to request. queryStatusList reads it and then advances it when sending, not on
     * success, so a full reload must first reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Empty or error placeholder: shown when a page comes back empty or the request fails, and
     * hidden once items arrive.
     */
    private ConstraintLayout parent_discover;
    private TikTokController mController;
    private TextView tv_rediscover;
    /**
     * Numeric uids of every loaded anchor, sent as a batch to the room-info query. It is cleared
     * only on a reload with loading set to true.
     */
    private List<Integer> anchorIds = new ArrayList<>();
    private SwipeRefreshLayout mSrf;
    /**
     * Retry distance for secret queries, read once from app config by repeatQuerySecret; 0 means
     * it has not been read yet.
     */
    public int interval = 0;

    private View rootView;
    /**
     * Adapter position of the last settled item. It is the base for the secret insertion index and
     * the retry offset, and the "previous item" when the next scroll settles.
     */
    private int currentPosition;
    private ImageView iv_home_first_recharge;

    /**
     * Finds the view the list has snapped to; it is used by the scroll listener, onHiddenChanged
     * and setUserVisibleHint, and each passes the layoutManager created in initVideoView.
     */
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;

    /**
     * Removes items whose uid is in the stored reported-video list or whose userId is in the
     * stored reported-user list. Both lists are JSON string arrays kept in KeyValueStore.
     */
    private void deleteReportPerson() {
        if (null == statusListBeanList) {
            return;
        }
        String reportVsIds = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList,"");
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // If the stored text parses to null, the first pass is skipped entirely, including its
        // notify.
        List<String> reportVsIdList = gson.fromJson(reportVsIds, type);
        if (null != reportVsIdList && statusListBeanList.size() > 0) {
            if (reportVsIdList.size() > 0) {
                // Walks backwards so that removing index i does not shift items not yet checked.
                // For example, with 5 items and matches at 1 and 3, index 3 goes first and index 1
                // still points at the same item.
                for (int i = statusListBeanList.size() - 1; i >= 0; i--)
                    for (String reportVsId : reportVsIdList) {
                        // After a removal, further IDs in the inner loop would test a shorter
                        // list, so this keeps get(i) in range when the last item was just removed.
                        if (statusListBeanList.size() > i) {
                            if (TextUtils.equals(statusListBeanList.get(i).uid, reportVsId)) {
                                statusListBeanList.remove(i);
                            }
                        }
                    }
            }
            if (null != videoAdapter) {
                videoAdapter.notifyDataSetChanged();
            }
        }

        Gson gsonUser = new Gson();
        String reportUserIds = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList,"");
        Type typeUser = new TypeToken<List<String>>() {
        }.getType();
        List<String> reportUserIdList = gsonUser.fromJson(reportUserIds, typeUser);
        // statusListBeanList was null-checked at the top, so only the stored list can be null
        // here.
        if (reportUserIdList != null && reportUserIdList.size() > 0 && statusListBeanList.size() > 0) {
            for (int i = statusListBeanList.size() - 1; i >= 0; i--) {
                for (String reportUserId : reportUserIdList) {
                    if (statusListBeanList.size() > i) {
                        if (TextUtils.equals(statusListBeanList.get(i).userId, reportUserId)) {
                            statusListBeanList.remove(i);
                        }
                    }
                }
            }
        }
        // Notifies again even when nothing was removed, so every call rebinds the whole list.
        if (null != videoAdapter) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Room info from the latest room query; it is cleared on each response and read by updateList.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();
    /**
     * userIds of secret items already seen today. It is sent to the server as an exclusion list,
     * filled lazily from the stored daily record or by recordSecretVideo, and kept in memory after
     * that.
     */
    private List<String> exclusionUserIds;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_discover_list;
    }

    @Override
    public void afterInject(View parentView) {
        super.afterInject(parentView);
        EventBus.getDefault().register(this);
        rootView = parentView;
        rvDiscover = (RecyclerView) parentView.findViewById(R.id.rv_discover);

        snapHelper = new PagerSnapHelper();
        // Makes each fling settle on exactly one item, which findSnapView later returns as the
        // item to play.
        snapHelper.attachToRecyclerView(rvDiscover);



        tv_rediscover = (TextView) parentView.findViewById(R.id.tv_rediscover);
        parent_discover = (ConstraintLayout) parentView.findViewById(R.id.parent_discover);
        iv_home_first_recharge = parentView.findViewById(R.id.iv_home_first_recharge);
        mSrf = parentView.findViewById(R.id.srf);
        mSrf.setColorSchemeColors(Color.parseColor("#D35AFF"));
        // Pull gesture is off; onRefresh still reloads when it is called directly.
        mSrf.setEnabled(false);

        addListener();
    }

    private void addListener() {
        rvDiscover.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has stopped, so an item switch is handled once per
                // settled page and not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // The snapped view can be null, for example with an empty list. That case is
                    // handled below after the previous item has been processed.
                    View view = snapHelper.findSnapView(layoutManager);
                    int position = recyclerView.getChildAdapterPosition(view);


                    if (currentPosition != position) {//位置发生了变化
                        // 比较前一个和后一个
                        QueryDiscoverListBean lastItem = videoAdapter.getItemByIndex(currentPosition);
                        if (lastItem != null) {
                            if (lastItem.isSecret) {
                                // 记录 并刷新数据
                                recordSecretVideo(lastItem);
                            } else {
                                if (lastItem.needToQuerySecret) {
                                    querySecretVideo();
                                    lastItem.needToQuerySecret = false;
                                }
                            }
                        }
                        // Clears the manual-play flag. setUserVisibleHint reads it to decide
                        // between auto-starting and handing the hint to the holder.
                        videoAdapter.setIsStartPlay(false);

                        // 切换播放
                        if (null == view) {
                            // Returning here skips the update of currentPosition, so the next idle
                            // event compares against the old position again.
                            return;
                        }
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        // Only the adapter's own holder type carries the player slots (parent,
                        // mp_video) that startPlay needs.
                        if (null != holder && holder instanceof ListVideoAdapter.MyViewHolder) {
                        ListVideoAdapter.MyViewHolder myViewHolder = (ListVideoAdapter.MyViewHolder) holder;
                        startPlay(myViewHolder, position);
                        myViewHolder.simpleView_video_stop.setVisibility(View.VISIBLE);
                        QueryDiscoverListBean item = videoAdapter.getItemByIndex(position);
                        // The first visit to an item with no cached secrets fetches the follow
                        // state and the anchor's private album. Later visits reuse item.secrets.
                        if(item!=null && item.secrets==null){
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    queryLikeRelation(item.appId,item.userId,myViewHolder.iv_like,myViewHolder.svga_head_bg);
                                    PelvobexEditAo ao = new PelvobexEditAo();
                                    ao.userId = item.userId;
                                    ao.appId = item.appId;
                                    ao.page = 1;
                                    ao.pageSize = 10;
                                    ao.allAction = 0;
                                    // Requests the first 10 album entries; the result becomes the
                                    // item's list of swipeable videos.
                                    UserProxy.albumPrivateList(ao, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
                                        @Override
                                        public void onSuccess(List<PelvobexSecretPicBean> pics) {
                                            if (pics != null && pics.size() > 0) {
                                                // Moves the album entry with the same video as the
                                                // feed item to the front, so the list starts with
                                                // what is already playing. For example, [A,B,C]
                                                // where C matches becomes [C,A,B]. Breaking right
                                                // after changing the list ends the for-each before
                                                // its iterator runs again.
                                                for (PelvobexSecretPicBean pc : pics) {
                                                    if (pc.videoAddress.equals(item.videoUrl)) {
                                                        pics.remove(pc);
                                                        pics.add(0, pc);
                                                        break;
                                                    }
                                                }
                                                // The swipe guide appears only when there is
                                                // something to swipe to (more than one entry) and
                                                // the stored guide flag still contains "need show".
                                                if(pics.size() > 1) {
                                                    String s = KeyValueStore.getString(AppContextHolder.getContext(),MMKVConfigKey.needToShowClickGuide, "");
                                                    if(s.contains("need show")){
                                                        ((HomeActivity)getActivity()).showClickGuide(new GuideLisentener() {
                                                            @Override
                                                            public void failReturn() {}
                                                            @Override
                                                            public void onClick() {
                                                                if(myViewHolder ==null){
                                                            return;
                                        }
                                        if(myViewHolder.iv_right !=null){
                                                                    myViewHolder.iv_right.performClick();
                                                   }
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ((HomeActivity)getActivity()).showClickGuide(new GuideLisentener() {
                                                                            @Override
                                                                            public void failReturn() {}
                                                                            @Override
                                                                            public void onClick() {
                                                                                if(myViewHolder.iv_left != null){
                                                                                    myViewHolder.iv_left.performClick();
                                                                                }
                                                                            }
                                                                        }, 2);
                                                                    }
                                                                }, 500);
                                                            }
                                                        }, 1);
                                                    }
                                                }
                                                // Caching the list on the item is what lets the
                                                // else-branch below skip the request next time.
                                                item.secrets = pics;
                                                videoAdapter.refreshLoadingView(myViewHolder, item);
                                            }else{
                                                // An empty or null album becomes a one-entry list
                                                // built from the item's own video and cover, so
                                                // item.secrets is never left null after a successful
                                                // response.
                                                List<PelvobexSecretPicBean> secrets = new ArrayList<>();
                                                PelvobexSecretPicBean pic = new PelvobexSecretPicBean();
                                                pic.url = item.videoCoverUrl;
                                                pic.videoAddress = item.videoUrl;
                                                secrets.add(pic);
                                                item.secrets = secrets;
                                                videoAdapter.refreshLoadingView(myViewHolder, item);
                                            }

                                        }
                                    });
                                }
                            });
                        }else if(item!=null && item.secrets!=null){
                            videoAdapter.refreshLoadingView(myViewHolder, item);
                        }
                        }
                    }
                    // Reached when the position did not change, or after the switch work, so the
                    // next comparison uses this page.
                    currentPosition = position;
                    // Stops the prefetch check when the list is empty or the position is past the
                    // end, for example a position of -1 after the list emptied.
                    if (statusListBeanList.size() <= 0) {
                        return;
                    }
                    if (statusListBeanList.size() <= position) {
                        return;
                    }
                    // 刷新下一批数据
                    int wLimit;
                    if(AppInfo.isQA()){
                        wLimit = 0;
                    }else{
                        wLimit = 5;
                    }
                    if (statusListBeanList.size() - position <= wLimit) {
                        // Each qualifying idle event sends a request and advances pageNo, even if
                        // an earlier request has not answered yet.
                        queryStatusList(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rvDiscover, int dx, int dy) {
            }
        });
        // Restart from page 1 with loading set to true, which clears the list and anchor IDs
        // before the fresh page is added.
        tv_rediscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo = 1;
                queryStatusList(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData messageEvent) {
        // Status update, also posted by refrshState. It changes the first item with the matching
        // userId and rebinds only that row, passing the status string as payload.
        if (messageEvent.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (statusListBeanList != null) {
                String UserId = messageEvent.map.get("userId");
                String status = messageEvent.map.get("status");
                int position = -1;
                for (int i = 0; i < statusListBeanList.size(); i++) {
                    if (statusListBeanList.get(i).userId.equals(UserId)) {
                        position = i;
                        // The status text must be numeric; parseInt throws on anything else.
                        statusListBeanList.get(i).status = Integer.parseInt(status);

                        break;
                    }
                }
                if (position != -1) {
                    videoAdapter.notifyItemChanged(position, status);
                }
            }

        } else if (messageEvent.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            if (statusListBeanList != null) {
                String UserId = messageEvent.map.get("uid");
                int position = -1;
                for (int i = 0; i < statusListBeanList.size(); i++) {
                    if (statusListBeanList.get(i).uid.equals(UserId)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    videoAdapter.notifyItemChanged(position, EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE);
                }
            }

        } else if (messageEvent.KEY.equals(EventBusBaseData.refreshFreeLinkState)) {
            if (null != videoAdapter) {
                videoAdapter.notifyDataSetChanged();
            }
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        } else if (messageEvent.KEY.equals(EventBusBaseData.getMatchCard)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        } else if (messageEvent.KEY.equals(EventBusBaseData.discoverStartPlay)) {
            if (isVisible) {
                videoAdapter.startPlay();
            } else {
                needToStartPlay = true;
            }
        } else if (messageEvent.KEY.equals(EventBusBaseData.tabShowGuide)) {
            if (isVisible && isResumed()) {
                ((HomeActivity) getActivity()).showGuard(new GuideLisentener2() {
                    @Override
                    public void failReturn() {
                        needToShowGuide = true;
                    }

                    @Override
                    public void fitstOnClick() {
                        //首次打开
                        videoAdapter.startPlay();
                    }

                    @Override
                    public void secondOnClick() {
                        videoAdapter.guideClick();
                    }
                });
            } else {
                //当前不是首页，或者还没on Resume
                needToShowGuide = true;
            }
        } else if (messageEvent.KEY.equals(EventBusBaseData.requestLinkRefreshState)) {
            if (statusListBeanList == null || null == DataHandler.reqestBeanOnlineState) {
                return;
            }
            int index = 0;
            boolean needRefresh = false;
            for (int i = 0; i < statusListBeanList.size(); i++) {
                if (TextUtils.equals(statusListBeanList.get(i).userId, DataHandler.reqestBeanOnlineState.userId)
                        && statusListBeanList.get(i).status != DataHandler.reqestBeanOnlineState.status) {
                    index = i;
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                LogUtil.loge("needRefresh", "need " + needRefresh);
                // Window of 4 either side, clipped at the ends. With 20 items and index 2, it
                // covers 0 to 6. With index 18, endIndex becomes 20 and the i < size bound limits
                // it to 14 to 19.
                int startIndex = index - 4 < 0 ? 0 : index - 4;
                int endIndex = index + 4;
                if (endIndex > statusListBeanList.size() - 1) {
                    endIndex = statusListBeanList.size();
                }
                //查上下4条状态
                List<GetUserAo> users = new ArrayList<>();
                for (int i = 0; i < statusListBeanList.size(); i++) {
                    if (i >= startIndex && i <= endIndex) {
                        GetUserAo ao = new GetUserAo();
                        ao.appId = statusListBeanList.get(i).appId;
                        ao.userId = statusListBeanList.get(i).userId;
                        users.add(ao);
                    }
                }
                // The response comes back as anchorStatusUpdate events, handled by the first
                // branch above.
                refrshState(users);//刷新接口
            }
        } else if (TextUtils.equals(messageEvent.KEY, EventBusBaseData.ReprotEvent)) {//已举报事件
            // Reported users are removed first, then playback restarts because the playing item
            // may have been one of them.
            deleteReportPerson();
            if (null != videoAdapter) {
                videoAdapter.startPlay();
            }
        }
    }

    /**
     * Set when a play request arrives while the page is not visible; consumed and cleared by the
     * next setUserVisibleHint(true).
     */
    private boolean needToStartPlay = false;
    /**
     * Set when a guide could not be shown. onHiddenChanged and onResume clear it before showing,
     * and failReturn sets it again.
     */
    private boolean needToShowGuide = false;

    @Override
    public void lazyInit(View rootView) {

        initVideoView();
        pageNo = 1;
        queryStatusList(false);
    }

    /**
     * Last value from onHiddenChanged. A hidden page pauses playback in both the player state
     * listener and the preload startPlay path.
     */
    private boolean isHidden;
    /**
     * Last value passed to setUserVisibleHint, including the forced values from onPause and
     * onResume.
     */
    private boolean isVisible;
    /**
     * True between onPause and onResume, and used with isHidden to pause playback that starts off
     * screen.
     */
    private boolean isBackground;

    /**
     * @param hidden 隐藏状态的切换
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        LogUtil.loge("OkHttpResult", "onHiddenChanged=" + hidden);

        if (isVisible && null != rvDiscover && null != rvDiscover.getAdapter() && rvDiscover.getAdapter().getItemCount() > 0) {//当前页面显示
            View view = snapHelper.findSnapView(layoutManager);
            if (null != view) {
                if (null != rvDiscover) {
                    RecyclerView.ViewHolder holder = rvDiscover.getChildViewHolder(view);
                    if (null != holder && holder instanceof ListVideoAdapter.MyViewHolder) {
                        ListVideoAdapter.MyViewHolder myViewHolder = (ListVideoAdapter.MyViewHolder) holder;
                        videoAdapter.setUserVisibleHint(!hidden, myViewHolder);
                    }
                }
            }
            if (needToShowGuide) {
                // Cleared before showing so the guide is not queued twice; failReturn re-arms it.
                needToShowGuide = false;

                //展示引导

                ((HomeActivity) getActivity()).showGuard(new GuideLisentener2() {
                    @Override
                    public void failReturn() {
                        needToShowGuide = true;
                    }

                    @Override
                    public void fitstOnClick() {
                        //首次打开
                        videoAdapter.startPlay();
                    }

                    @Override
                    public void secondOnClick() {
                        videoAdapter.guideClick();
                    }
                });
            }
        }
    }

    /**
     * For each item, looks for a room entry with the same uid, stores its room details in the
     * shared anchorInRoomMap keyed by uid text, and rebinds the whole list even when no rooms
     * matched.
     */
    private void updateList() {
        if (null == videoAdapter) {
            return;
        }
        if (null != roomBeanList && roomBeanList.size() > 0) {
            for (int i = 0; i < videoAdapter.getItemCount(); i++) {
                // The adapter's items are compared by uid text against each RoomBean uid converted
                // with String.valueOf.
                String userId = videoAdapter.getItemByIndex(i).uid;
                for (RoomBean anchor : roomBeanList) {
                    if (userId.equals(String.valueOf(anchor.uid))) {//在房间中
                        // continue, not break: another entry with the same uid may still carry a
                        // usable roomId. Empty text and the literal "null" are both treated as no
                        // room.
                        if (TextUtils.isEmpty(anchor.roomId) || TextUtils.equals(anchor.roomId, "null")) {
                            continue;
                        }
                        AnchorInRoomStatus bean = new AnchorInRoomStatus();
                        bean.needPassword = anchor.needPassword + "";
                        bean.type = anchor.type + "";
                        bean.appId = anchor.appId;
                        bean.userId = anchor.userId;
                        bean.uid = anchor.uid + "";
                        bean.roomId = anchor.roomId;
                        bean.roomMode = anchor.roomMode + "";
                        bean.ownerAppId = anchor.ownerAppId + "";
                        bean.ownerUserId = anchor.ownerUserId + "";
                        bean.mixCardDenied = anchor.mixCardDenied;
                        DataHandler.anchorInRoomMap.put(anchor.uid + "", bean);
                        // Only the first usable room per item is stored.
                        break;
                    }
                }
            }
        }
        videoAdapter.notifyDataSetChanged();
    }


    private void initVideoView() {
        // Sets the player config through the static VideoViewManager with the Ijk player factory,
        // before any VideoView is built here.
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(config);
        mVideoView = new VideoView(getActivity());
        mVideoView.setRenderViewFactory(CustomRenderViewFactory.create());
        mController = new TikTokController(getActivity());
        mVideoView.setVideoController(mController);
        // Whenever playback reaches PLAYING while this feed is not what the user sees, the adapter
        // is told to pause. That covers another activity on top, another tab or choice item
        // selected, or this page backgrounded or hidden.
        mVideoView.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {   //播放状态
                switch (playState) {
                    case BaseVideoView.STATE_IDLE:
                        break;
                    case BaseVideoView.STATE_PLAYING:
                        if (null == AppManager.getAppManager().getTopActivity()) {
                            return;
                        }
                        // Compares the top activity's class name as text, so renaming or moving
                        // HomeActivity changes this result.
                        if (AppManager.getAppManager().getTopActivity().getClass().getName().equals("com.obnotro.freecall.home.home.HomeActivity")) {//在HomeActivity
                            if (getParentFragment() instanceof ViewPageFragment) {
                                // This page counts as on screen only when choice item 1 is
                                // selected and the selected tab index equals the parent's
                                // discoverIndex.
                                if (DataHandler.setChoiceItem == 1 && DataHandler.setTabItem == ((ViewPageFragment) getParentFragment()).discoverIndex) {//所在tab里有此 page
                                    if (isBackground || isHidden) {
                                        videoAdapter.setUserVisibleHint(false, null);
                                    }
                                } else {
                                    if (null != videoAdapter) {
                                        videoAdapter.setUserVisibleHint(false, null);
                                    }
                                }
                            }
                        } else {//非homeActivity 虽然有可能栈有 但不现实AnchorDiscoverFragment
                            if (null != videoAdapter) {
                                videoAdapter.setUserVisibleHint(false, null);
                            }
                        }
                        break;
                    case BaseVideoView.STATE_PAUSED:
                        break;
                    default:
                }
            }
        });

        // Created here and shared with the adapter. Code that touches it before lazyInit, such as
        // deleteReportPerson, sees null.
        statusListBeanList = new ArrayList<>();
        videoAdapter = new ListVideoAdapter(getActivity(), statusListBeanList, mVideoView);

        videoAdapter.setVideoPlayListener(new ListVideoAdapter.VideoPlayListener() {
            @Override
            public void recordSecret(QueryDiscoverListBean lastItem) {
                recordSecretVideo(lastItem);
            }

            // Adapter-driven play path. Unlike the scroll-listener path below, it also preloads
            // the next URL and pauses right away when the page is not on screen.
            @Override
            public void startPlay(ListVideoAdapter.MyViewHolder viewHolder, String videoAddress, String nextUrl) {
                try {
                    mVideoView.release();
                    // A View can have only one parent, so the player is detached before being
                    // added to the new holder.
                    Utils.removeViewFormParent(mVideoView);
                    //边播边存
                    if (nextUrl != null) {
                        // Queues the next item's URL for caching, so the following page can start
                        // from cached data.
                        PreloadManager.getInstance(viewHolder.itemView.getContext())
                                .addPreloadTask(nextUrl, 0);
                    }
                    //从缓存中获取播放地址
                    String playUrl = PreloadManager.getInstance(getActivity())
                            .getPlayUrl(videoAddress);

                    String log = "  url: " + videoAddress;
                    mVideoView.setUrl(playUrl);

                    mController.addControlComponent(viewHolder.mp_video, true);
                    // Index 0 places the player underneath the holder's other children, such as
                    // overlays and buttons.
                    viewHolder.parent.addView(mVideoView, 0);
                    mVideoView.start();
                    /**
                     保证只有当前页面才能播放
                     */
                    if (isBackground || isHidden || DataHandler.setChoiceItem != 1) {
                        mVideoView.pause();
                    }
                } catch (Exception e) {

                }

            }
        });
        // Vertical and not reversed. The snap helper calls use this same instance to find the
        // current view.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvDiscover.setLayoutManager(layoutManager);
        rvDiscover.setAdapter(videoAdapter);
    }

    /**
     * Scroll-listener play path: it plays the item at position in the given holder, and returns
     * early when the adapter has no item there.
     */
    public void startPlay(ListVideoAdapter.MyViewHolder viewHolder, int position
    ) {
        try {
            mVideoView.release();
            Utils.removeViewFormParent(mVideoView);
            QueryDiscoverListBean data = videoAdapter.getItemByIndex(position);
            if (data == null) {
                return;
            }
            String playUrl = PreloadManager.getInstance(getActivity())
                    .getPlayUrl(data.videoUrl);

            String log = "     position: " + position + "  url: " + playUrl;
            mVideoView.setUrl(playUrl);

            mController.addControlComponent(viewHolder.mp_video, true);
            viewHolder.parent.addView(mVideoView, 0);
            mVideoView.start();

        } catch (Exception e) {

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null)
            mVideoView.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != videoAdapter) {
            videoAdapter.onDestory();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.loge("OkHttpResult", "isVisibleToUser=" + isVisibleToUser);
        LogUtil.loge("OkHttpResult", "mixCardNum=" + DataHandler.mixCardNum);
        isVisible = isVisibleToUser;
        // Held in a try because rootView is set only in afterInject, and this may be called before
        // that.
        try {
            if (getUserVisibleHint()) { //可见时刷新卡数量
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
        if (isVisible) {
            if (null != videoAdapter) {
                if (needToStartPlay) {
                    videoAdapter.startPlay();
                    needToStartPlay = false;
                    // Returns so the deferred play is not followed by the holder hint below.
                    return;
                } else {
                    if (!videoAdapter.getIsStartPlay()) { //不是手动播放(按下右下角播放按钮而播放)
                        // The 500 ms delay gives the page time to settle before playback begins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoAdapter.startPlay();
                            }
                        }, 500);
                        return;
                    }
                }
            }
        }


        // Reached when hiding, or when visible after a manual start; the snapped holder then
        // pauses or resumes with the hint.
        if (null != videoAdapter) {
            View view = snapHelper.findSnapView(layoutManager);
            if (null != view) {
                if (null != rvDiscover) {
                    RecyclerView.ViewHolder holder = rvDiscover.getChildViewHolder(view);
                    if (null != holder && holder instanceof ListVideoAdapter.MyViewHolder) {
                        ListVideoAdapter.MyViewHolder myViewHolder = (ListVideoAdapter.MyViewHolder) holder;
                        videoAdapter.setUserVisibleHint(isVisibleToUser, myViewHolder);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMatchNum(String data) {
        String myStr = "refreshMatchCard";
        if (myStr.equals(data)) {
            if (DataHandler.mixCardNum <= 0) {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marked as background first so that the player state listener and the preload path treat
        // the page as off screen, then paused through the visibility switch.
        isBackground = true;
        setUserVisibleHint(false);
    }

    @Override
    public void onResume() {
        // Forces the page to visible, which may auto-start playback. It then refreshes the
        // first-recharge icon and shows any deferred guide, but only when the page is not hidden
        // and has items.
        super.onResume();
        isBackground = false;
        setUserVisibleHint(true);
        showFirstRecharge();
        if (null != rvDiscover && null != rvDiscover.getAdapter() && rvDiscover.getAdapter().getItemCount() > 0) {
            String log = "     onResume   isVisible = " + isVisible + "  isHidden = " + isHidden;
            if (isVisible && !isHidden && needToShowGuide) {
                needToShowGuide = false;

                //展示引导
                ((HomeActivity) getActivity()).showGuard(new GuideLisentener2() {
                    @Override
                    public void failReturn() {
                        needToShowGuide = true;
                    }

                    @Override
                    public void fitstOnClick() {
                        //首次打开
                        videoAdapter.startPlay();
                    }

                    @Override
                    public void secondOnClick() {
                        videoAdapter.guideClick();
                    }
                });
            }
        }
    }

    /**
     * Queries online status for the given users. Each match is posted as an anchorStatusUpdate
     * event and also recorded in anchorStateMap by uid, so the list update and row notify happen
     * in getPostEvent.
     */
    private void refrshState(List<GetUserAo> users) {
        if (null == users || users.size() == 0) {
            return;
        }
        GetUserOnlineStatusAo ao = new GetUserOnlineStatusAo();
        ao.users = users;
        HomeModel.getUserOnlineStatus(ao, new RetrofitCallback<List<GetUserAo>>() {
            @Override
            public void onSuccess(List<GetUserAo> userStatus) {
                if (statusListBeanList == null) {
                    return;
                }
                for (int i = 0; i < statusListBeanList.size(); i++) {
                    // For each list item, only the first matching status is used.
                    for (int k = 0; k < userStatus.size(); k++) {
                        GetUserAo status = userStatus.get(k);
                        if (TextUtils.equals(statusListBeanList.get(i).userId, status.userId)) {
                            EventBusBaseData eventBusBaseData = new EventBusBaseData();
                            eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("appId", status.appId);
                            map.put("userId", status.userId);
                            map.put("status", String.valueOf(status.status));
                            eventBusBaseData.map = map;
                            EventBus.getDefault().post(eventBusBaseData);
                            DataHandler.anchorStateMap.put(statusListBeanList.get(i).uid + "", status.status + "");
                            break;
                        }
                    }
                }
            }

        });
    }


    /**
     * Sends every loaded uid. Map entries for uids no longer in any room are removed, and a null
     * or empty result removes them all. updateList then re-adds entries from the new result.
     */
    private void queryAnchorIsInParty() {
        RoomAo ao = new RoomAo();
        ao.users = anchorIds;
        HomeModel.queryUsersRoomInfo(ao, new RetrofitCallback<List<RoomBean>>() {
            @Override
            public void onSuccess(List<RoomBean> result) {
                // Cleared even on an empty result, so updateList sees no rooms in that case.
                roomBeanList.clear();
                if (null != result && result.size() > 0) {
                    for (Integer uid : anchorIds) {
                        if (DataHandler.anchorInRoomMap.containsKey(uid + "")) {
                            boolean isStillInRoom = false;
                            for (RoomBean bean : result) {
                                if (bean.uid == uid) {
                                    isStillInRoom = true;
                                    break;
                                }
                            }
                            if (!isStillInRoom) {
                                DataHandler.anchorInRoomMap.remove(uid + "");
                            }
                        }
                    }

                    roomBeanList.addAll(result);
                } else {//没人在麦上
                    for (Integer uid : anchorIds) {
                        DataHandler.anchorInRoomMap.remove(uid + "");
                    }
                }
                updateList();
            }
        });
    }

    /**
     * Requests page pageNo and advances it immediately, so a failed page is not retried on the
     * next call. loading set to true means a full reload that clears the list first.
     */
    private void queryStatusList(boolean loading) {
        UserBaseAo ao = new UserBaseAo();
        ao.pageNo = pageNo;
        // A page size of 0 means it was never configured, so 20 is stored in the shared setting
        // and used from then on.
        if (DataHandler.num_of_discoverList == 0) {
            DataHandler.num_of_discoverList = 20;
        }
        ao.pageSize = DataHandler.num_of_discoverList;
        ao.userId = PelvobexUserModel.getUserId();
        pageNo++;
        //送审支付不展示
        IPayService iPayService = ServiceLocator.get(IPayService.class);
        // underReview is the inverse of the pay switch, and querySecretVideo also checks that
        // switch.
        ao.underReview = !iPayService.isPaySwitch();
        HomeModel.queryDiscoverList(ao, new RetrofitCallback<List<QueryDiscoverListBean>>() {
            @Override
            public void onSuccess(List<QueryDiscoverListBean> list) {

                // An empty page shows the placeholder but keeps existing items; the badge update
                // and spinner reset below still run.
                if (list == null || list.size() == 0) {
                    parent_discover.setVisibility(View.VISIBLE);
                } else {
                String log = "     = " + list.size();
                if (loading) {
                    statusListBeanList.clear();
                    anchorIds.clear();
                }
                for (int i = list.size() - 1; i >= 0; i--) {
                    // uid must be numeric for parseInt. The status is also cached by uid text in
                    // the shared anchorStateMap.
                    anchorIds.add(Integer.parseInt(list.get(i).uid));
                    DataHandler.anchorStateMap.put(list.get(i).uid, list.get(i).status + "");
                }

                parent_discover.setVisibility(View.GONE);
                // Appended first and filtered afterwards, so reported users never stay in the
                // visible list.
                statusListBeanList.addAll(list);

                deleteReportPerson();
                videoAdapter.notifyDataSetChanged();
                if (loading) {
                    // After a reload, playback is restarted through the adapter.
                    videoAdapter.startPlay();
                }
                // Room info and a secret insert follow each non-empty page; both run
                // asynchronously and rebind on their own.
                queryAnchorIsInParty();

                querySecretVideo();
                }

                if (DataHandler.mixCardNum <= 0) {
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.parent_linkcrad).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_freelink_num)).setText(String.valueOf(DataHandler.mixCardNum));
                }
                mSrf.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                mSrf.setRefreshing(false);

                parent_discover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Shows the server's message to the user before showing the placeholder.
                ToastUtils.showToast(msg);
                parent_discover.setVisibility(View.VISIBLE);
                mSrf.setRefreshing(false);
            }

            @Override
            public void onNoNetWork() {
                // No network: a fixed network-error string is shown instead of a server message.
                super.onNoNetWork();
                ToastUtils.showToastRes(R.string.str_network_error);
                parent_discover.setVisibility(View.VISIBLE);
                mSrf.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        if (null == mSrf) {
            return;
        }
        mSrf.setRefreshing(true);
        pageNo = 1;
        mSrf.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryStatusList(true);
            }
        }, 500);
    }

    private void showFirstRecharge() {
        // The first-recharge icon is visible only when both stored flags are true. The click
        // listener is set again on each onResume, which calls this method.
        if (KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstOpenCheck, false)) {
            //是否购买首冲礼包
            iv_home_first_recharge.setVisibility(KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstRechargeCombo, false) ? View.VISIBLE : View.GONE);
        } else {
            iv_home_first_recharge.setVisibility(View.GONE);
        }
        iv_home_first_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new FirstRechargePopView(getActivity()).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFirstRechargeShowEvent(String data) {
        String myStr = "payFinishFirstRecharge";
        if (myStr.equals(data)) {
            iv_home_first_recharge.setVisibility(View.GONE);
        }
    }

    /**
     * 拉秘密视频
     */
    private void querySecretVideo() {

        IPayService iPayService = ServiceLocator.get(IPayService.class);
        if(!iPayService.isPaySwitch()){ // 未送审 才展示
            return;
        }
        // 频率和位置
        String num_of_fequency_and_position = KeyValueStore.getString(getActivity(), "num_of_fequency_and_position", "");

        String log11 = "     num_of_fequency_and_position = " + num_of_fequency_and_position;

        String[] strings = num_of_fequency_and_position.split(",");
        try {

            int fequency = Integer.parseInt(strings[0]);
            int[] distanceFromCurrentPosition = new int[strings.length - 1];
            // The config is ignored unless it lists exactly N offsets.
            if(distanceFromCurrentPosition.length != fequency){
                return;
            }
            for (int i = 0; i < distanceFromCurrentPosition.length; i++) {
                distanceFromCurrentPosition[i] = Integer.parseInt(strings[i + 1]);
            }

            // 判断今天是否拉取过
            String everyDayShowSecretVideo = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowSecretVideo, "");
            String logSecretVideo = "     everyDayShowSecretVideo = " + everyDayShowSecretVideo;

            Date date = new Date();
            SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpl.format(date);
            // One stored value holds the date of the last query day. Another holds "date_[json
            // userIds]" of the secrets recorded that day. On the same day the recorded count is
            // checked against the cap; on a new day the date is saved and no cap check is made.
            if (everyDayShowSecretVideo.contains(dateStr)) {
                // 如果当天已拉过，校验countLimit
                String secretVideoIdDay = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.secretVideoIdDay, "");
                String log = "secretVideoIdDay   " + secretVideoIdDay;
                int times = 0;
                if (!TextUtils.isEmpty(secretVideoIdDay) && secretVideoIdDay.contains(dateStr)) {
                    // Only a value that splits into exactly date and JSON parts is counted;
                    // anything else counts as 0.
                    String[] split = secretVideoIdDay.split("_");
                    if (split.length == 2) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> strs = gson.fromJson(split[1], type);
                        if (strs != null) {
                            times = strs.size();
                        }
                    }
                }
                String log2 = "times  " + times + "  fequency  " + fequency;
                if(times>=fequency){// 记录超出限制
                    return;
                }
            }else{
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowSecretVideo, dateStr);
            }


            GetSecretAo getSecretAo = new GetSecretAo();
            getSecretAo.appId = AppInfo.getAppId();
            getSecretAo.userId = PelvobexUserModel.getUserId();
            // The in-memory list is used first. Otherwise today's stored list is loaded once and
            // kept in exclusionUserIds for later calls.
            if (exclusionUserIds != null) {
                getSecretAo.exclusionUserIds = exclusionUserIds;
            } else {
                // 读取历史
                Date date1 = new Date();
                SimpleDateFormat simpl1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr1 = simpl1.format(date1);
                String secretVideoIdDay = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.secretVideoIdDay, "");

                String logSecretVideoIdDay = "secretVideoIdDay   " + secretVideoIdDay;

                if (!TextUtils.isEmpty(secretVideoIdDay) && secretVideoIdDay.contains(dateStr1)) {
                    String[] split = secretVideoIdDay.split("_");
                    if (split.length == 2) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> strs = gson.fromJson(split[1], type);
                        if (strs != null) {
                            exclusionUserIds = strs;
                            getSecretAo.exclusionUserIds = exclusionUserIds;
                        }
                    }
                }

            }

            HomeModel.hitSecretVideo(getSecretAo, new RetrofitCallback<GetSecretBean>() {
                @Override
                public void onSuccess(GetSecretBean result) {
                    // No usable video schedules a retry a few items ahead instead of querying
                    // again at once.
                    if (result == null || result.videos == null || result.videos.size() <= 0) {
                        repeatQuerySecret();
                        return;
                    }

                    // 计算插入位置
                    // ① 获取插入位置
                    // ② 插入数据
                    int times = 0;
                    String secretVideoIdDay = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.secretVideoIdDay, "");

                    if (!TextUtils.isEmpty(secretVideoIdDay)) {
                        Date date = new Date();
                        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
                        String dateStr = simp.format(date);
                        if (secretVideoIdDay.contains(dateStr)) {
                            String[] split = secretVideoIdDay.split("_");
                            if (split.length == 2) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> strs = gson.fromJson(split[1], type);
                                if (strs != null) {
                                    times = strs.size();
                                }
                            }
                        }

                    }
                    // The offset is chosen by today's count. Past the end of the offsets it stays
                    // 0, which inserts at currentPosition itself.
                    int position = 0;
                    if (distanceFromCurrentPosition.length > times) {
                        position = distanceFromCurrentPosition[times];
                    }
                    String log = "     1111   currentPosition = " + currentPosition + "  position = " + position;
                    // The insert index must be inside the current list. With 10 items,
                    // currentPosition 7 and offset 5, index 12 is out of range and the result is
                    // dropped.
                    if (currentPosition + position >= videoAdapter.getItemCount()) {
                        return;
                    }
                    QueryDiscoverListBean queryDiscoverListBean = new QueryDiscoverListBean();
                    queryDiscoverListBean.appId = result.appId;
                    queryDiscoverListBean.userId = result.userId;
                    queryDiscoverListBean.uid = result.uid;
                    queryDiscoverListBean.headImg = result.headImg;
                    queryDiscoverListBean.nickName = result.nickName;
                    queryDiscoverListBean.age = result.age;
                    queryDiscoverListBean.status = result.status;
                    queryDiscoverListBean.price = result.price;
                    queryDiscoverListBean.profile = result.profile;
                    queryDiscoverListBean.tag = result.tag;
                    queryDiscoverListBean.flagUrl = result.flagUrl;
                    queryDiscoverListBean.regionName = result.regionName;
                    queryDiscoverListBean.city = result.city;
                    // The first returned video becomes the feed video. All returned videos become
                    // the item's secrets, so the album fetch in the scroll listener is skipped for
                    // it.
                    queryDiscoverListBean.videoUrl = result.videos.get(0).videoUrl;
                    queryDiscoverListBean.videoCoverUrl = result.videos.get(0).coverUrl;

                    List<PelvobexSecretPicBean> items = new ArrayList<>();
                    for (GetSecretBean.VideoInfo bean : result.videos) {
                        PelvobexSecretPicBean pic = new PelvobexSecretPicBean();
                        pic.videoAddress = (bean.videoUrl);
                        pic.url = (bean.coverUrl);
                        items.add(pic);
                    }
                    queryDiscoverListBean.secrets = items;
                    // Marks the item so that leaving it in the scroll listener calls
                    // recordSecretVideo.
                    queryDiscoverListBean.isSecret = true;

                    statusListBeanList.add(currentPosition + position, queryDiscoverListBean);
                    videoAdapter.notifyItemInserted(currentPosition + position);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    repeatQuerySecret();
                }

                @Override
                public void onException(Throwable throwable) {
                    super.onException(throwable);
                    repeatQuerySecret();
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    repeatQuerySecret();
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Schedules a retry by flagging a later item. Leaving that item makes the scroll listener
     * query again. For example, interval 3 at currentPosition 10 flags index 12, and nothing is
     * flagged if that index does not exist yet.
     */
    private void repeatQuerySecret() {
        try {
            // 在之后第X个视频时重试
            if (interval == 0) {
                // The interval comes from app config text; a parse failure is swallowed and
                // interval stays 0, so the read is tried again next time.
                interval = Integer.parseInt(PelvobexAppConfigHelper.getVaueByKey("secret_repeat_query_interval"));
            }
            String logcc = "   2222222    interval = " + interval;
            if (currentPosition + interval - 1 < statusListBeanList.size()) {
                statusListBeanList.get(currentPosition + interval - 1).needToQuerySecret = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Records a viewed secret anchor once per userId. Today's date and the full exclusion list are
     * saved together, which feeds both the daily cap count and the exclusion list, and then the
     * next secret is queried.
     */
    private void recordSecretVideo(QueryDiscoverListBean lastItem) {
        if (exclusionUserIds == null) {
            exclusionUserIds = new ArrayList<>();
        }
        if (exclusionUserIds.contains(lastItem.userId)) {
            return;
        }
        exclusionUserIds.add(lastItem.userId);

        //记录
        Date date = new Date();
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpl.format(date);
        // Overwrites the stored record with the whole in-memory list, so its size is the count
        // compared against the cap.
        KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.secretVideoIdDay, dateStr + "_" + new Gson().toJson(exclusionUserIds));

        //重新拉取
        querySecretVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAnchorInfo(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
        LogUtil.loge("OkHttpResult", "anchorLimitFansLevelBean = " + new Gson().toJson(anchorLimitFansLevelBean));
        if (anchorLimitFansLevelBean == null || TextUtils.isEmpty(anchorLimitFansLevelBean.userId)) {
            return;
        }
        String userId = anchorLimitFansLevelBean.userId;
        if (statusListBeanList == null || statusListBeanList.size() == 0) {
            return;
        }
        int position = -1;
        for (int i = statusListBeanList.size() - 1; i >= 0; i--) {
            if (statusListBeanList.get(i).userId.equals(userId)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            QueryDiscoverListBean queryDiscoverListBean = statusListBeanList.get(position);
            queryDiscoverListBean.linkMinMinutes = anchorLimitFansLevelBean.linkMinMinutes;
            queryDiscoverListBean.linkFansLevel = anchorLimitFansLevelBean.linkFansLevel;
            videoAdapter.notifyItemChanged(position, queryDiscoverListBean);
        }

    }

    /**
     * Checks whether the current user follows this anchor and sets the like button on the holder
     * views captured at request time. Following hides the button. Not following shows it, or makes
     * it INVISIBLE, keeping its space, while the animated head background is showing.
     */
    private void queryLikeRelation(String appId, String userId, ImageView iv_like, SVGAImageView svga_head_bg) {
        QueryLikeRelationAo ao = new QueryLikeRelationAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.anchorAppId = appId;
        ao.anchorUserId = userId;
        HomeModel.checkFollowRelation(ao, new RetrofitCallback<QueryLikeRelationBean>() {
            @Override
            public void onSuccess(QueryLikeRelationBean result) {
                if(null == result){
                    return;
                }
                if (result.followRelation) {
                    iv_like.setVisibility(View.GONE);
                }else{
                    if(svga_head_bg.getVisibility() == View.VISIBLE){
                        iv_like.setVisibility(View.INVISIBLE);

                    }else{
                        iv_like.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
