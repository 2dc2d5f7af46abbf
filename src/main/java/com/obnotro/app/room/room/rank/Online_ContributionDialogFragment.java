/*
 * Dialog holding two swipeable pages with custom tabs: online members at index 0 and the room rank
 * at index 1. Constructor values pick the starting page and fill the tab counts: onLineNum on the
 * first tab and the formatted weekTotal on the second. Each tab's custom view is restyled on
 * select and unselect, white with the bold font when selected and white_60 with the medium font
 * otherwise. Member clicks travel from OnLineMemberFragment through this dialog to the listener
 * set with setOnItemClickListener.
 */
package com.obnotro.app.room.room.rank;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.widget.RtlViewPager;
import com.obnotro.freecall.common.base.BaseDialogFragment;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class Online_ContributionDialogFragment extends BaseDialogFragment {
    private OnItemClickListener mItemClickListener;

    private TabLayout tabLayout;

    private RtlViewPager viewPager;
    /**
     * Index of the page shown first: 0 is online members, 1 is the rank.
     */
    public int from;

    public int onLineNum;
    public String weekTotal;

    /**
     * A framework re-creation uses this constructor, leaving from and onLineNum at 0 and weekTotal
     * null.
     */
    public Online_ContributionDialogFragment() {
    }

    public Online_ContributionDialogFragment(int viewpagerIndex, int onLineNum, String weekTotal) {
        this.from = viewpagerIndex;
        this.onLineNum = onLineNum;
        this.weekTotal = weekTotal;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_rank_and_online_pop_layout;
    }

    @Override
    public void initView() {
        initUI();
    }

    private void initUI() {
        viewPager = getContentView().findViewById(R.id.vp_parent);
        tabLayout = getContentView().findViewById(R.id.tl_rank);

        List<Fragment> pages = new ArrayList<>();
        OnLineMemberFragment onLineMemberFragment = new OnLineMemberFragment();
        // The listener field is read at click time, so setOnItemClickListener may also be called
        // after the pages are built.
        onLineMemberFragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(Object item, int position) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(item, position);
                }
            }
        });
        pages.add(onLineMemberFragment);
        RoomRankFragment roomRankFragment = new RoomRankFragment();
        pages.add(roomRankFragment);
        List<String> titles = new ArrayList<>();
        // Tab text is shown by the custom views set below, so the page titles are empty strings.
        titles.add("");
        titles.add("");
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page, so the tabs exist before setCurrentItem
        // picks the starting page.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(from);
        // The listener is added after setCurrentItem and before the custom views exist. So the
        // starting tab gets its selected style from the loop below, not from a callback.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 当前页选中
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
                // Only the current tab is styled here; the other tab keeps its layout's own look
                // until it is first selected and then unselected.
                if (i == viewPager.getCurrentItem()) {
                    updateTabTextView(tab, true);
                }
            }
        }
    }


    /**
     * Position 0 inflates the online tab; any other position inflates the rank tab and writes
     * weekTotal into it.
     */
    public View getTabView(int position) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.room_tab_item_0, null);
        } else {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.room_tab_item_1, null);
            TextView tvTabRankNum = view.findViewById(R.id.iv_rank_num);
            tvTabRankNum.setText(weekTotal);
        }
        return view;
    }

    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // A tab whose text is null is not styled at all.
        if (tab == null || tab.getText() == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null) {
            // The kind of tab is read from its layout: without ll_parent it is styled as the
            // online tab, with it as the rank tab.
            if (customView.findViewById(R.id.ll_parent) == null) {
                updateTabTextView0(isSelect, customView);
            } else {
                updateTabTextView1(isSelect, customView);
            }
        }
    }

    private void updateTabTextView1(boolean isSelect, View customView) {
        TextView textView = (TextView) customView.findViewById(R.id.tv_contribution);
        LinearLayout ll_parent = customView.findViewById(R.id.ll_parent);
        ImageView ivRank = customView.findViewById(R.id.iv_rank);
        TextView tvRankNum = customView.findViewById(R.id.iv_rank_num);


        // A selected rank tab gets the shape_ffcc48 background and white text. An unselected one
        // gets a transparent background and white_60 text, with the same icon either way.
        if (isSelect) {
            ll_parent.setBackgroundResource(R.drawable.shape_ffcc48);
            ivRank.setImageResource(R.drawable.iv_rank_select);
            tvRankNum.setTextColor(Color.WHITE);
            tvRankNum.setText(weekTotal);
            textView.setTextColor(Color.WHITE);
            // Resources.getFont needs API 26, so on older devices the fonts stay unchanged and
            // only the colours switch.
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
                textView.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_bold));
                tvRankNum.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_bold));
            }

        } else {
            ll_parent.setBackgroundResource(R.color.transparent);
            ivRank.setImageResource(R.drawable.iv_rank_select);
            tvRankNum.setTextColor(AppContextHolder.getContext().getColor(R.color.white_60));
            tvRankNum.setText(weekTotal);
            textView.setTextColor(AppContextHolder.getContext().getColor(R.color.white_60));
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
                textView.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_medium));
                tvRankNum.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_medium));
            }
        }

    }

    private void updateTabTextView0(boolean isSelect, View customView) {
        if (isSelect) {
            TextView textView = (TextView) customView.findViewById(R.id.tv_online_user);
            TextView textViewOnlineNum = (TextView) customView.findViewById(R.id.tv_online_user_num);
            // The count is rewritten in both states, e.g. 12 becomes "12".
            textViewOnlineNum.setText("" + onLineNum);
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
                textView.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_bold));
                textViewOnlineNum.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_bold));
            }
            textView.setTextColor(Color.WHITE);
            textViewOnlineNum.setTextColor(Color.WHITE);
        } else {
            TextView textView = (TextView) customView.findViewById(R.id.tv_online_user);
            TextView textViewOnlineNum = (TextView) customView.findViewById(R.id.tv_online_user_num);
            textViewOnlineNum.setText("" + onLineNum);
            textView.setTextColor(AppContextHolder.getContext().getColor(R.color.white_60));
            textViewOnlineNum.setTextColor(AppContextHolder.getContext().getColor(R.color.white_60));
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
                textView.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_medium));
                textViewOnlineNum.setTypeface(AppContextHolder.getContext().getResources().getFont(R.font.mulish_medium));
            }

        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }


}
