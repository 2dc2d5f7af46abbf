/*
 * Fills a RecyclerView with anchor room cards sized for two per screen width, followed by one
 * footer row that shows the paging state, or with six placeholder cards while fake mode is on.
 * getItemViewType picks card, footer or placeholder from the fake flag and the position, and
 * onCreateViewHolder sizes each inflated view from the screen width. The full bind fills a card
 * from its bean, while the payload bind refreshes only the status badge, call button and S
 * background. Taps on a card and on its call button go to the OnAdapterListener, and taps past the
 * data go to upToTop. Callers set loadState and isFake from outside, and the matching notify makes
 * the footer or the whole list rebind.
 */
package com.obnotro.freecall.home.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import app.context.AppContextHolder;
import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;

import java.util.HashMap;
import java.util.List;

public class NewRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder cards; it has the same value as TYPE_FAKE and is returned only
     * while isFake is set.
     */
    private final int TYPE_FOO = 3;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Footer states read by the footer bind: LOADING shows the spinner, LOADING_COMPLETE hides it
     * but keeps its space, and LOADING_END swaps it for the no-more text.
     */
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    public static final int TYPE_FAKE = 3;
    /**
     * Starts as LOADING_COMPLETE, so a newly bound footer shows neither the spinner nor the
     * no-more text.
     */
    private int loadState = LOADING_COMPLETE;
    /**
     * When true, counting and typing ignore dataList and report six placeholder rows.
     */
    private boolean isFake = false;

    /**
     * Kept by reference from the constructor, so callers change this list and then notify; it must
     * be non-null because getItemCount reads its size.
     */
    private List<PelvobexRoomBean> dataList;
    private OnAdapterListener mOnListener;
    /**
     * Shared by every card image load; the constructor turns it into a center crop followed by 6dp
     * rounded corners.
     */
    public RequestOptions requestOptions =new RequestOptions();

    @Override
    public int getItemCount() {
        // Fake mode always reports six rows, whatever dataList holds.
        if (isFake) return 6;
        // One extra row for the footer: an empty list gives a count of 1 (just the footer), and
        // three beans give 4, with the footer at position 3.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // In fake mode every position, the last one included, is a placeholder, so no footer is
        // shown.
        if (isFake) return TYPE_FOO;
        // The last position is the footer; with 4 rows, position 3 gives 3 + 1 == 4.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Every call into this listener is guarded by a null check, so a null listener just turns taps
     * into no-ops.
     */
    public interface OnAdapterListener {
        void onItemClick(int position, PelvobexRoomBean datum);

        void onCallClick(int position, PelvobexRoomBean datum);

        void upToTop();
    }

    /**
     * The listener may be null.
     */
    public NewRoomListAdapter(List<PelvobexRoomBean> list, OnAdapterListener listener) {
        this.dataList = list;
        this.mOnListener = listener;
        // Order matters: CenterCrop first fills the target and RoundedCorners then rounds that
        // cropped bitmap, with the 6dp radius converted to pixels for the app context's density.
        requestOptions=requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(AppContextHolder.getContext(), 6.0F)));

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; with any other layout manager the footer is
        // laid out like any row.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span of the row (e.g. 2 of 2), while cards and
                    // placeholders take one span each.
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise payloads.get(0) must be a String
        // holding a status number, or parseInt throws NumberFormatException.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The position must be a data row, because the code reads dataList and casts the
            // holder to RecyclerViewHolder; the footer has neither.
            PelvobexRoomBean item = dataList.get(position);
            RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
            item.status = Integer.parseInt((String) payloads.get(0));
            // For non-VIP users the status is always forced to 0 (online), whatever the payload
            // said, and the forced value is written into the bean that the call button's click
            // handler reads.
            if (!PelvobexUserModel.isVip()) {
                item.status=0;
            }
            dataList.set(position, item);
            // The S background shows only for level 1, the same rule the full bind applies.
            if (item.level == 1) {
                itemHolder.view_bg_s.setVisibility(View.VISIBLE);
            } else {
                itemHolder.view_bg_s.setVisibility(View.GONE);
            }
            // Same status-to-view mapping as the full bind; a status outside 0, 1, 2 and 4 (such
            // as 3) matches no case and leaves the views from the previous bind in place.
            switch (item.status) {
                // 主播在线
                case 0:
                    itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                    itemHolder.onLineDot.setVisibility(View.VISIBLE);
                    itemHolder.iv_live.setVisibility(View.GONE);
                    itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                    itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                    break;
                // 主播忙碌
                case 1:
                    itemHolder.onLineDot.setVisibility(View.VISIBLE);
                    itemHolder.iv_live.setVisibility(View.GONE);
                    itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                    itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                    itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                    break;
                // 主播离线
                case 2:
                    itemHolder.onLineDot.setVisibility(View.VISIBLE);
                    itemHolder.iv_live.setVisibility(View.GONE);
                    itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                    itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_off));
                    itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                    break;
                // 直播
                case 4:
                    itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_live));
                    itemHolder.onLineDot.setVisibility(View.GONE);
                    itemHolder.iv_live.setVisibility(View.VISIBLE);
                    itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                    itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                    break;
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Card size comes from the screen: half of the width left after 30dp, with height in a
        // 216:164 ratio to width.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_list_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Example: on a 1080px-wide screen at density 3, 30dp is 90px, so w = (1080 - 90) / 2
            // = 495 and h = 495 * 216 / 164 = 651 after integer division.
            int w = (ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dpToPx(AppContextHolder.getContext(), 30.0F)) / 2;
            int h = w * 216 / 164;
            layoutParams.height = h;
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);
            return new RecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == TYPE_FOO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_list_fake_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int w = (ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dpToPx(AppContextHolder.getContext(), 30.0F)) / 2;
            // Placeholders use the same width but are square, e.g. 495 x 495 on that screen.
            layoutParams.width = layoutParams.height = w;
            view.setLayoutParams(layoutParams);
            return new FakeHolder(view);
        }
        return null;
    }


    /**
     * Toggling fake mode changes both the count and every view type, so the whole data set is
     * invalidated rather than single rows.
     */
    public void setFake(boolean isFake) {
        this.isFake = isFake;
        notifyDataSetChanged();
    }

    /**
     * Only the last row (the footer) is rebound; getItemCount() - 1 is computed from the list as
     * it is now, so the list and its earlier notifications should already match.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Stores the state without any notify, so the footer keeps its old look until something else
     * rebinds it.
     */
    public void setLoadStateWithoutNotify(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Placeholder holders get no content here, only the click listener set at the end.
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
            final PelvobexRoomBean item = dataList.get(position);
            // A card is filled only for a non-null bean outside fake mode; otherwise the holder
            // keeps whatever an earlier bind left in it.
            if (item != null && !isFake) {

                // 头像
                String url = "";
                // headImg is used when set, otherwise cover; a URL without the ?x-oss-process
                // query gets one asking for a 400px-wide WebP, and a URL that already has it is
                // used as is.
                if (Utils.isEmpty(item.headImg)) {
                    // cover must be non-null here, since contains is called on it.
                    if (!item.cover.contains("?x-oss-process")) {
                        url = item.cover + "?x-oss-process=image/resize,w_400/format,webp";
                    } else {
                        url = item.cover;
                    }
                } else {
                    url = item.headImg;
                    if (!url.contains("?x-oss-process")) {
                        url = item.headImg + "?x-oss-process=image/resize,w_400/format,webp";
                    }
                }

                // The price text is set only when price is non-empty; an empty price leaves the
                // text from the bean this recycled view showed before.
                if(!TextUtils.isEmpty(item.price)){
                    itemHolder.tv_price.setText(AppContextHolder.getContext().getString(R.string.str_price_min,String.valueOf(item.price)));
                }

                // The error, placeholder and fallback states share one drawable, so a failed load
                // looks like one still in progress; loading through the app context ties the
                // request to the application rather than to this view's screen.
                Glide.with(AppContextHolder.getContext()).load(url)
                        .apply(requestOptions)
                        .error(R.drawable.metu_pic_place_holder)
                        .placeholder(R.drawable.metu_pic_place_holder)
                        .fallback(R.drawable.metu_pic_place_holder)
                        .into(itemHolder.thumb);

                // A page-view event with the anchor's id and name is sent on every full bind, so a
                // card scrolled back into view sends it again.
                HashMap<String, String> map = new HashMap<>();
                map.put("anchor_id", item.userId);
                map.put("anchorname", item.nickName);

                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(),
                        "Pelvobex_home_pageview", map);

                String regionName = item.getRegionName();

                itemHolder.title.setText(regionName);
                // Name and age are joined by a comma without a space, e.g. "<nickName>,23".
                itemHolder.tv_name_and_age.setText(item.nickName + "," + item.age);
                // The hot label appears only when hotFlag is exactly 1.
                itemHolder.tv_hot.setVisibility(item.hotFlag == 1 ? View.VISIBLE : View.GONE);

                if (item.level == 1) {
                    itemHolder.view_bg_s.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.view_bg_s.setVisibility(View.GONE);
                }

                // A fresh MATCH_PARENT params object is built on every bind and then given the
                // level's margins, so thumbnail margins never carry over from a recycled view.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

                // Level 1 (S) insets the thumbnail by 3dp on each side while view_bg_s is visible;
                // levels 0, 2 and 3 use zero margins, and level 0 hides the badge. Any other level
                // matches no case, so the badge stays as it was and the thumbnail gets no new
                // params.
                switch (item.level) {
                    // 无
                    case 0:
                        itemHolder.iv_level.setVisibility(View.GONE);
                        layoutParams.leftMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        itemHolder.thumb.setLayoutParams(layoutParams);
                        break;
                    // s
                    case 1:
                        layoutParams.leftMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.rightMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.topMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.bottomMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 3);
                        itemHolder.thumb.setLayoutParams(layoutParams);
                        itemHolder.iv_level.setVisibility(View.VISIBLE);
                        itemHolder.iv_level.setImageResource(R.drawable.iv_level_s);
                        break;
                    // a
                    case 2:
                        itemHolder.iv_level.setVisibility(View.VISIBLE);
                        itemHolder.iv_level.setImageResource(R.drawable.iv_level_a);
                        layoutParams.leftMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        itemHolder.thumb.setLayoutParams(layoutParams);
                        break;
                    // b
                    case 3:
                        itemHolder.iv_level.setVisibility(View.VISIBLE);
                        itemHolder.iv_level.setImageResource(R.drawable.iv_level_b);
                        // 设置间距
                        layoutParams.leftMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin= ScreenUtil.dp2px(AppContextHolder.getContext(), 0);
                        itemHolder.thumb.setLayoutParams(layoutParams);
                        break;
                }

                // The forced 0 stays in the bean inside dataList, so the call click below and
                // later binds also read 0 for non-VIP users.
                if (!PelvobexUserModel.isVip()) {
                    item.status = 0;
                }
                // Statuses 0 and 4 get the enabled call icon and 1 and 2 the disabled one; only 4
                // swaps the dot for the live icon.
                switch (item.status) {
                    // 主播在线
                    case 0:
                        itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                        itemHolder.onLineDot.setVisibility(View.VISIBLE);
                        itemHolder.iv_live.setVisibility(View.GONE);
                        itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                        itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                        break;
                    // 主播忙碌
                    case 1:
                        itemHolder.onLineDot.setVisibility(View.VISIBLE);
                        itemHolder.iv_live.setVisibility(View.GONE);
                        itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                        itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                        itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                        break;
                    // 主播离线
                    case 2:
                        itemHolder.onLineDot.setVisibility(View.VISIBLE);
                        itemHolder.iv_live.setVisibility(View.GONE);
                        itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                        itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_off));
                        itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                        break;
                    // 直播
                    case 4:
                        itemHolder.onLine.setText(AppContextHolder.getContext().getResources().getString(R.string.str_live));
                        itemHolder.onLineDot.setVisibility(View.GONE);
                        itemHolder.iv_live.setVisibility(View.VISIBLE);
                        itemHolder.onLineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                        itemHolder.iv_call.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                        break;
                }
                // The listener reads item.status when tapped, not when bound, so a later payload
                // bind that edits the same bean also changes what a tap does.
                itemHolder.iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A call is offered only for status 0 or 4; 1 and 2 show a toast, and any
                        // other status does nothing.
                        switch (item.status) {
                            // 在线或直播时可以呼叫
                            case 0:
                            case 4:
                                if (mOnListener != null) {
                                    // Uses the position captured at bind time; a position before
                                    // the footer with a non-empty list hands its bean to
                                    // onCallClick, and everything else goes to upToTop.
                                    if (position < getItemCount() - 1) {
                                        if ((dataList != null && !dataList.isEmpty())) {
                                            mOnListener.onCallClick(position, dataList.get(position));
                                        } else {
                                            mOnListener.upToTop();
                                        }
                                    } else {
                                        mOnListener.upToTop();
                                    }
                                }
                                break;
                            // 主播忙碌
                            case 1:
                                ToastUtils.show("The anchor is busy, please choose another one.");
                                break;
                            // 主播离线
                            case 2:
                                ToastUtils.show("The anchor is offline, please choose another one.");
                                break;
                        }
                    }
                });

            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A loadState outside the three constants matches no case and leaves the footer views
            // as they were.
            switch (loadState) {
                case LOADING:
                    // 正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // 加载完成
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvNomore.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    // 加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvNomore.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof FakeHolder) {

        }

        // Every holder type gets this listener, the footer included: tapping the last position
        // calls upToTop, and so does any tap while dataList is empty.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListener != null) {
                    if (position < getItemCount() - 1) {
                        if ((dataList != null && !dataList.isEmpty())) {
                            mOnListener.onItemClick(position, dataList.get(position));
                        } else {
                            mOnListener.upToTop();
                        }
                    } else {
                        mOnListener.upToTop();
                    }
                }
            }
        });

    }


    /**
     * Looks up its views once per inflated card, so each later bind reuses the references.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title, onLine, onLineDot,
                tv_name_and_age, tv_hot;
        public View view_bg_s;
        public ImageView iv_call, iv_live;
        public ImageView iv_level;
        public TextView tv_price;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_room_thumb);
            title = (TextView) itemView.findViewById(R.id.tv_room_title);
            onLine = (TextView) itemView.findViewById(R.id.tv_online);
            onLineDot = (TextView) itemView.findViewById(R.id.tv_online_dot);
            tv_name_and_age = (TextView) itemView.findViewById(R.id.tv_name_and_age);
            tv_hot = (TextView) itemView.findViewById(R.id.tv_hot);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            iv_live = (ImageView) itemView.findViewById(R.id.iv_live);
            view_bg_s = (View) itemView.findViewById(R.id.view_bg_s);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_level = itemView.findViewById(R.id.iv_anchor_level);

        }
    }

    /**
     * Holds the footer's spinner and no-more text, which the bind toggles from loadState.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvNomore;

        public FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tvNomore = (TextView) itemView.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * Placeholder holder with no views of its own; binding leaves it as inflated.
     */
    public class FakeHolder extends RecyclerView.ViewHolder {

        public FakeHolder(View itemView) {
            super(itemView);
        }
    }

}
