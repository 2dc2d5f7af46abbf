/*
 * Drives a RecyclerView grid of users, where each row shows an image, name, affinity number,
 * status dot and in-party badge, followed by one footer row that shows the paging state. The owner
 * keeps the bound list and calls setLoadState, setLoadStateWithoutNotify or setFake; in fake mode
 * six placeholder rows replace both the data rows and the footer. Partial rebinds carry a String
 * payload that either refreshes the in-party badge from DataHandler.anchorInRoomMap or only
 * repaints the status dot. Tapping a row enters a room, opens a video pager or opens a personal
 * page. The call button runs a chain of checks and dialogs that ends in goLive or beforeGoLive,
 * which start the call through ServiceLocator.
 */
package com.obnotro.freecall.home.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import app.core.common.listener.AnchorLinkResultListener;
import lib.core.base.callback.DoneCallback;
import app.core.common.listener.FansRecordBeanListener;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.DensityUtils;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PopWindowHelper;
import com.obnotro.freecall.home.home.data.QueryOnlineCPBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe  在线CP列表适配器
 */

public class OnlineCPListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;// 底部FootView

    /**
     * Footer states kept in loadState. TYPE_FAKE is compared only with view types, so sharing the
     * value 3 with LOADING_END never mixes the two.
     */
    public static final int LOADING = 1;//正在加载状态
    public static final int LOADING_COMPLETE = 2;//加载完成状态
    public static final int LOADING_END = 3;//加载到底状态
    public static final int TYPE_FAKE = 3;//占位项

    public RequestOptions requestOptions = new RequestOptions();

    /**
     * Read only when the footer is bound, so a change shows only after that row is rebound.
     */
    private int loadState = LOADING_COMPLETE;// 当前加载状态，默认为加载完成

    /**
     * The list is shared with the caller and never copied. The caller must call a notify method
     * after changing it, because getItemCount reads its size directly.
     */
    private List<QueryOnlineCPBean> dataList;

    private OnAdapterListener mOnListener;

    /**
     * While true, every row is a placeholder, and getItemCount ignores dataList.
     */
    private boolean isFake = false;

    private Activity activity;

    public OnlineCPListAdapter(List<QueryOnlineCPBean> datas, OnAdapterListener onAdapterListener,Activity activity) {
        this.activity = activity;
        this.dataList = datas;
        this.mOnListener = onAdapterListener;
        // The image options combine the CenterCrop transform with a 6dp RoundedCorners transform; 6dp is 18px on a
        // 3x-density screen.
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(AppContextHolder.getContext(), 6.0f)));
    }

    @Override
    public int getItemCount() {
        // In normal mode the footer is always the extra last row. For example, 4 entries give a
        // count of 5, with positions 0–3 as items and position 4 as the footer; an empty list
        // gives 1, which is the footer alone.
        return isFake ? 6 : dataList.size() + 1;
    }

    /**
     * Returns null for the footer position or any index outside the list. With 4 entries, position
     * 4 (the footer) and position -1 both give null.
     */
    public String getItemUid(int position) {
        if(dataList != null && dataList.size() > position && position >= 0) {
            return dataList.get(position).uid;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFake){
            return TYPE_FAKE;
        }
        // The last position is the footer, so with an empty list position 0 is the footer and no
        // item row is created.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; other layout managers are left as they are.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer fills the whole row and each item takes one cell. With a span
                    // count of 2, the footer gets 2 and each item gets 1.
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read and
        // the rest of the row stays as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Any failure here, such as a non-numeric payload, a non-String payload or a holder
            // that is not an item row, is caught and ignored, so the row keeps its old look.
            try {
                RecyclerViewHolder h = (RecyclerViewHolder) holder;
                QueryOnlineCPBean item = dataList.get(position);
                String type = (String) payloads.get(0);
                if (type.equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    if(DataHandler.anchorInRoomMap.containsKey(item.uid)){
                        h.ll_in_party.setVisibility(View.VISIBLE);
                    }else{
                        h.ll_in_party.setVisibility(View.GONE);
                    }
                } else {
                    //收到消息只更改状态
                    item.status = Integer.parseInt(type);
                    // Users who are not VIP always see status 0, whatever the payload says. For
                    // example, a payload of "2" still leaves the online dot in place.
                    if (!PelvobexUserModel.isVip()){
                        item.status = 0;
                    }
                    switch (item.status) {
                        case 0://在线
                            h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                            break;
                        case 1://忙碌
                            h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
                            break;
                        case 2://离线
                            h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
                            break;
                        // Codes 0 and 4 use the same dot. Any other code, such as 3, leaves the
                        // current background unchanged.
                        case 4:
                            h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                            break;
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Fake and footer holders take the branches further down. The item is fetched only for
        // real rows, because in fake mode positions can go past dataList.
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder h = (RecyclerViewHolder) holder;
            final QueryOnlineCPBean item = dataList.get(position);
            if (item == null || isFake){
                return;
            }

            ImageUtils.loadCirceImage(h.iv_head_pic, item.headImg);

            h.tv_name.setText(item.nickName);

            //亲密度
            h.tv_qinmi.setText(String.valueOf(item.affinity));

            // Registers the user's name and image with IRongIMService before opening the
            // conversation, so the chat screen has them.
            h.iv_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(item.uid, item.nickName, item.headImg);

                    ServiceLocator.getService(IRongIMService.class).startConversation(AppManager.getAppManager().getTopActivity(),item.uid, item.nickName);
                }
            });
            h.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If this check returns true, the call starts at once and skips the fan-level
                    // checks below.
                    if(CallStrategy.Companion.getFreeCardByCallStrategy("CPList",item.price,item.uid)){
                        goLive(item);
                        return;
                    }
                    // The service reports the per-minute value and the fan level needed for this
                    // user. A level of 0 or less means there is no requirement, and goLive is
                    // called directly, which skips beforeGoLive's flag check.
                    ServiceLocator.getService(PelvobexService.class).fansLevelCompare(item.userId, item.appId, new AnchorLinkResultListener() {
                        @Override
                        public void onAnchorLink(int coinPerMinutes, int fansLevel) {
                            if (fansLevel <= 0){
                                //对方无粉丝等级限制
                                item.linkMinMinutes = coinPerMinutes;
                                goLive(item);
                            }else {
                                //对方有粉丝等级
                                ServiceLocator.getService(PelvobexService.class).queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), item.userId, item.appId, 0, new FansRecordBeanListener() {
                                    @Override
                                    public void getRecordBean(QueryFansRecordBean queryFansRecordBeans) {
                                        // A user who is not yet a fan gets a join dialog first.
                                        // Its callback continues into beforeGoLive with the same
                                        // per-minute value.
                                        if (queryFansRecordBeans.isNotFans()){
                                            //还不是粉丝
                                            ServiceLocator.getService(RoomService.class).getJoinBecomeFansDialog(AppContextHolder.getContext(),item.userId,item.appId,
                                                    () -> beforeGoLive(item, coinPerMinutes)).show();
                                        }else {
                                            //已经是粉丝,比对等级
                                            if (queryFansRecordBeans.fansLevel < fansLevel){
                                                //粉丝等级不足
                                                //去赠送礼物页面
                                                ServiceLocator.getService(PelvobexService.class).getFansLevelSendGiftDialog
                                                        (AppManager.getAppManager().getTopActivity(),PelvobexUserModel.getUserId(),item.userId,item.appId,
                                                                () -> beforeGoLive(item, coinPerMinutes)).show();
                                                return;
                                            }
                                            //粉丝等级满足要求
                                            //去视频通话
                                            beforeGoLive(item, coinPerMinutes);
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            });

            // Status is forced to 0 on the shared bean for users who are not VIP, matching the
            // payload path.
            if (!PelvobexUserModel.isVip()){
                item.status = 0;
            }
            //视频状态
            if (TextUtils.isEmpty(item.videoUrl)) {
                h.iv_real_video.setVisibility(View.GONE);
            }else {
                h.iv_real_video.setVisibility(View.VISIBLE);
            }
            //在线状态
            switch (item.status) {
                case 0://在线
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                    break;
                case 1://忙碌
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
                    break;
                case 2://离线
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
                    break;
                case 4:
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            }

            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, h.iv_in_party);
            // The badge uses item.uid as the key into the shared in-room map, as the payload
            // rebind does.
            if(DataHandler.anchorInRoomMap.containsKey(item.uid)){
                h.ll_in_party.setVisibility(View.VISIBLE);
            }else{
                h.ll_in_party.setVisibility(View.GONE);
            }

            //显示亲密度弹窗
            if (position == 0){
                h.iv_question.setVisibility(View.VISIBLE);
                h.viewbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopWindowHelper.showQinmiPopWindow(h.iv_question);
                    }
                });
            }else {
                h.iv_question.setVisibility(View.GONE);
            }
            h.iv_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopWindowHelper.showQinmiPopWindow(h.iv_question);
                }
            });

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose id is in the in-room map enters that room; the last argument is
                    // true when needPassword is "1". If the map holds the key but has no room id,
                    // the tap does nothing.
                    if(DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                        AnchorInRoomStatus status = DataHandler.anchorInRoomMap.get(item.getId());
                        if(status != null  && !TextUtils.isEmpty(status.roomId)){
                            ServiceLocator.getService(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), status.roomId, 1, status.needPassword.equals("1"));
                        }
                    }else{
                        // For a VIP viewer and a user who has a video, opens
                        // VideoViewPagerActivity with a one-element list serialized as JSON under
                        // "list" and the same entry under "nowItem". It then records the source in
                        // DataHandler.statusFrom.
                        if (!TextUtils.isEmpty(item.videoUrl) && PelvobexUserModel.isVip()){
                            QueryStatusListBean queryStatusListBean = new QueryStatusListBean();
                            queryStatusListBean.userId = item.userId;
                            queryStatusListBean.uid = item.getId();
                            queryStatusListBean.headImg = item.cover;
                            queryStatusListBean.appId = item.appId;
                            List<QueryStatusListBean> queryStatusListBeans = new ArrayList<>();
                            queryStatusListBeans.add(queryStatusListBean);
                            Intent intent = new Intent(AppManager.getAppManager().getTopActivity(),VideoViewPagerActivity.class);
                            intent.putExtra("nowItem",new Gson().toJson(queryStatusListBean));
                            intent.putExtra("list",new Gson().toJson(queryStatusListBeans));
                            AppManager.getAppManager().getTopActivity().startActivity(intent);
                            DataHandler.statusFrom = "CPListAdapter";
                            return;
                        }
                        // Used when there is no room and no playable video, or when the viewer is
                        // not VIP.
                        ActivityMgr.startPersonalPage(AppManager.getAppManager().getTopActivity(),item.userId,false,item.appId,"CPListAdapter");
                    }
                }
            });

            h.ll_in_party.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorInRoomStatus status = DataHandler.anchorInRoomMap.get(item.getId());
                    if(status != null  && !TextUtils.isEmpty(status.roomId)){
                        // Unlike the row tap, this uses the Activity given to the constructor
                        // rather than the top activity.
                        ServiceLocator.getService(RoomService.class).enterRoom(activity, status.roomId, 1, status.needPassword.equals("1"));
                    }
                }
            });

        } else if ((holder instanceof FootViewHolder)) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            // LOADING_COMPLETE uses INVISIBLE so the footer keeps its height, while LOADING_END
            // hides the spinner with GONE and shows the end text instead.
            switch (loadState) {
                case LOADING://正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END://全部加载完毕
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        }else if (holder instanceof FakeHolder){

        }

    }

    /**
     * When the stored flag is false (the default), the per-minute value is saved on the item and
     * goLive runs its dialogs. When the flag is true, the call activity opens directly without
     * goLive's dialogs and without updating linkMinMinutes. Exceptions are swallowed.
     */
    final void beforeGoLive(QueryOnlineCPBean item, int coinPerMinutes){
        try{
            if(!KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.callNeverNotify,false))
            {
                item.linkMinMinutes = coinPerMinutes;
                goLive(item);
                return;
            }
            ServiceLocator.getService(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
        }catch (Exception e)
        {

        }

    }

    /**
     * Two steps run in order: the keep dialog, then the notify popup. When a step's method returns
     * false, the next step runs at once. Otherwise it runs from that step's DoneCallback, so the
     * call starts either way.
     */
    final void goLive(QueryOnlineCPBean item) {
        if(!ServiceLocator.getService(RoomService.class).showCallKeepDialog(AppManager.getAppManager().getTopActivity(), new DoneCallback() {
            @Override
            public void finishDone() {
                if(!ServiceLocator.getService(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), item.price, item.linkMinMinutes, item.headImg, item.nickName, new DoneCallback() {
                    @Override
                    public void finishDone() {
                        // The source tag and user info are set right before the call activity
                        // opens, so the call screen can read them.
                        DataHandler.goLiveActivityFrom = "OnlineCpListAdapter";
                        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(item.uid,item.nickName,item.headImg);
                        ServiceLocator.getService(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                    }
                }))
                {
                    DataHandler.goLiveActivityFrom = "OnlineCpListAdapter";
                    ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(item.uid,item.nickName,item.headImg);
                    ServiceLocator.getService(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                }
            }
        })) {

            // Same notify-then-start sequence as inside the callback above, used when the keep
            // dialog method returns false.
            if(!ServiceLocator.getService(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), item.price, item.linkMinMinutes, item.headImg, item.nickName, new DoneCallback() {
                @Override
                public void finishDone() {
                    DataHandler.goLiveActivityFrom = "OnlineCpListAdapter";
                    ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(item.uid,item.nickName,item.headImg);
                    ServiceLocator.getService(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                }
            })) {
                DataHandler.goLiveActivityFrom = "OnlineCpListAdapter";
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(item.uid,item.nickName,item.headImg);
                ServiceLocator.getService(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each value that getItemViewType returns has its own layout here.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cp_list_item, viewGroup, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_refresh_footer, viewGroup, false);
            return new FootViewHolder(view);
        } else if (viewType == TYPE_FAKE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cp_list_fake_item, viewGroup, false);
            return new FakeHolder(view);
        }
        return null;
    }

    /**
     * Stored by the constructor, but none of the shown code calls it.
     */
    public interface OnAdapterListener {

        void onItemClick(int pos, QueryOnlineCPBean xChatOnLineLikeEntity);

        void upToTop();
    }

    /**
     * Both the item count and every view type change, so the whole data set is redrawn.
     */
    public void setFake(boolean isFake){
        this.isFake = isFake;
        notifyDataSetChanged();
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // In normal mode the last position is the footer, so only that row rebinds. In fake mode
        // it is the sixth placeholder, which shows no state.
        notifyItemChanged(getItemCount() - 1);
    }

    //仅设置状态
    public void setLoadStateWithoutNotify(int loadState) {
        // The footer keeps its old look until something else rebinds it, such as a later notify or
        // scrolling it back into view.
        this.loadState = loadState;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the base class field with the same view, so both names refer to the inflated row.
         */
        public View itemView;
        public View viewbg;//监听
        public ImageView iv_head_pic;
        public TextView tv_name;
        public ImageView iv_message;
        public ImageView iv_call;
        /**
         * Its background drawable alone shows the status; the payload rebind updates only this
         * view and ll_in_party.
         */
        public View view_onlie;
        public TextView tv_qinmi;//亲密度
        public ImageView iv_question;//气泡
        public ImageView iv_real_video;
        public CamdyImageView iv_in_party;
        /**
         * Container of the in-party badge; it is shown or hidden as a whole and opens the room
         * when tapped.
         */
        public LinearLayout ll_in_party;

        public RecyclerViewHolder(View view) {
            super(view);

            this.itemView = view;

            viewbg = itemView.findViewById(R.id.viewbg);

            iv_head_pic = itemView.findViewById(R.id.iv_head_pic);

            tv_name = itemView.findViewById(R.id.tv_name);

            iv_message = itemView.findViewById(R.id.iv_message);

            iv_call = itemView.findViewById(R.id.iv_call);

            view_onlie = itemView.findViewById(R.id.view_onlie);

            tv_qinmi = itemView.findViewById(R.id.tv_qinmi);

            iv_question = itemView.findViewById(R.id.iv_question);

            iv_real_video = itemView.findViewById(R.id.iv_real_video);

            iv_in_party = itemView.findViewById(R.id.iv_in_party);
            ll_in_party = itemView.findViewById(R.id.ll_in_party);

        }
    }

    /**
     * Holder for placeholder rows. It keeps no child views, because fake rows are never bound to
     * data.
     */
    public class FakeHolder extends RecyclerView.ViewHolder{
        public FakeHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * 上拉加载更多
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View itemView) {
            super(itemView);

            // Both views are toggled only by the loadState switch in onBindViewHolder.
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvNomore = (TextView) itemView.findViewById(R.id.tv_no_more);
        }
    }
}
