/*
 * Drives a RecyclerView of user search results that ends in a footer row showing loading progress
 * or an end-of-list note, and also has a placeholder mode that shows six fixed skeleton rows.
 * getItemCount and getItemViewType together set the row layout: in placeholder mode every row is
 * the fake type, otherwise the list entries come first and one extra position at the end is the
 * footer. The owner switches modes with setFake and reports paging progress with setLoadState,
 * which refreshes only the last position. Binding reads the shared unread-count and in-room maps
 * in DataHandler, and a tap on a row opens a room, a profile page or a video pager depending on
 * that data.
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

import app.service.ServiceLocator;

import com.google.gson.Gson;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for placeholder rows; it is compared only against view types, never against
     * loadState, so sharing the value 3 with LOADING_END does not mix them up.
     */
    public static final int TYPE_FAKE = 3;
    /**
     * Values for loadState, read only when the footer row is bound.
     */
    public static final int LOADING = 1; //正在加载
    public static final int LOADING_COMPLETE = 2; //加载完成
    public static final int LOADING_END = 3;//加载到底了
    private final int TYPE_ITEM = 1;//普通布局
    private final int TYPE_FOOTER = 2;//脚布局
    /**
     * Starting at LOADING_COMPLETE means the first footer shows an invisible progress bar and no
     * end text, so it still takes up its height.
     */
    private int loadState = LOADING_COMPLETE;//默认2

    /**
     * When true, dataList is ignored for counting and every row is a placeholder.
     */
    private boolean isFake = false;
    /**
     * Stored as given, so changes the owner makes to this list show on the next bind; outside
     * placeholder mode it must not be null, because getItemCount calls size() on it.
     */
    private List<SearchUserBean> dataList;
    private Activity activity;

    public SearchResultAdapter(List<SearchUserBean> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Normal mode adds one position for the footer, so an empty list still gives 1 row (the
        // footer alone); placeholder mode always gives 6, whatever the data holds.
        return isFake ? 6 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFake) {
            return TYPE_FAKE;
        }
        // The footer is always the last position: with 4 users getItemCount is 5, so position 4
        // gets TYPE_FOOTER and positions 0 to 3 get TYPE_ITEM.
        if (position + 1 == getItemCount()) { //最后一个，应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid needs span sizes; with a linear manager each row already fills the width.
        RecyclerView.LayoutManager mananger = recyclerView.getLayoutManager();
        if (mananger instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) mananger);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With a span count of 2, user rows take one cell each while the footer takes
                // both, so it sits alone on its own line.
                @Override
                public int getSpanSize(int position) {
                    /**
                     * position是从0开始索引的，
                     * 如果当前是footView的话占满一整行
                     */
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {

            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // User rows only occur at positions below dataList.size(), because the footer takes
            // the last position, so this index is within the list.
            final SearchUserBean item = dataList.get(position);
            if (item == null || isFake)
                return;
            ImageUtils.loadCirceImage(recyclerViewHolder.iv_head_pic,item.headImg);
            recyclerViewHolder.tv_name.setText(item.nickName);

            // The level badge shows only for role 3 with a grade; the else branch hides it so a
            // recycled view does not keep the badge of an earlier user.
            if (item.grade != null && item.role == 3) {
                recyclerViewHolder.iv_level.setVisibility(View.VISIBLE);
                recyclerViewHolder.iv_level.setUserLevel(item.grade);
            } else {
                recyclerViewHolder.iv_level.setVisibility(View.GONE);
            }
            // The shared map is keyed by uid as a string and holds the count as a string; when an
            // entry exists it overwrites the bean's count, so a stored "5" shows a badge of 5, and
            // a non-numeric value makes parseInt throw NumberFormatException.
            if (DataHandler.anchorUnReadMessageMap.containsKey("" + item.uid)) {
                item.unReadMessageCount = Integer.parseInt(DataHandler.anchorUnReadMessageMap.get("" + item.uid));
            }
            if (item.unReadMessageCount > 0) {
                recyclerViewHolder.tv_unread_message.setVisibility(View.VISIBLE);
                recyclerViewHolder.tv_unread_message.setText(item.unReadMessageCount + "");
            } else {
                recyclerViewHolder.tv_unread_message.setVisibility(View.GONE);
            }

            // Status 0 and 4 share the online dot, 1 uses the busy dot and 2 the offline dot.
            if (item.status == 0) {
                recyclerViewHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            } else if (item.status == 1) {
                recyclerViewHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
            } else if (item.status == 2) {
                recyclerViewHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
            } else if (item.status == 4) {
                recyclerViewHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            }

            // The in-party image is loaded on every bind; the container's visibility alone decides
            // whether it is seen.
            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, recyclerViewHolder.iv_in_party);
            if (DataHandler.anchorInRoomMap.containsKey("" + item.uid)) {
                recyclerViewHolder.ll_in_party.setVisibility(View.VISIBLE);
            } else {
                recyclerViewHolder.ll_in_party.setVisibility(View.GONE);
            }
            // Separator between country and city: VISIBLE when both are set, GONE when neither is,
            // and INVISIBLE when only one is, which keeps its space but draws nothing.
            if (!TextUtils.isEmpty(item.regionName) && !TextUtils.isEmpty(item.city)) {
                recyclerViewHolder. view_between_city.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(item.regionName) && TextUtils.isEmpty(item.city)) {
                recyclerViewHolder. view_between_city.setVisibility(View.GONE);
            } else {
                recyclerViewHolder. view_between_city.setVisibility(View.INVISIBLE);
            }
            // The country text shows whenever a region name exists; the flag image shows only when
            // a flag URL is also given.
            if (TextUtils.isEmpty(item.regionName)) {
                recyclerViewHolder.iv_country.setVisibility(View.GONE);
                recyclerViewHolder.tv_country.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.flagUrl)) {
                    recyclerViewHolder.iv_country.setVisibility(View.VISIBLE);
                    recyclerViewHolder. tv_country.setVisibility(View.VISIBLE);
                    recyclerViewHolder. tv_country.setText(item.getRegionName());
                    ImageUtils.loadImgThumb(recyclerViewHolder.iv_country, item.flagUrl);
                } else {
                    recyclerViewHolder.iv_country.setVisibility(View.GONE);
                    recyclerViewHolder.tv_country.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tv_country.setText(item.getRegionName());
                }
            }
            if (TextUtils.isEmpty(item.city)) {
                recyclerViewHolder. tv_city.setVisibility(View.GONE);
            } else {
                recyclerViewHolder.tv_city.setVisibility(View.VISIBLE);
                recyclerViewHolder.tv_city.setText(item.city);
            }

            // The listener captures this bind's item, and rebinding the holder replaces it, so a
            // tap always acts on the user currently shown.
            recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only role 3 users react to taps.
                    if (item.role != 3) {
                        return;
                    }
                    // Order of choice: a user found in the in-room map enters that room, with the
                    // last argument true only when needPassword is "1"; otherwise a user without a
                    // video opens the profile page; otherwise the video pager opens.
                    if (DataHandler.anchorInRoomMap.containsKey("" + item.uid)) {
                        AnchorInRoomStatus status = DataHandler.anchorInRoomMap.get("" + item.uid);
                        if (status != null && !TextUtils.isEmpty(status.roomId)) {
                            ServiceLocator.get(RoomService.class).enterRoom(activity, status.roomId, 1, status.needPassword.equals("1"));
                        }
                    } else if (TextUtils.isEmpty(item.videoUrl)) {
                        ActivityMgr.startPersonalPage(activity, item.userId, false, item.appId, "SearchUserListAdapter");
                    } else {

                        // A one-entry list makes the pager hold only this user; both the current
                        // item and the list travel as JSON strings in the intent extras.
                        QueryStatusListBean queryStatusListBean = new QueryStatusListBean();
                        queryStatusListBean.userId = item.userId;
                        queryStatusListBean.uid = item.uid + ""; // 个人uid
                        queryStatusListBean.headImg = item.headImg;
                        queryStatusListBean.appId = item.appId;

                        List<QueryStatusListBean> nowList = new ArrayList<QueryStatusListBean>();
                        nowList.add(queryStatusListBean);

                        Intent intent = new Intent(activity, VideoViewPagerActivity.class);
                        intent.putExtra("nowItem", new Gson().toJson(queryStatusListBean));
                        intent.putExtra("list", new Gson().toJson(nowList));
                        activity.startActivity(intent);
                        DataHandler.statusFrom = "SearchUserListAdapter";
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOADING_COMPLETE hides the progress bar with INVISIBLE rather than GONE, so the
            // footer keeps its height between pages.
            switch (loadState) {
                case LOADING://正在加载 的时候根据需求设定相应的显示
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE://缺省状态
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END://加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if(holder instanceof  FakeHolder) {

        }
    }


    /**
     * One holder type per view type; a view type not listed here returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_user_item, parent, false);
            return new RecyclerViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        if (viewType == TYPE_FAKE) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_search_user_item_fake, parent, false);
            return new FakeHolder(view);
        }
        return null;
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvNomore = (TextView) itemView.findViewById(R.id.tv_no_more);
        }
    }

    public class FakeHolder extends RecyclerView.ViewHolder {

        public FakeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Toggling changes both the row count and every row's type, so the whole list is refreshed
     * instead of single items.
     */
    public void setFake(boolean fake) {
        isFake = fake;
        notifyDataSetChanged();
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Only the footer depends on loadState, so only the last position is refreshed; in
        // placeholder mode that position is the sixth fake row.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Updates the footer state without a refresh; the new state appears the next time the footer
     * is bound.
     */
    public void setLoadStateWithoutNotify(int loadState) {
        this.loadState = loadState;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows ViewHolder.itemView and is set to the same view in the constructor.
         */
        public View itemView;
        public UserLevelView iv_level;
        public ImageView iv_head_pic;
        public TextView tv_name;
        public View view_onlie;
        public TextView tv_unread_message;
        public View view_between_city;
        public TextView tv_country;
        public ImageView iv_country;
        public TextView tv_city;
        public CamdyImageView iv_in_party;
        public LinearLayout ll_in_party;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_level = itemView.findViewById(R.id.list_item_user_level);
            iv_head_pic = itemView.findViewById(R.id.iv_head_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            view_onlie = itemView.findViewById(R.id.view_onlie);
            tv_unread_message = itemView.findViewById(R.id.tv_unread_message);
            view_between_city = itemView.findViewById(R.id.view_between_city);
            tv_country = itemView.findViewById(R.id.tv_country);
            iv_country = itemView.findViewById(R.id.iv_country);
            tv_city = itemView.findViewById(R.id.tv_city);
            iv_in_party = itemView.findViewById(R.id.iv_in_party);
            ll_in_party = itemView.findViewById(R.id.ll_in_party);
        }
    }

}
