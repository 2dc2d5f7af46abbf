/*
 * Shows rooms as cards with one footer row after them that reports the load-more state, or, in
 * fake mode, six placeholder rows instead. getItemCount and getItemViewType both use the isFake
 * flag and the rule that the last position is the footer. onCreateViewHolder inflates one layout
 * per view type, and onBindViewHolder fills it. On a GridLayoutManager the footer spans the whole
 * row. The caller owns and edits the room list and must notify the adapter; setLoadState refreshes
 * only the last row, while setFake redraws everything.
 */
package com.obnotro.freecall.home.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.RoomListFlagView;
import com.obnotro.freecall.home.R;

import java.util.List;

/**
 * @Description 房间列表展示适配器
 */
public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's later edits show up once the adapter is
     * notified.
     */
    private List<RoomBean> dataList;
    private OnAdapterListener mOnListener;
    private Context mContext;
    /**
     * View types returned by getItemViewType; TYPE_FAKE is public so callers can compare against
     * it.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    public static final int TYPE_FAKE = 3;

    /**
     * Footer states read by onBindViewHolder; any other value leaves the footer views as they
     * were.
     */
    public static final int LOADING = 1;//正在加载
    public static final int LOADING_COMPLETE = 2;//加载完成
    public static final int LOADING_END = 3;//加载到底
    private int loadState = LOADING_COMPLETE;
    /**
     * When true, the room list is ignored for counting, view types and click handling.
     */
    private boolean isFake = false;
    private boolean useNum = false;

    public RoomListAdapter(Context context, List<RoomBean> data, OnAdapterListener listener, boolean useNum) {
        mContext = context;
        dataList = data;
        mOnListener = listener;
        this.useNum = useNum;
    }

    @Override
    public int getItemCount() {
        if (isFake) {
            // Fixed number of placeholders, no matter how many rooms are loaded.
            return 6;
        }
        // One extra slot for the footer: 3 rooms give 4 items (0–2 rooms, 3 footer), and an empty
        // list still gives 1, the footer alone.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFake) {
            return TYPE_FAKE;
        }
        // With a count of 4, position 3 gives 3 + 1 == 4, so it is the footer.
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
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every column so it sits on its own full-width row; rooms
                    // and placeholders take one column each.
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Caches the views of room_layout_room_list_item so binding does not search the layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, iv_body_bg, iv_room_pk, iv_country_img, iv_room_lock;
        public TextView title, number, owner, tv_dating_room_tag, tv_chat_room_tag, tv_cp_room_tag,tv_close;
        public CamdyImageView ivLiving;
        // 房间装饰
        public ImageView iv_decoration,iv_avatar_close_bg;
        public RoomListFlagView img_flag;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            iv_room_pk = itemView.findViewById(R.id.iv_room_pk);
            iv_body_bg = itemView.findViewById(R.id.iv_body_bg);
            thumb = itemView.findViewById(R.id.iv_room_thumb);
            title = itemView.findViewById(R.id.tv_room_title);
            owner = itemView.findViewById(R.id.tv_room_owner);
            tv_dating_room_tag = itemView.findViewById(R.id.tv_dating_room_tag);
            tv_cp_room_tag = itemView.findViewById(R.id.tv_cp_room_tag);
            tv_chat_room_tag = itemView.findViewById(R.id.tv_chat_room_tag);
            number = itemView.findViewById(R.id.tv_online_number);
            ivLiving = itemView.findViewById(R.id.iv_living_gif);
            iv_room_lock = itemView.findViewById(R.id.iv_room_lock);
            iv_country_img = itemView.findViewById(R.id.iv_country_img);
            img_flag = itemView.findViewById(R.id.room_list_flag);
            iv_decoration = itemView.findViewById(R.id.room_list_item_decoration);
            tv_close = itemView.findViewById(R.id.tv_close);
            iv_avatar_close_bg = itemView.findViewById(R.id.iv_avatar_close_bg);
        }
    }

    /**
     * Footer row: a progress bar while loading and a "no more" text at the end.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvNomore = itemView.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * Placeholder row with nothing to bind.
     */
    public class FakeHolder extends RecyclerView.ViewHolder {

        public FakeHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolder) {
            RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
            // Row position equals list index because the footer comes after all rooms.
            RoomBean bean = dataList.get(position);
            // A null entry skips all binding, so the recycled views keep whatever they showed
            // before.
            if (bean != null && !isFake) {
                // 设置pk的标识
                if (bean.inPk || bean.inLuckyWheel) {
                    holder.iv_room_pk.setVisibility(View.VISIBLE);
                    if (bean.inPk) {
                        holder.iv_room_pk.setImageResource(R.drawable.iv_room_pk);
                    } else {
                        holder.iv_room_pk.setImageResource(R.drawable.iv_room_luckwheel_new);
                    }
                } else {
                    holder.iv_room_pk.setVisibility(View.GONE);
                }
                ImageUtils.loadImgThumbWithDefault(holder.thumb, bean.cover, R.drawable.create_room_icon);
                holder.title.setText(bean.title);

                // 设置房间标示
                if (bean.type == 0) {
                    holder.tv_chat_room_tag.setText("Chat");
                } else if (bean.type == 1) {
                    holder.tv_chat_room_tag.setText("Dating");
                } else if (bean.type == 2) {
                    holder.tv_chat_room_tag.setText("CP");
                }

                // Status 2 uses the close background and the tv_close overlay, and hides the tags,
                // the live icon and the count.
                if (bean.status == 2) {

                    holder.iv_body_bg.setBackgroundResource(R.drawable.iv_close_room_item_bg);
                    holder.tv_dating_room_tag.setVisibility(View.GONE);
                    holder.tv_cp_room_tag.setVisibility(View.GONE);
                    holder.tv_chat_room_tag.setVisibility(View.GONE);
                    holder.ivLiving.setVisibility(View.GONE);
                    holder.number.setVisibility(View.GONE);
                    holder.iv_avatar_close_bg.setVisibility(View.VISIBLE);
                    holder.tv_close.setVisibility(View.VISIBLE);

                } else {

                    holder.ivLiving.setVisibility(View.VISIBLE);
                    holder.number.setVisibility(View.VISIBLE);
                    holder.iv_avatar_close_bg.setVisibility(View.GONE);
                    holder.tv_close.setVisibility(View.GONE);

                    // The room type picks the background, which tag is visible and the live icon.
                    // Heat above 0 loads the animated on-line image through WebpUtils; otherwise a
                    // static off-line image is used. Every type other than 1 and 2 gets the chat
                    // style.
                    if (bean.type == 1) {

                        holder.iv_body_bg.setBackgroundResource(R.drawable.iv_dating_room_item_bg);
                        holder.tv_dating_room_tag.setVisibility(View.VISIBLE);
                        holder.tv_cp_room_tag.setVisibility(View.GONE);
                        holder.tv_chat_room_tag.setVisibility(View.GONE);

                        if (bean.heat > 0) {
                            WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_dating, holder.ivLiving);
                        } else {
                            holder.ivLiving.setImageResource(R.drawable.room_list_off_line_dating);
                        }

                    } else if (bean.type == 2) {

                        holder.iv_body_bg.setBackgroundResource(R.drawable.iv_cp_room_item_bg);
                        holder.tv_cp_room_tag.setVisibility(View.VISIBLE);
                        holder.tv_dating_room_tag.setVisibility(View.GONE);
                        holder.tv_chat_room_tag.setVisibility(View.GONE);

                        if (bean.heat > 0) {
                            WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_cp, holder.ivLiving);
                        } else {
                            holder.ivLiving.setImageResource(R.drawable.room_list_off_line_cp);
                        }

                    } else {

                        holder.iv_body_bg.setBackgroundResource(R.drawable.iv_chat_room_item_bg);
                        holder.tv_dating_room_tag.setVisibility(View.GONE);
                        holder.tv_cp_room_tag.setVisibility(View.GONE);
                        holder.tv_chat_room_tag.setVisibility(View.VISIBLE);

                        if (bean.heat > 0) {
                            WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_chat, holder.ivLiving);
                        } else {
                            holder.ivLiving.setImageResource(R.drawable.room_list_off_line_chat);
                        }

                    }

                }

                // An announcement is shown in place of the owner's name; the literal text "null"
                // counts as no announcement.
                if (!TextUtils.isEmpty(bean.announcement) && !TextUtils.equals("null", bean.announcement)) {
                    holder.owner.setText(String.valueOf(bean.announcement));
                } else {
                    holder.owner.setText(bean.userName);
                }

                // The count is set even when status 2 has hidden it.
                holder.number.setText(String.valueOf(bean.heat));
                //是否需要密码
                if (bean.isNeedPwd()) {
                    holder.iv_avatar_close_bg.setVisibility(View.VISIBLE);
                    holder.iv_room_lock.setVisibility(View.VISIBLE);
                } else {
                    if (bean.status != 2) {
                        holder.iv_avatar_close_bg.setVisibility(View.GONE);
                    }
                    holder.iv_room_lock.setVisibility(View.GONE);
                }

                //国家
                if (!TextUtils.isEmpty(bean.nationalFlag) && !TextUtils.equals("null", bean.nationalFlag)) {
                    holder.iv_country_img.setVisibility(View.VISIBLE);
                    ImageUtils.loadImgThumb(holder.iv_country_img, bean.nationalFlag);
                } else {
                    holder.iv_country_img.setVisibility(View.GONE);
                }

                //装饰
                List<RoomBean.PropDetailsBean> propDetails = bean.propDetails;
                // Only the first prop is used; its URL and the decoration view are passed to
                // ImageUtils.toHorizontalMirror.
                if (propDetails != null && propDetails.size() > 0) {
                    holder.iv_decoration.setVisibility(View.GONE);
                    RoomBean.PropDetailsBean propBean = bean.propDetails.get(0);
                    ImageUtils.toHorizontalMirror(mContext, propBean.propUrl,
                            holder.iv_decoration);
                } else {

                    holder.iv_decoration.setVisibility(View.GONE);
                    // 添加官方/自己房间标识
                    if (bean.official) {

                        holder.img_flag.setVisibility(View.GONE);
                        holder.img_flag.setBitmapDrawable(R.drawable.room_list_flag_hayya,
                                AppContextHolder.getContext().getString(R.string.app_name));

                    } else if (TextUtils.equals(bean.userId, PelvobexUserModel.getUserId())) {

                        holder.img_flag.setVisibility(View.GONE);
                        holder.img_flag.setBitmapDrawable(R.drawable.room_list_flag_mine,
                                AppContextHolder.getContext().getString(R.string.str_mine));

                    } else {
                        holder.img_flag.setVisibility(View.GONE);
                    }

                }
            }

        } else if (viewHolder instanceof FootViewHolder) {
            FootViewHolder holder = (FootViewHolder) viewHolder;
            // LOADING shows the spinner. LOADING_COMPLETE makes it INVISIBLE so the row keeps its
            // height. LOADING_END removes it and shows the "no more" text.
            switch (loadState) {
                case LOADING:
                    holder.pbLoading.setVisibility(View.VISIBLE);
                    holder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    holder.pbLoading.setVisibility(View.INVISIBLE);
                    holder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    holder.pbLoading.setVisibility(View.GONE);
                    holder.tvNomore.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (viewHolder instanceof FakeHolder) {

        }
        // position is captured at bind time. Room rows report that position and bean through
        // onItemClick. The footer, placeholders and an empty list call upToTop instead; `position
        // < getItemCount() - 1` is what excludes the footer.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnListener) {
                    if (!isFake && position < getItemCount() - 1 && dataList != null && !dataList.isEmpty()) {
                        mOnListener.onItemClick(position, dataList.get(position));
                    } else {
                        mOnListener.upToTop();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only the three types that getItemViewType returns are inflated here.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.room_layout_room_list_item,
                            viewGroup, false);
            return new RecyclerViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_refresh_footer, viewGroup, false);
            return new FootViewHolder(itemView);
        } else if (viewType == TYPE_FAKE) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_room_list_fake_item, viewGroup, false);
            return new FakeHolder(itemView);
        }
        return null;
    }

    /**
     * Callbacks for taps: a room tap, or a tap on any non-room row.
     */
    public interface OnAdapterListener {
        void onItemClick(int posison, RoomBean bean);

        void upToTop();
    }

    /**
     * Switching fake mode changes the count and every view type, so the whole list is redrawn.
     */
    public void setFake(boolean fake) {
        isFake = fake;
        notifyDataSetChanged();
    }

    //底部加载更多提示设置
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    //底部加载更多提示设置，先不刷新
    public void setLoadStateWithoutNotify(int loadState) {
        this.loadState = loadState;
    }
}
