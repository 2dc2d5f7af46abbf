/*
 * Shows a list of PK rooms followed by one footer row that reports paging state. The adapter keeps
 * its own copy of the room list, filled by the constructor and replaced by updateData. The count
 * is always one more than the rooms, with the footer in the last position. listType decides
 * whether each row's button invites the room or agrees to that room's invitation. The button
 * routes to the matching callback of the listener set through setOnItemChildClickListener.
 * Load-state setters change what the footer shows.
 */
package com.obnotro.app.room.rook_pk.adapter;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomPkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "RoomPkListAdapter";
    private List<RoomPkListBean> roomPkListBeanList;
    private onItemChildClickListener onItemChildClickListener;

    /**
     * 0 邀请另一个房间
     * 其他 同意另一个房间的邀请
     */
    private int listType;

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter. A null list gives an empty list, which still shows the footer.
     */
    public RoomPkListAdapter(List<RoomPkListBean> roomPkListBeanList, int listType) {
        this.roomPkListBeanList = new ArrayList<>();
        if (roomPkListBeanList != null) {
            this.roomPkListBeanList.addAll(roomPkListBeanList);
        }
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. Three rooms give a count of 4, with the footer at position
        // 3.
        return roomPkListBeanList != null ? roomPkListBeanList.size() + 1 : 0;
    }

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. Every earlier position maps straight to a room at
        // the same index.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // With a grid, the footer spans the whole row while each room takes one cell. Other
            // layout managers are left untouched.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 如果当前是footer的位置，那么该item占据整行，正常情况下占据1个单元格
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Room rows index the list by position directly, which is valid because the footer is last
        // and never reaches this branch.
        if (holder instanceof RecyclerViewHolder) {
            ((RecyclerViewHolder) holder).bindData(roomPkListBeanList.get(position));
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = ((FootViewHolder) holder);
            // A loadState other than the three constants leaves the footer views as they were.
            switch (loadState) {
                case LOADING: //正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE://加载完成
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END://  加载结束（手动触底，后面不在更新了）
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_pk_choose_item_layout, parent, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_action;
        public TextView tv_name;

        public TextView tv_number;
        public ImageView ivAvatar;

        public LinearLayout friendsLayout;

        public RecyclerViewHolder(View view) {
            super(view);
            tv_action = view.findViewById(R.id.pk_room_action);
            ivAvatar = view.findViewById(R.id.pk_room_choose_thumb);
            tv_name = view.findViewById(R.id.pk_room_name);
            tv_number = view.findViewById(R.id.pk_room_number);
            friendsLayout = view.findViewById(R.id.pk_choose_firends_layout);
        }

        public void bindData(RoomPkListBean item) {
            // Loads the cover with a corner radius of 10. A null title is shown as empty text, and
            // the online count is shown as a number.
            ImageUtils.loadImgRadios(ivAvatar, item.getCover(), 10);
            tv_name.setText(item.getTitle() != null ? item.getTitle() : "");
            tv_number.setText(String.valueOf(item.getOnlineUserNum()));

            //是否是朋友关系
            friendsLayout.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
            // listType 0 labels the button "invite"; any other value labels it "agree". The click
            // handler makes the same split.
            if (listType == 0) {
                tv_action.setText(AppContextHolder.getContext().getString(R.string.str_invite));
            } else {
                tv_action.setText(AppContextHolder.getContext().getString(R.string.str_agree));
            }
            // A fresh listener is set on each bind, so a recycled row never acts for its old item.
            // The adapter's listener is read at click time, and clicks are ignored while none is
            // set.
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        //邀请回调
                        if (listType == 0) {
                            onItemChildClickListener.invite(item);
                        } else {
                            //同意回调
                            onItemChildClickListener.agree(item);
                        }
                    }
                }
            });
        }
    }

    public interface onItemChildClickListener {
        public void invite(RoomPkListBean item);

        public void agree(RoomPkListBean item);
    }

    //footview 的状态，初始为加载完成
    private int loadState = LOADING_COMPLETE;
    //正在加载
    public static final int LOADING = 1;
    //加载完成
    public static final int LOADING_COMPLETE = 2;
    //加载到底
    public static final int LOADING_END = 3;

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvNomore = view.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // Rebinds only the footer row, the last position, so the room rows are not redrawn.
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadStateWithoutNotify(int loadState) {
        // Stores the state without a refresh. The footer shows it only on its next bind, such as
        // after updateData.
        this.loadState = loadState;
    }

    public void setOnItemChildClickListener(RoomPkListAdapter.onItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void updateData(List<RoomPkListBean> dataList) {
        // Replaces the contents in place, and a null list leaves only the footer. A full data-set
        // change is signalled, so every row, footer included, rebinds.
        roomPkListBeanList.clear();
        if (dataList != null) {
            roomPkListBeanList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }
}
