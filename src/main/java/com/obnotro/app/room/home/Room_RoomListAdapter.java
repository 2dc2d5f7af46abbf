/*
 * Shows a list of rooms in a RecyclerView, followed by one extra footer row that reports load-more
 * progress. getItemCount adds one slot to the data size and getItemViewType marks that last slot
 * as the footer. onCreateViewHolder inflates a room card or a footer for each type, and
 * onBindViewHolder fills the card from a RoomBean or sets up the footer. The footer's look comes
 * from loadState, which setLoadState or setLoadStateWithoutNotify changes. Taps on a room card go
 * to the listener's onItemClick, and taps on the footer go to upToTop.
 */
package com.obnotro.app.room.home;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.RoomCoverView;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.RoomListFlagView;

import java.util.List;

public class Room_RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values accepted by setLoadState and setLoadStateWithoutNotify; the switch in
     * onBindViewHolder maps each one to a footer look, and any other value leaves the footer views
     * as they were.
     */
    public final static int LOADING = 1; // 正在加载
    public final static int LOADING_COMPLETE = 2; // 加载完成
    public final static int LOADING_END = 3; // 加载到底

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the room card layout for
     * TYPE_ITEM and the refresh footer layout for TYPE_FOOTER.
     */
    private final int TYPE_ITEM = 1;// 普通类型
    private final int TYPE_FOOTER = 2;// 脚布局类型

    // 上拉加载的状态
    private int loadState = LOADING_COMPLETE;

    private Context mContext;
    /**
     * Stored as given, not copied, so the caller changes rooms through its own list and then
     * notifies the adapter; it must not be null because getItemCount reads its size.
     */
    private List<RoomBean> dataList;
    private OnAdapterListener mOnListener;
    private boolean useNum = false;

    /**
     * The context is kept for strings and drawables used when tagging room cards.
     */
    public Room_RoomListAdapter(Context context, List<RoomBean> dataList, OnAdapterListener onListener,
            boolean useNum) {
        this.mContext = context;
        this.dataList = dataList;
        this.mOnListener = onListener;
        this.useNum = useNum;
    }

    @Override
    public int getItemCount() {
        // The footer slot is always counted, so an empty list still gives a count of 1, and that
        // single row is the footer.
        return dataList.size() + 1;// item+底部布局
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 5 rooms the count is 6, so position 5 gives
        // TYPE_FOOTER and positions 0 to 4 give TYPE_ITEM.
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
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Under a grid the footer takes the full span count, so it sits alone on its own row
            // while each room takes one column; with 2 columns and 3 rooms the rows are 2, 1, then
            // the full-width footer. The lookup is only installed if the layout manager is already
            // set when the adapter is attached.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == TYPE_FOOTER) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // Positions below the footer map straight onto dataList indexes, because the footer is
            // always the last position.
            RoomBean room = dataList.get(position);
            // A null entry skips all of the binding below, so the card keeps whatever its views
            // already hold.
            if (room != null) {

                // PK或幸运转盘标识
                if (room.inPk || room.inLuckyWheel) {
                    // When a room is in both PK and lucky wheel, the PK icon is the one shown.
                    recyclerViewHolder.iv_room_pk.setVisibility(View.VISIBLE);
                    if (room.inPk) {
                        recyclerViewHolder.iv_room_pk.setImageResource(R.drawable.iv_room_pk);
                    } else {
                        recyclerViewHolder.iv_room_pk.setImageResource(R.drawable.iv_room_luckwheel_new);
                    }
                } else {
                    recyclerViewHolder.iv_room_pk.setVisibility(View.GONE);
                }

                // The default drawable is passed to the loader along with the cover, for use when
                // the room has no cover.
                ImageUtils.loadImgThumbWithDefault(recyclerViewHolder.thumb, room.cover, R.drawable.create_room_icon);
                recyclerViewHolder.title.setText(room.title);

                // Status 2 gives the closed-card look: a close background and the close overlay
                // and text, with the live badge, tag, heat count and game views hidden.
                if (room.status == 2) {
                    recyclerViewHolder.iv_body_bg.setBackgroundResource(R.drawable.iv_close_room_item_bg);
                    recyclerViewHolder.tv_chat_room_tag.setVisibility(View.GONE);
                    recyclerViewHolder.ivLiving.setVisibility(View.GONE);
                    recyclerViewHolder.number.setVisibility(View.GONE);
                    recyclerViewHolder.gameAction.setVisibility(View.GONE);
                    recyclerViewHolder.gameSign.setVisibility(View.GONE);

                    recyclerViewHolder.iv_avatar_close_bg.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tv_close.setVisibility(View.VISIBLE);
                } else {
                    // Each view changed by the closed branch is set back here, because a recycled
                    // holder may last have shown a closed room.
                    recyclerViewHolder.iv_avatar_close_bg.setVisibility(View.GONE);
                    recyclerViewHolder.tv_close.setVisibility(View.GONE);
                    recyclerViewHolder.ivLiving.setVisibility(View.VISIBLE);
                    recyclerViewHolder.number.setVisibility(View.VISIBLE);
                    recyclerViewHolder.tv_chat_room_tag.setVisibility(View.VISIBLE);
                    // Sets the tag text, the tag colour, the card background and the live badge
                    // image from the game cover and room type.
                    recyclerViewHolder.setRoomTagByType(mContext, room);

                    // 游戏
                    recyclerViewHolder.thumb.changeHasGame(room.gameCover != null);
                    // The loader gets a non-null argument even when the room has no game cover; in
                    // that case the next line hides the sign.
                    ImageUtils.loadImg(recyclerViewHolder.gameSign, room.gameCover != null ? room.gameCover : "");
                    recyclerViewHolder.gameSign.setVisibility(room.gameCover != null ? View.VISIBLE : View.GONE);
                    // 游戏状态：-1不显示按钮，0显示加入，其他显示观看
                    if (room.ludoStatus != -1) {
                        recyclerViewHolder.gameAction.setVisibility(View.VISIBLE);
                        // Both button styles set background, text colour and text, so a recycled
                        // button never mixes the Join and Watch styles.
                        if (room.ludoStatus == 0) {
                            recyclerViewHolder.gameAction.setBackgroundResource(R.drawable.shape_11r_349eff);
                            recyclerViewHolder.gameAction.setTextColor(Color.parseColor("#FFFFFF"));
                            recyclerViewHolder.gameAction.setText("Join");
                        } else {
                            recyclerViewHolder.gameAction.setBackgroundResource(R.drawable.shape_11r_s_349eff);
                            recyclerViewHolder.gameAction.setTextColor(Color.parseColor("#349EFF"));
                            recyclerViewHolder.gameAction.setText("Watch");
                        }
                    } else {
                        recyclerViewHolder.gameAction.setVisibility(View.GONE);
                    }
                }
                // The literal text "null" counts as no announcement, just like an empty one, and
                // the owner's name is shown instead.
                if (TextUtils.isEmpty(room.announcement) || TextUtils.equals("null", room.announcement)) {
                    recyclerViewHolder.owner.setText(room.userName);
                } else {
                    recyclerViewHolder.owner.setText(String.valueOf(room.announcement));
                }

                // The heat is written even for closed rooms, where the count view was hidden
                // above.
                recyclerViewHolder.number.setText(String.valueOf(room.heat));
                // Password rooms reuse the close overlay as a dark backdrop behind the lock icon.
                if (room.isNeedPwd()) {
                    recyclerViewHolder.iv_avatar_close_bg.setVisibility(View.VISIBLE);
                    recyclerViewHolder.iv_room_lock.setVisibility(View.VISIBLE);
                } else {
                    // A closed room keeps the overlay that the status-2 branch showed; hiding it
                    // here without this check would undo that.
                    if (room.status != 2) {
                        recyclerViewHolder.iv_avatar_close_bg.setVisibility(View.GONE);
                    }
                    recyclerViewHolder.iv_room_lock.setVisibility(View.GONE);
                }
                // As with the announcement, an empty flag or the literal text "null" hides the
                // country image.
                if (!TextUtils.isEmpty(room.nationalFlag) && !TextUtils.equals("null", room.nationalFlag)) {
                    recyclerViewHolder.iv_country_img.setVisibility(View.VISIBLE);
                    ImageUtils.loadImgThumb(recyclerViewHolder.iv_country_img, room.nationalFlag);
                } else {
                    recyclerViewHolder.iv_country_img.setVisibility(View.GONE);
                }

                List<RoomBean.PropDetailsBean> propDetails = room.propDetails;
                // Only the first entry of propDetails is used, and it is loaded mirrored
                // horizontally into the decoration view.
                if (propDetails != null && propDetails.size() > 0) {
                    recyclerViewHolder.iv_decoration.setVisibility(View.GONE);
                    // 装饰框优先级最高，只取数组中的第一个
                    RoomBean.PropDetailsBean propDetailsBean = room.propDetails.get(0);
                    ImageUtils.toHorizontalMirror(mContext, propDetailsBean.propUrl,
                            recyclerViewHolder.iv_decoration);
                } else {
                    // 隐藏装饰框
                    recyclerViewHolder.iv_decoration.setVisibility(View.GONE);
                    // The official check runs before the ownership check, so an official room
                    // owned by the current user still gets the official flag drawable and app
                    // name.
                    if (room.official) {
                        // 官方房间标识
                        recyclerViewHolder.img_flag.setVisibility(View.GONE);
                        recyclerViewHolder.img_flag.setBitmapDrawable(R.drawable.room_list_flag_hayya,
                                AppContextHolder.getContext().getString(R.string.app_name));
                    } else {
                        // TextUtils.equals returns true when both ids are null and false when only
                        // one is null.
                        if (TextUtils.equals(room.userId, PelvobexUserModel.getUserId())) {
                            // 自己的房间标识
                            recyclerViewHolder.img_flag.setVisibility(View.GONE);
                            recyclerViewHolder.img_flag.setBitmapDrawable(R.drawable.room_list_flag_mine,
                                    AppContextHolder.getContext().getString(R.string.str_mine));
                        } else {
                            // 不显示UI:
                            recyclerViewHolder.img_flag.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // There is no default case, so an unknown loadState leaves the footer as it was last
            // bound.
            switch (loadState) {
                case LOADING: // 正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: // 加载完成
                    // INVISIBLE keeps the progress bar's space in the layout, unlike GONE, which
                    // is used in the end state.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END: // 加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof FakeHolder) {
        }

        // The listener is set on every bind, footer included, and the handler uses the position
        // from that bind. With 3 rooms the footer is position 3, and 3 < 3 is false, so it calls
        // upToTop. An empty list has only the footer at position 0, which also calls upToTop.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListener != null) {
                    if (position < getItemCount() - 1 && dataList != null && !dataList.isEmpty()) {
                        mOnListener.onItemClick(position, dataList.get(position));
                    } else {
                        mOnListener.upToTop();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two view types from getItemViewType are ever requested.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.room_layout_room_list_item,
                    viewGroup, false);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_refresh_footer, viewGroup,
                    false);
            return new FootViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        // The state must be stored before the notify, because the rebind it triggers reads
        // loadState.
        this.loadState = loadState;
        // The footer is always the last position, so only that row is rebound and the room cards
        // are not touched.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadStateWithoutNotify(int loadState) {
        // The footer shows the new state only at its next bind, for example after the caller's own
        // notify call.
        this.loadState = loadState;
    }

    /**
     * Holds the progress bar and the no-more text of the footer layout, which onBindViewHolder
     * switches between for each loadState.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View view) {
            super(view);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
            tvNomore = (TextView) view.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * Looks up each card view once when the card is inflated, so binding a recycled card needs no
     * view lookups.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RoomCoverView thumb;
        public ImageView iv_room_lock;
        public ImageView iv_body_bg;
        public ImageView iv_room_pk;
        public ImageView iv_avatar_close_bg;
        public TextView title, owner, number;
        public TextView tv_chat_room_tag;
        public CamdyImageView ivLiving;
        public ImageView iv_country_img;
        public RoomListFlagView img_flag;
        public TextView tv_close, gameAction;
        public ImageView gameSign, iv_decoration;

        public RecyclerViewHolder(View view) {
            super(view);
            iv_room_pk = (ImageView) view.findViewById(R.id.iv_room_pk);
            iv_body_bg = (ImageView) view.findViewById(R.id.iv_body_bg);
            thumb = (RoomCoverView) view.findViewById(R.id.iv_room_thumb);
            title = (TextView) view.findViewById(R.id.tv_room_title);
            owner = (TextView) view.findViewById(R.id.tv_room_owner);
            tv_chat_room_tag = (TextView) view.findViewById(R.id.tv_chat_room_tag);
            number = (TextView) view.findViewById(R.id.tv_online_number);
            ivLiving = (CamdyImageView) view.findViewById(R.id.iv_living_gif);
            iv_room_lock = (ImageView) view.findViewById(R.id.iv_room_lock);
            iv_country_img = (ImageView) view.findViewById(R.id.iv_country_img);
            img_flag = (RoomListFlagView) view.findViewById(R.id.room_list_flag);
            tv_close = (TextView) view.findViewById(R.id.tv_close);
            gameAction = (TextView) view.findViewById(R.id.room_game_action);
            gameSign = (ImageView) view.findViewById(R.id.room_game_sign);
            iv_avatar_close_bg = (ImageView) view.findViewById(R.id.iv_avatar_close_bg);
            iv_decoration = (ImageView) view.findViewById(R.id.room_list_item_decoration);
        }

        /**
         * A non-empty game cover takes priority over the room type. Otherwise type 1, 2 and 3 each
         * get their own styling, and every other value falls to the Chat styling. In each case a
         * heat above zero loads an animated WebP badge, and a heat of zero or less sets a static
         * image.
         */
        public void setRoomTagByType(Context mContext, RoomBean item) {
            if (!TextUtils.isEmpty(item.gameCover)) {
                iv_body_bg.setBackgroundResource(R.drawable.iv_game_room_item_bg);
                tv_chat_room_tag.setText("Game");
                tv_chat_room_tag.setBackgroundResource(R.drawable.shape_10r_389fff_295cff);
                Drawable blurImg = mContext.getResources().getDrawable(R.drawable.icon_game);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to the drawable's minimum size first or the icon would not appear.
                blurImg.setBounds(0, 0, blurImg.getMinimumWidth(), blurImg.getMinimumHeight());
                tv_chat_room_tag.setCompoundDrawables(blurImg, null, null, null);

                if (item.heat > 0) {
                    WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_game, ivLiving);
                } else {
                    ivLiving.setImageResource(R.drawable.room_list_off_line_game);
                }
                // Returning here skips the switch, so a game room never takes the type-based
                // styling.
                return;
            }
            switch (item.type) {
                case 1:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_dating_room_item_bg);
                    tv_chat_room_tag.setText("Dating");
                    tv_chat_room_tag.setBackgroundResource(R.drawable.shape_10r_ff438b_ff45bf);
                    Drawable blurImg2 = mContext.getResources().getDrawable(R.drawable.icon_dating);
                    blurImg2.setBounds(0, 0, blurImg2.getMinimumWidth(), blurImg2.getMinimumHeight());
                    tv_chat_room_tag.setCompoundDrawables(blurImg2, null, null, null);

                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_dating, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_dating);
                    }
                    return;
                case 2:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_cp_room_item_bg);
                    tv_chat_room_tag.setText("CP");
                    tv_chat_room_tag.setBackgroundResource(R.drawable.shape_10r_9f40ff_7c40ff);
                    Drawable blurImg3 = mContext.getResources().getDrawable(R.drawable.icon_cp);
                    blurImg3.setBounds(0, 0, blurImg3.getMinimumWidth(), blurImg3.getMinimumHeight());
                    tv_chat_room_tag.setCompoundDrawables(blurImg3, null, null, null);

                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_cp, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_cp);
                    }
                    return;
                case 3:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_live_room_item_bg);
                    tv_chat_room_tag.setText(mContext.getString(R.string.str_live));
                    tv_chat_room_tag.setBackgroundResource(R.drawable.shape_10r_ff448b_ff45c0);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_chat_room_tag.setCompoundDrawables(drawable, null, null, null);

                    // Type 3 uses the same online and offline badge images as type 2.
                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_cp, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_cp);
                    }
                    return;
                default:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_chat_room_item_bg);
                    tv_chat_room_tag.setText("Chat");
                    tv_chat_room_tag.setBackgroundResource(R.drawable.shape_10r_ffcd54);
                    Drawable blurImg4 = mContext.getResources().getDrawable(R.drawable.icon_chat);
                    blurImg4.setBounds(0, 0, blurImg4.getMinimumWidth(), blurImg4.getMinimumHeight());
                    tv_chat_room_tag.setCompoundDrawables(blurImg4, null, null, null);

                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_chat, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_chat);
                    }
            }
        }
    }

    public class FakeHolder extends RecyclerView.ViewHolder {
        public FakeHolder(View view) {
            super(view);
        }
    }

    /**
     * Implemented by the screen that owns the list. onItemClick receives the tapped position and
     * its RoomBean, and upToTop is called when the footer is tapped.
     */
    public interface OnAdapterListener {
        void onItemClick(int position, RoomBean bean);

        void upToTop();
    }

}
