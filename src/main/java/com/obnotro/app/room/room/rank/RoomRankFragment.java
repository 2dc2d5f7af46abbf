/*
 * Shows a room's contribution ranking on two pages, daily and weekly, in a view pager tied to a
 * tab layout. afterInject finds the header views, wires the tab and page listeners, and then
 * builds one page per title through createView. Each page inflates a list with its own
 * RoomRankListAdapter and starts a query whose listType equals the page index. The query callback
 * fills the page's self row, stores the result in dailyBean or weeklyBean and passes the rank list
 * to the adapter. onPageSelected reads those two fields to show the total score, and showPop shows
 * a hint popup in which each star character becomes a coin icon.
 */
package com.obnotro.app.room.room.rank;

import androidx.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.home.utils.DateFormatUtil;
import com.obnotro.app.room.widget.ErrorStatusLayout;
import com.obnotro.app.room.widget.RtlViewPager;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomRankFragment extends BaseFragment {
    public static final String TAG = RoomRankFragment.class.getSimpleName();
    private RtlViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView iv_which;
    private TextView tv_num, tv_update_time;

    /**
     * Each stays null until its page's query succeeds with data, and the page listener shows "0"
     * while it is null.
     */
    private RoomContributionBean dailyBean;
    private RoomContributionBean weeklyBean;

    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        viewPager = view.findViewById(R.id.vp_rank);
        tabLayout = view.findViewById(R.id.tl_rank);
        iv_which = view.findViewById(R.id.iv_rank_list_which);
        tv_num = view.findViewById(R.id.tv_rank_num);
        tv_update_time = view.findViewById(R.id.tv_rank_update_time);

        // Set once when the view is built; it is not refreshed when the query results arrive.
        tv_update_time.setText(DateFormatUtil.getGMT3Time());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the selected index from the layout; inside this callback that is the index
                // of the tab being selected.
                int position = tabLayout.getSelectedTabPosition();
                updateTabTextView(tab, true, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Icon choice follows the index of the tab being unselected.
                int position = tab.getPosition();
                updateTabTextView(tab, false, position);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the daily list and every other page is weekly. With two titles, page 1
                // is the weekly list.
                if (position == 0) {
                    iv_which.setImageResource(R.drawable.icon_list_room_main_daily);
                    tv_num.setText(dailyBean == null ? "0" : dailyBean.getScoreTotal());
                } else {
                    iv_which.setImageResource(R.drawable.icon_list_room_main);
                    tv_num.setText(weeklyBean == null ? "0" : weeklyBean.getScoreTotal());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is set after this call. Because the TabLayout follows adapter changes on the
        // pager, setAdapter builds the tabs, and the loop below then finds them.
        tabLayout.setupWithViewPager(viewPager);
        List<String> titles = new ArrayList<>();
        titles.add(AppContextHolder.getContext().getString(R.string.str_daily));
        titles.add(AppContextHolder.getContext().getString(R.string.str_weekly));

        // createViewList(2) builds both pages at once, so both network queries start here, not
        // when a page is first shown.
        RankListAdapter viewPagerAdapter = new RankListAdapter(AppContextHolder.getContext(), titles, createViewList(titles.size()));
        viewPager.setAdapter(viewPagerAdapter);

        // Custom views are attached only in this loop, so any selection callback fired while the
        // tabs were being created found no custom view. Tab 0 is therefore styled as selected by
        // hand.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(viewPagerAdapter.getTabView(i));
                if (i == 0) {
                    updateTabTextView(tab, true, i);
                }
            }
        }
    }

    /**
     * Pages are created in index order, and each index becomes that page's listType, with 0 for
     * daily and 1 for weekly.
     */
    private List<View> createViewList(int count) {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            viewList.add(createView(i));
        }
        return viewList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_rank_pop_layout;
    }

    /**
     * Fills the viewer's own row on a page. A null entry leaves the row as inflated.
     */
    private void setSelfInfo(View view, RoomContributionBean.ContributionBean list) {
        TextView tv_sort = view.findViewById(R.id.room_list_item_sort);
        ImageView iv_head = view.findViewById(R.id.room_list_item_user_head);
        UserLevelView userLevelView = view.findViewById(R.id.room_list_item_user_level);
        TextView tv_name = view.findViewById(R.id.room_list_item_name);
        TextView tv_coins = view.findViewById(R.id.room_list_item_coins);
        if (list != null) {
            ImageUtils.loadCirceImage(iv_head, list.avatar);
            String name = list.nickName == null ? "" : list.nickName;
            tv_name.setText(name);
            tv_coins.setText(String.valueOf(list.score));
            userLevelView.setUserLevel(list.userGrade);
            int rankD = list.rank;
            // The ternary mixes a String and an int, so the result is boxed to Object and valueOf
            // calls toString on it. For example, rank 0 gives "-" and rank 5 gives "5".
            tv_sort.setText(String.valueOf(rankD == 0 ? "-" : rankD));
        }

    }

    /**
     * One instance per page; pos is the page index and decides the row layouts.
     */
    public class RoomRankListAdapter extends RecyclerView.Adapter {
        public static final int ITEM_HEAD = 1;
        public static final int ITEM_NORMAL = 2;
        private List<RoomContributionBean.ContributionBean> contributionBeanList;
        public int pos;

        public RoomRankListAdapter(List<RoomContributionBean.ContributionBean> contributionBeanList,
                                   int pos) {
            this.contributionBeanList = contributionBeanList;
            this.pos = pos;
        }

        @Override
        public int getItemCount() {
            return contributionBeanList != null ? contributionBeanList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // On the weekly page every row uses the normal layout.
            if (pos == 1) {
                return ITEM_NORMAL;
            }
            // On the daily page only row 0 uses the head layout. For example, three entries give
            // HEAD, NORMAL, NORMAL.
            return position == 0 ? ITEM_HEAD : ITEM_NORMAL;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The list is non-null here because getItemCount reports 0 for a null list, so no bind
            // happens.
            RoomContributionBean.ContributionBean b = contributionBeanList.get(position);
            if (b != null) {
                // The cast holds because onCreateViewHolder returns a RoomRankListAdapterHolder
                // for both view types.
                RoomRankListAdapterHolder contributionHolder =
                        (RoomRankListAdapterHolder) holder;
                ImageUtils.loadCirceImage(contributionHolder.iv_head, b.avatar);
                String name = b.nickName == null ? "" : b.nickName;
                contributionHolder.tv_name.setText(name);
                contributionHolder.tv_coins.setText(String.valueOf(b.score));
                // Tapping the avatar opens that entry's personal page, using the entry captured
                // for this bind.
                contributionHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(PelvobexService.class)
                                .startPersonalPage(mContext, b.userId, b.nickName, false, b.appId,
                                        "Room");
                    }
                });
                // User level and fans badge are set only for entries that are not the anchor.
                if (!b.isAnchor()) {
                    contributionHolder.userLevelView.setUserLevel(b.userGrade);
                    contributionHolder.fans_list_item_level.setFansLevel(b.fansLevel, b.fansTitle);
                }

                // The head row gets the hint popup on its question icon and no rank number or
                // medal.
                if (getItemViewType(position) == ITEM_HEAD) {
                    contributionHolder.iv_question.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPop(view);
                        }
                    });
                }

                // For normal rows, positions 0 to 2 show a medal image and hide the number, and
                // later positions show position + 1. On the daily page row 0 is the head, so only
                // the silver and copper medals appear there, and row 4 shows "5".
                if (getItemViewType(position) != ITEM_HEAD) {
                    contributionHolder.tv_sort.setText(String.valueOf(position + 1));
                    // Made visible before the medal cases hide it, because a reused holder may
                    // still have it GONE from an earlier bind.
                    contributionHolder.tv_sort.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        contributionHolder.iv_rank.setVisibility(View.VISIBLE);
                        contributionHolder.iv_rank.setImageResource(R.drawable.iv_rank1);
                        contributionHolder.tv_sort.setVisibility(View.GONE);
                    } else if (position == 1) {
                        contributionHolder.iv_rank.setVisibility(View.VISIBLE);
                        contributionHolder.iv_rank.setImageResource(R.drawable.live_room_rank_silver);
                        contributionHolder.tv_sort.setVisibility(View.GONE);
                    } else if (position == 2) {
                        contributionHolder.iv_rank.setVisibility(View.VISIBLE);
                        contributionHolder.iv_rank.setImageResource(R.drawable.live_room_rank_copper);
                        contributionHolder.tv_sort.setVisibility(View.GONE);
                    } else {//其余
                        // From position 3 on, the number stays visible from above and the medal is
                        // hidden.
                        contributionHolder.iv_rank.setVisibility(View.GONE);
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both layouts are wrapped by the same holder type. A view id missing from the
            // inflated layout leaves that holder field null.
            if (viewType == ITEM_HEAD) {
                View inflate =
                        LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.room_rank_list_item_head, parent,
                                false);
                return new RoomRankListAdapterHolder(inflate);
            } else {
                View inflate =
                        LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.room_rank_list_item_normal, parent,
                                false);
                return new RoomRankListAdapterHolder(inflate);
            }
        }

        /**
         * Replaces the whole list and redraws every row. Passing null empties the page, since
         * getItemCount then returns 0.
         */
        public void setContributionBeanList(List<RoomContributionBean.ContributionBean> contributionBeanList) {
            this.contributionBeanList = contributionBeanList;
            notifyDataSetChanged();
        }

        public class RoomRankListAdapterHolder extends RecyclerView.ViewHolder {
            private TextView tv_sort;
            private ImageView iv_head;
            private ImageView iv_rank;
            private UserLevelView userLevelView;
            private FansBadgeView fans_list_item_level;
            private TextView tv_name;
            private TextView tv_coins;
            private View iv_question;

            public RoomRankListAdapterHolder(@NonNull View itemView) {
                super(itemView);
                tv_sort = itemView.findViewById(R.id.room_list_item_sort);
                iv_head = itemView.findViewById(R.id.room_list_item_user_head);
                iv_rank = itemView.findViewById(R.id.room_list_item_rank);
                userLevelView = itemView.findViewById(R.id.room_list_item_user_level);
                fans_list_item_level = itemView.findViewById(R.id.fans_list_item_level);
                tv_name = itemView.findViewById(R.id.room_list_item_name);
                tv_coins = itemView.findViewById(R.id.room_list_item_coins);
                iv_question = itemView.findViewById(R.id.iv_question);
            }
        }
    }


    /**
     * Builds one page. The list starts empty because the adapter gets a null list, and the query
     * then fills it.
     */
    private View createView(int i) {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout
                        .room_rank_list_layout
                , null);
        ErrorStatusLayout statusLayout = view.findViewById(R.id.room_rank_status_layout);
        RecyclerView recyclerView = view.findViewById(R.id.room_rank_list_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        RoomRankListAdapter adapter = new RoomRankListAdapter(null, i);
        recyclerView.setAdapter(adapter);

        RoomContributionAo roomContributionAo = new RoomContributionAo();
        // Requires RoomManager to already hold the current room's data when the page is created.
        roomContributionAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        roomContributionAo.userId = RoomManager.getMyUserId();
        // The page index is sent as the list type, which matches the daily and weekly split in
        // onPageSelected.
        roomContributionAo.listType = i;

        RoomRankProxy.queryRoomContributionList(roomContributionAo,
                new RetrofitCallback<RoomContributionBean>() {
                    @Override
                    public void onSuccess(RoomContributionBean data) {
                        if (data != null) {
                            // The self row is filled from the response even when it has no rank
                            // list.
                            setSelfInfo(view, data.selfInfo);
                            // Only the daily result updates the total at once, because page 0 is
                            // shown first. The weekly total appears when page 1 is selected.
                            if (i == 0) {
                                dailyBean = data;
                                tv_num.setText(dailyBean.getScoreTotal());
                            } else {
                                weeklyBean = data;
                            }
                            // May be null, in which case the adapter shows no rows and onFinish
                            // shows the empty view.
                            List<RoomContributionBean.ContributionBean> rankList = data.rankList;
                            adapter.setContributionBeanList(rankList);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Checked whenever the callback's onFinish runs. A page with no rows at
                        // that point shows the empty image.
                        if (adapter.getItemCount() <= 0) {
                            statusLayout.setEmptyImage(R.drawable.live_no_joined_room);
                            statusLayout.showEmptyView();
                        }
                    }
                });
        return view;
    }

    /**
     * 贡献值提示
     */
    public static PopupWindow showPop(View view) {
        // Static and independent of the fragment's fields, so the adapter's head row can call it
        // directly.
        View popView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.pop_top_support
                , null);
        // Measures with unspecified size, while the window itself uses the fixed 176 by 43 dp size
        // below. The final true makes it focusable.
        popView.measure(0, 0);
        PopupWindow popupWindow =
                new PopupWindow(popView, ScreenUtil.dp2px(AppContextHolder.getContext(), 176),
                        ScreenUtil.dp2px(AppContextHolder.getContext(), 43), true);
        // A non-null background lets the popup close on outside touches on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        TextView tv = popView.findViewById(R.id.tv);
        String topsupportervalue =
                PelvobexAppConfigHelper.getVaueByKey("topsupporter_value");
        // Uses "10000" when the config returns null or an empty string.
        if (TextUtils.isEmpty(topsupportervalue)) {
            topsupportervalue = "10000";
        }
        String contributionText = AppContextHolder.getContext().getString(R.string.str_satisfaction_contribution,
                String.valueOf(topsupportervalue));

        SpannableStringBuilder builder = new SpannableStringBuilder(contributionText);
        // Each star character in the formatted text is covered by a coin image span one character
        // long. With no star, the text stays plain.
        Pattern pattern = Pattern.compile("★");
        Matcher matcher = pattern.matcher(contributionText);
        while (matcher.find()) {
            builder.setSpan(
                    new ImageSpan(AppContextHolder.getContext(),
                            R.drawable.iv_coin_12), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);

        // Anchored below the given view, shifted left by 140 dp, with no vertical offset.
        popupWindow.showAsDropDown(view, -ScreenUtil.dp2px(AppContextHolder.getContext(), 140),
                ScreenUtil.dp2px(AppContextHolder.getContext(), 0));
        return popupWindow;
    }


    /**
     * 刷新tab item
     *
     * @param tab      要刷新的 tab
     * @param selected 是否选中
     * @param position 用于选择图标的位置
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected, int position) {
        // Returns without changes unless the tab and tab.getText() are both non-null.
        if (tab != null && tab.getText() != null) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.rank_tab_item_text);
                // Selected tabs get white bold text, and unselected tabs get the white_32 color in
                // normal weight.
                textView.setTextColor(selected ? Color.WHITE :
                        AppContextHolder.getContext().getColor(R.color.white_32));
                textView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD :
                        Typeface.NORMAL));
                ImageView imageView = view.findViewById(R.id.rank_tab_item_image);
                // The icon depends on the selection state and the position: 0 means daily and any
                // other index means weekly, giving four possible images.
                if (selected) {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.rank_list_daily_icon);
                    } else {
                        imageView.setImageResource(R.drawable.rank_list_weekly_icon);
                    }
                } else {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.rank_list_daily_icon_unselect);
                    } else {
                        imageView.setImageResource(R.drawable.rank_list_weekly_icon_unselect);
                    }
                }
            }
        }
    }

}
