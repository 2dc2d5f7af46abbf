/*
 * Binds a list of SearchUserBean results to a RecyclerView, with a footer row whose look follows a
 * load state, and a placeholder mode. In placeholder mode the adapter reports six fake rows and
 * binds nothing to them. Otherwise it reports one row per user plus a trailing footer. Each user
 * row shows avatar, name, level, unread count, online dot, party badge and location, and a tap
 * either enters the user's room or opens the user's page. setLoadState and setFake change the
 * shared state and notify the view, while setLoadStateWithoutNotify leaves redrawing to the
 * caller.
 */
package com.obnotro.freecall.home.home.search;

import android.app.Activity;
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

import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.service.room.RoomService;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 1; //普通Item View
    private final int TYPE_FOOTER = 2; //底部FootView
    public static final int TYPE_FAKE = 3; //占位View
    /**
     * Footer states, read when the footer row is bound.
     */
    public static final int LOADING = 1; //正在加载中
    public static final int LOADING_COMPLETE = 2; //加载完成
    public static final int LOADING_END = 3; //加载到底
    /**
     * Starts as LOADING_COMPLETE, so a new footer shows neither the spinner nor the end text.
     */
    private int loadState = LOADING_COMPLETE;
    private boolean isFake = false; // 先显示占位图,还是显示真实数据

    private Activity activity;
    private List<SearchUserBean> dataList;

    /**
     * Keeps the caller's list and activity; the list is read on every count and bind, so the
     * caller must notify after changing it.
     */
    public SearchUserAdapter(List<SearchUserBean> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    /**
     * 刷新加载更多的状态
     */
    public void setLoadState(int loadstate) {
        loadState = loadstate;
        // The footer is the last position, so only that row is rebound; for example, 3 users give
        // 4 rows and row 3 is refreshed.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Stores the state only; the footer shows it the next time it is bound.
     */
    public void setLoadStateWithoutNotify(int loadstate) {
        loadState = loadstate;
    }

    /**
     * Example: with 3 users the count is 4, the extra row being the footer; with isFake set it is
     * 6 whatever the list holds.
     */
    @Override
    public int getItemCount() {
        if (isFake){
            return 6;
        }
        return dataList.size() + 1; //最后添加一个FootView
    }

    @Override
    public int getItemViewType(int position) {
        if (isFake){
            return TYPE_FAKE;
        }

        // The last position is the footer and every earlier position is a user row.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Under a GridLayoutManager the footer spans a full row while user and fake rows take one cell
     * each; other layout managers are left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是footView则占满一行,否则占一个格子.
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
            // A null entry or placeholder mode leaves the row unbound.
            final SearchUserBean item = dataList.get(position);
            if (item == null || isFake) {
                return;
            }

            ImageUtils.loadCirceImage(itemHolder.iv_head_pic, item.headImg);
            itemHolder.tv_name.setText(item.nickName);

            if (item.grade != null && item.role == 3) {
                itemHolder.iv_level.setVisibility(View.VISIBLE);
                itemHolder.iv_level.setUserLevel(item.grade);
            } else {
                itemHolder.iv_level.setVisibility(View.GONE);
            }

            // Unread counts are taken from DataHandler.anchorUnReadMessageMap, keyed by the uid as
            // a string, and overwrite the bean's count; the stored value must parse as an int.
            if (DataHandler.anchorUnReadMessageMap.containsKey(item.uid + "")) {
                item.unReadMessageCount = Integer.parseInt(DataHandler.anchorUnReadMessageMap.get(item.uid + ""));
            }

            if (item.unReadMessageCount > 0) {
                itemHolder.tv_unread_message.setVisibility(View.VISIBLE);
                itemHolder.tv_unread_message.setText(item.unReadMessageCount + "");
            } else {
                itemHolder.tv_unread_message.setVisibility(View.GONE);
            }

            // Status 0 and 4 show the online dot, 1 busy and 2 offline; any other value leaves the
            // background as it was.
            int status = item.status;
            if (status == 0){
                itemHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            }else if(status == 1){
                itemHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
            }else if(status == 2){
                itemHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
            }else if(status == 4){
                itemHolder.view_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            }


            // The party badge image is loaded on every bind, but its row is shown only when the
            // user has a room ID.
            WebpUtils.loadLocalResImage(R.drawable.icon_in_party, itemHolder.iv_in_party);
            if (!TextUtils.isEmpty(item.roomId)) {
                itemHolder.ll_in_party.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ll_in_party.setVisibility(View.GONE);
            }

            // The separator is visible with both region and city, gone with neither, and
            // invisible, keeping its space, with only one of them.
            if (!TextUtils.isEmpty(item.regionName) && !TextUtils.isEmpty(item.city)) {
                itemHolder.view_between_city.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(item.regionName) && TextUtils.isEmpty(item.city)) {
                itemHolder.view_between_city.setVisibility(View.GONE);
            } else {
                itemHolder.view_between_city.setVisibility(View.INVISIBLE);
            }

            // No region hides both the flag and the country text; a region with a flag URL shows
            // both; a region without one shows the text only.
            if (TextUtils.isEmpty(item.regionName)){
                itemHolder.iv_country.setVisibility(View.GONE);
                itemHolder.tv_country.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(item.flagUrl)) {
                itemHolder.iv_country.setVisibility(View.VISIBLE);
                itemHolder.tv_country.setVisibility(View.VISIBLE);
                itemHolder.tv_country.setText(item.getRegionName());
                ImageUtils.loadImgThumb(itemHolder.iv_country, item.flagUrl);
            } else {
                itemHolder.iv_country.setVisibility(View.GONE);
                itemHolder.tv_country.setVisibility(View.VISIBLE);
                itemHolder.tv_country.setText(item.getRegionName());
            }

            if (TextUtils.isEmpty(item.city)) {
                itemHolder.tv_city.setVisibility(View.GONE);
            } else {
                itemHolder.tv_city.setVisibility(View.VISIBLE);
                itemHolder.tv_city.setText(item.city);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user in a room enters that room, passing whether needPassword equals 1;
                    // otherwise the user's personal page opens.
                    if (!TextUtils.isEmpty(item.roomId)) {
                        ServiceLocator.getService(RoomService.class).enterRoom(activity, item.roomId, 1, item.needPassword == 1 ? true : false);

                    } else {
                        ActivityMgr.startPersonalPage(activity,item.userId,false,item.appId,"SearchUserListAdapter");
                    }
                }
            });

        } else if (holder instanceof FootViewHolder ) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // LOADING shows the spinner, LOADING_COMPLETE hides it but keeps its space, and
            // LOADING_END replaces it with the no-more text.
            switch (loadState) {
                case LOADING: //正在加载
                    footHolder.pbLoading.setVisibility(View.VISIBLE);
                    footHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: //加载完成
                    footHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END: //加载到底
                    footHolder.pbLoading.setVisibility(View.GONE);
                    footHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof FakeHolder) {
            //占位视图无需绑定数据
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout: user item, refresh footer or fake item.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_user_item, parent, false);
            return new RecyclerViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }

        if (viewType == TYPE_FAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_user_item_fake, parent, false);
            return new FakeHolder(view);
        }
        return null;
    }

    //普通布局
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public UserLevelView iv_level;
        public ImageView iv_head_pic, iv_country;
        public TextView tv_unread_message, tv_name, tv_country, tv_city;
        public View view_between_city,view_onlie;
        public CamdyImageView iv_in_party;
        public LinearLayout ll_in_party;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView =itemView;
            iv_level = itemView.findViewById(R.id.list_item_user_level);
            iv_head_pic = (ImageView) itemView.findViewById(R.id.iv_head_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            view_onlie = (View) itemView.findViewById(R.id.view_onlie);
            tv_unread_message = (TextView) itemView.findViewById(R.id.tv_unread_message);
            view_between_city = itemView.findViewById(R.id.view_between_city);
            tv_country = itemView.findViewById(R.id.tv_country);
            iv_country = itemView.findViewById(R.id.iv_country);
            tv_city = itemView.findViewById(R.id.tv_city);
            iv_in_party = itemView.findViewById(R.id.iv_in_party);
            ll_in_party = itemView.findViewById(R.id.ll_in_party);
        }
    }

    //底部FootView布局
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvNomore = (TextView) itemView.findViewById(R.id.tv_no_more);
        }
    }

    //占位布局
    public class FakeHolder extends RecyclerView.ViewHolder {

        public FakeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Switching mode changes both the item count and the view types, so the whole list is redrawn.
     */
    public void setFake(boolean fake){
        isFake = fake;
        notifyDataSetChanged();
    }
}
