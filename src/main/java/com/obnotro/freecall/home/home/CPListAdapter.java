/*
 * Lists CP partners (FindSweetiesBean) in a RecyclerView. The data rows are followed by one footer
 * row that shows the load-more state, and a fake mode replaces everything with six placeholder
 * rows. The view type decides which holder is created and how wide a row is in a grid, where the
 * footer takes the full width. Full binds set up the name, intimacy, online dot, in-party badge
 * and click routes. Payload rebinds update either the badge or the online dot. Shared state lives
 * in DataHandler: anchorInRoomMap is read, and goLiveActivityFrom and statusFrom are written. A
 * user who is not VIP always sees state 0.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.DensityUtils;
import app.service.ServiceLocator;
import app.core.common.listener.FinishDoneCallback;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PopWindowHelper;
import com.obnotro.freecall.home.home.data.FindSweetiesBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the CP list. Data rows come from dataList and are followed by one footer row.
 */
public class CPListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer load states. LOADING shows the spinner. LOADING_COMPLETE hides both footer views,
     * keeping the spinner's space. LOADING_END shows the no-more text.
     */
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Fake mode uses this view type for every row. It shows a placeholder layout with no bound
     * data.
     */
    public static final int TYPE_FAKE = 3;
    private OnAdapterListener mOnListener;
    private int loadState = LOADING_COMPLETE;
    /**
     * When true, this flag overrides both the item count and the view type for every position.
     */
    private boolean isFake = false;
    /**
     * This is the caller's list itself, so caller changes appear after a notify call.
     */
    private List<FindSweetiesBean> dataList;
    public RequestOptions requestOptions=new RequestOptions();
    public CPListAdapter(List<FindSweetiesBean> list, OnAdapterListener onListener) {
        dataList = list;
        mOnListener = onListener;
       // transform returns new options, so the result is reassigned. Images get a center crop and
       // then 6dp rounded corners, converted to pixels for the current context.
       requestOptions= requestOptions.transform(new CenterCrop(),
               new RoundedCorners(DensityUtils.dipToPx(AppContextHolder.get(),6)));
    }

    @Override
    public int getItemCount() {
        if(isFake){
            // Fake mode always shows six placeholder rows, whatever the data holds.
            return 6;
        }
        // The extra slot is the footer, so an empty list still gives a count of 1.
        return dataList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if(isFake){
            return TYPE_FAKE;
        }
        // The last position is the footer. For example, 3 items give a count of 4, so position 3
        // is the footer.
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
        // The span lookup is set only for a GridLayoutManager. The footer takes the full span so
        // it sits on its own row; with a span count of 2 the footer returns 2 and other rows
        // return 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder helper, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            try {

                // A footer position fails here on the cast or on the list index. The empty catch
                // then leaves the row untouched.
                RecyclerViewHolder holder = (RecyclerViewHolder) helper;
                FindSweetiesBean bean = dataList.get(position);
                // The in-room event only toggles the badge. Any other payload is parsed as a
                // numeric state string; for example "2" selects the offline dot. A non-numeric
                // string throws and is swallowed by the catch.
                if ((payloads.get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    if(DataHandler.anchorInRoomMap.containsKey(bean.uid)){
                        holder.ll_in_party.setVisibility(View.VISIBLE);
                    }else{
                        holder.ll_in_party.setVisibility(View.GONE);
                    }

                }else{
                    // The parsed state is written back into the bean, so later full binds show the
                    // same state.
                    bean.state = Integer.parseInt((String) payloads.get(0));
                    // Users who are not VIP always see state 0, the same rule the full bind
                    // applies.
                    if (!PelvobexUserModel.isVip()) {
                        bean.state = 0;
                    }

                    // States 0 and 4 use the online dot, 1 uses busy and 2 uses offline. Any other
                    // value leaves the recycled view's previous background.
                    if (bean.state == 0) {
                        holder. view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                    } else if (bean.state == 1) {
                        holder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
                    } else if (bean.state == 2) {
                        holder. view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
                    } else if (bean.state == 4) {
                        holder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                    }
                }


            } catch (Exception e) {
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three known ones makes this return null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cp_list_item, parent, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        else if (viewType == TYPE_FAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cp_list_fake_item, parent, false);
            return new FakeHolder(view);
        }
        return null;
    }


    /**
     * 改变加载  状态
     */
    public void setFake(boolean isFakeLoad) {
        // A full refresh is needed because the count switches between 6 and the data size plus
        // one.
        isFake = isFakeLoad;
        notifyDataSetChanged();
    }
    /**
     * 改变加载  状态
     */
    public void setLoadState(int state) {
        loadState = state;
        // Only the last position, the footer, is refreshed. In fake mode that last position is the
        // sixth placeholder row.
        notifyItemChanged(getItemCount() - 1);
    }
    /**
     * 改变加载  状态
     */
    public void setLoadStateWithoutNotify(int state) {
        // The new state appears only the next time the footer is bound, for example after
        // notifyDataSetChanged.
        loadState = state;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder h = (RecyclerViewHolder) holder;

            FindSweetiesBean item = dataList.get(position);
            // A null item leaves the holder showing whatever it was last bound with.
            if (item != null && !isFake) {
                ImageUtils.loadCirceImage(h.iv_head_pic,item.headImg);
                h.tv_name.setText(item.nickname);
                h.tv_qinmi.setText(String.valueOf(item.affinity));
                h.iv_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The peer's name and avatar are registered before the conversation opens,
                        // so the chat screen can show them.
                        ServiceLocator.get(IRongIMService.class).setUserInfoProvider(item.uid,item.nickname,item.headImg);
                        ServiceLocator.get(IRongIMService.class).startConversation(AppManager.getAppManager().getTopActivity(),item.uid,item.nickname);
                    }
                });
                h.iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If showCallKeepDialog returns true, the call continues in its finishDone
                        // callback; if false, it goes straight to the notify pop.
                        // showCallNotifyPop works the same way, so all four paths end in the same
                        // three steps that start the live activity.
                        if (ServiceLocator.get(RoomService.class).showCallKeepDialog(AppManager.getAppManager().getTopActivity(), new FinishDoneCallback() {
                            @Override
                            public void finishDone() {
                                if (ServiceLocator.get(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), item.price, item.linkMinMinutes, item.headImg, item.nickname, new FinishDoneCallback() {
                                    @Override
                                    public void finishDone() {
                                        // The source marker is set before goLiveActivity is
                                        // called, and user info is registered first.
                                        DataHandler.goLiveActivityFrom="CpListAdapter";
                                        ServiceLocator.get(IRongIMService.class).setUserInfoProvider(item.uid,item.nickname,item.headImg);
                                        ServiceLocator.get(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                                    }
                                })) {
                                } else {
                                    DataHandler.goLiveActivityFrom="CpListAdapter";
                                    ServiceLocator.get(IRongIMService.class).setUserInfoProvider(item.uid,item.nickname,item.headImg);
                                    ServiceLocator.get(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                                }
                            }
                        })) {

                        } else {
                            if (ServiceLocator.get(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), item.price, item.linkMinMinutes, item.headImg, item.nickname, new FinishDoneCallback() {
                                @Override
                                public void finishDone() {
                                    DataHandler.goLiveActivityFrom="CpListAdapter";
                                    ServiceLocator.get(IRongIMService.class).setUserInfoProvider(item.uid,item.nickname,item.headImg);
                                    ServiceLocator.get(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                                }
                            })) {

                            } else {
                                DataHandler.goLiveActivityFrom="CpListAdapter";
                                ServiceLocator.get(IRongIMService.class).setUserInfoProvider(item.uid,item.nickname,item.headImg);
                                ServiceLocator.get(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), item.uid, "FromMySelfCall");
                            }
                        }
                    }
                });
                // The forced state is written into the item itself, so the payload path and later
                // binds agree.
                if (!PelvobexUserModel.isVip()) {
                    item.state = 0;
                }
                // The real-video icon is shown only when the item has a video URL.
                if (TextUtils.isEmpty(item.videoUrl)) {
                    h.iv_real_video.setVisibility(View.GONE);
                }else {
                    h.iv_real_video.setVisibility(View.VISIBLE);
                }
                if (item.state == 0) {
                    h. view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                } else if (item.state == 1) {
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
                } else if (item.state == 2) {
                    h. view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
                } else if (item.state == 4) {
                    h.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
                }
                // The badge image is loaded for every row, even rows where the badge stays hidden.
                WebpUtils.loadLocalResImage(R.drawable.icon_in_party,h.iv_in_party);
                if(DataHandler.anchorInRoomMap.containsKey(item.uid)){
                    h.ll_in_party.setVisibility(View.VISIBLE);
                }else{
                    h.ll_in_party.setVisibility(View.GONE);
                }
                // Only the first row shows the question icon and also binds the background tap to
                // the same intimacy popup.
                if (position == 0) {
                    h.iv_question.setVisibility(View.VISIBLE);
                    h.viewbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopWindowHelper.showQinmiPopWindow(h.iv_question);
                        }
                    });

                }else{
                    h.iv_question.setVisibility(View.GONE);
                }
                // This listener is set on every row, including rows where the icon is hidden.
                h.iv_question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopWindowHelper.showQinmiPopWindow(h.iv_question);
                    }
                });
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Room status is checked at click time. An anchor in a room opens that
                        // room, and the tap returns even when roomId is empty.
                        if(DataHandler.anchorInRoomMap.containsKey(item.uid)){
                            AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(item.uid);
                            if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.roomId)) {
                                ServiceLocator.get(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), anchorInRoomStatus.roomId, 1, anchorInRoomStatus.needPassword.equals("1"));
                            }
                            return ;
                        }
                        // A user who is not VIP, or an item with no video, gets the personal page.
                        // Otherwise a QueryStatusListBean is built from four fields of the item
                        // and sent to the pager as nowItem and as a one-element list.
                        if (TextUtils.isEmpty(item.videoUrl) || !PelvobexUserModel.isVip() ){
                            ActivityMgr.startPersonalPage(AppManager.getAppManager().getTopActivity(), item.userId, false,item.appId,"CPListAdapter");
                        }else{
                            QueryStatusListBean queryStatusListBean =new QueryStatusListBean();
                            queryStatusListBean.userId=item.userId;
                            queryStatusListBean.uid=item.uid;
                            queryStatusListBean.headImg=item.headImg;
                            queryStatusListBean.appId=item.appId;
                            List<QueryStatusListBean> list=new ArrayList<>();
                            list.add(queryStatusListBean);
                            Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                            intent.putExtra("nowItem", new Gson().toJson(queryStatusListBean));
                            intent.putExtra("list", new Gson().toJson(list));
                            AppManager.getAppManager().getTopActivity().startActivity(intent);
                            DataHandler.statusFrom="CPListAdapter";
                        }
                    }
                });

            }

        } else if (holder instanceof FootViewHolder) {
            // A loadState outside the three constants leaves the footer views as they were.
            FootViewHolder h = (FootViewHolder) holder;
            //根据加载状态更改FooterVIewHolder的UI
            switch (loadState) {
                case LOADING_COMPLETE:
                    h.pbLoading.setVisibility(View.INVISIBLE);
                    h.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING:
                    h.pbLoading.setVisibility(View.VISIBLE);
                    h.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    h.pbLoading.setVisibility(View.GONE);
                    h.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else if (holder instanceof FakeHolder) {

        }

    }
    /**
     * Placeholder rows keep no view references, and binding them does nothing.
     */
    public class FakeHolder extends RecyclerView.ViewHolder {
        public FakeHolder(View view) {
            super(view);
        }
    }
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvNomore = view.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * Holds each item row's views, found once when the holder is created. The itemView field holds
     * the same view passed to the base class.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public View viewbg;
        public ImageView iv_head_pic;
        public ImageView iv_message;
        public ImageView iv_call;
        public ImageView iv_real_video;
        public View view_onlie;
        public TextView tv_name;
        public ImageView iv_question;
        public TextView tv_qinmi;
        public LinearLayout ll_in_party;
        public CamdyImageView iv_in_party;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.viewbg = itemView.findViewById(R.id.viewbg);
            this.iv_head_pic = itemView.findViewById(R.id.iv_head_pic);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.iv_message = itemView.findViewById(R.id.iv_message);
            this.iv_call = itemView.findViewById(R.id.iv_call);
            this.view_onlie = itemView.findViewById(R.id.view_onlie);
            this.tv_qinmi = itemView.findViewById(R.id.tv_qinmi);
            this.iv_question = itemView.findViewById(R.id.iv_question);
            this.iv_real_video = itemView.findViewById(R.id.iv_real_video);
            this.iv_in_party = itemView.findViewById(R.id.iv_in_party);
            this.ll_in_party = itemView.findViewById(R.id.ll_in_party);

        }
    }

    /**
     * Callbacks supplied in the constructor: an item click with its position and bean, and a
     * request to scroll back to the top.
     */
    public interface OnAdapterListener {
        void onItemClick(int position, FindSweetiesBean videoConfig);//点击事件

        void upToTop();//回到顶部
    }
}
