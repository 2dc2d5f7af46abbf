/*
 * Builds a home screen that pages between three anchor-list fragments (star, discover and
 * popular), whose order and tab titles come from a remote config string or a fixed default.
 * onCreateView fills parallel fragment and title lists, wires the pager to the tabs, sets up the
 * language picker and opens the tab chosen from stored preferences. The pager and tab listeners
 * both write the selected page into pos and call setTab, which restyles every tab and publishes
 * the position. The three index fields are shared by tab styling, event handling and refresh.
 * EventBus events switch to the popular page or update the free-card count, and returning after
 * more than five minutes hidden refreshes the current page.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fileutil.KeyValueStore;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.bean.HomeTabChooseBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.NoSlidingViewPager;
import com.obnotro.service.data.EventBusBaseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class ViewPageFragment extends BaseFragment {
    private NoSlidingViewPager mViewPager;
    /**
     * Kept in step with titleStr: the fragment at index n is shown under the title at index n.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    public ImageView iv_free;
    public TextView tv_freecard_num;
    public TabLayout tabLayout;
    private String language;

    private AnchorPopularListFragment anchorPopularListFragment;//popular
    private AnchorDiscoverFragment anchorDiscoverFragment;//discover
    private AnchorStarFragment anchorStarFragment;//star
    private RelativeLayout rl_language;
    private ImageView iv_language;
    private TextView tv_language;
    private List<String> titleStr = new ArrayList<>();
    /**
     * Index of the page currently selected; written by the pager and tab listeners, setPopular,
     * the popular event and the initial tab choice.
     */
    public int pos = 0;
    public String from = "ViewPageFragment";
    /**
     * Page positions of each fragment; each stays 0 unless the config or the default order sets
     * it.
     */
    public int discoverIndex = 0;
    private int popularIndex = 0;
    private int starIndex = 0;

    /**
     * Zero means the fragment has not been hidden yet, so the first show never triggers a refresh.
     */
    private long lastHiddenTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; pending posts are cleared in
     * onDestroy.
     */
    public Handler handler = new Handler(Looper.myLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_square, container, false);
        // The check stops a second registration when the view is created again while the fragment
        // is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取状态栏高度
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // Falls back to 28dp when the reported status bar height is 0.
        statusBarHeight = statusBarHeight == 0 ? ScreenUtil.dp2px(getActivity(), 28) : statusBarHeight;
        //加载空白布局
        view.findViewById(R.id.statusBarHeight).setLayoutParams(new ConstraintLayout.LayoutParams(-1, statusBarHeight));
        anchorPopularListFragment = new AnchorPopularListFragment();//popular
        anchorStarFragment = new AnchorStarFragment();//star
        anchorDiscoverFragment = new AnchorDiscoverFragment();//discover

        String discoverOrderConfig = PelvobexAppConfigHelper.getVaueByKey("discover_list_order_cofig");
        // Null or empty config gives the default order star, discover, popular at positions 0, 1
        // and 2.
        if (discoverOrderConfig == null || TextUtils.equals("", discoverOrderConfig)) {
            starIndex = 0;
            discoverIndex = 1;
            popularIndex = 2;
            titleStr.add(getString(R.string.str_star));
            titleStr.add(getString(R.string.str_discover));
            titleStr.add(getString(R.string.str_popular));
            mFragments.add(anchorStarFragment);
            mFragments.add(anchorDiscoverFragment);
            mFragments.add(anchorPopularListFragment);
        }else {
            // entries look like "Type_Title", separated by commas
            String[] discoverOrder = discoverOrderConfig.split(",");
            // Each entry is split on "_" into type and title. An entry without "_" is
            // skipped. Types other than Discover, Popular or Star are
            // skipped, but i still advances.
            for (int i = 0; i < discoverOrder.length; i++) {
                // For example "Star_Hot" gives type Star and title Hot; with "A_B_C" the parts are
                // A, B and C, and C is ignored.
                String[] anchorParts = discoverOrder[i].split("_");
                if (anchorParts.length < 2) {
                    continue;
                }
                String anchorType = anchorParts[0];
                String anchorTypeName = anchorParts[1];
                if (anchorType.equals("Discover")) {
                    discoverIndex = i;
                    titleStr.add(anchorTypeName);
                    mFragments.add(anchorDiscoverFragment);
                }

                if (anchorType.equals("Popular")) {
                    popularIndex = i;
                    titleStr.add(anchorTypeName);
                    mFragments.add(anchorPopularListFragment);
                }

                if (anchorType.equals("Star")) {
                    starIndex = i;
                    titleStr.add(anchorTypeName);
                    mFragments.add(anchorStarFragment);
                }
            }
        }
        tabLayout = view.findViewById(R.id.home_tl_topic);
        mViewPager = view.findViewById(R.id.view_pager);
        // The adapter receives both parallel lists, so each page title comes from titleStr at the
        // same index.
        BaseFragmentAdapter myFragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments, titleStr);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(myFragmentAdapter);
        // A limit of 3 keeps up to three pages on each side alive, so none of the three fragments
        // is torn down when the user switches pages.
        mViewPager.setOffscreenPageLimit(3);

        setViewPageListener();
        rl_language = view.findViewById(R.id.rl_language);
        iv_language = view.findViewById(R.id.iv_language_select);
        tv_language = view.findViewById(R.id.tv_language_select);

        View view_bg = view.findViewById(R.id.view_bg);
        // The icon and the text open the same picker; the dim background view is shown while it is
        // open.
        iv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_bg.setVisibility(View.VISIBLE);
                LanguagePopView popWindow = new LanguagePopView(getActivity());
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the stored language is read again, and the popular and star
                        // lists are refreshed; discover is not refreshed, since the language row
                        // is hidden on its page.
                        setLanguageUi();
                        view_bg.setVisibility(View.GONE);
                        if (anchorPopularListFragment != null && anchorStarFragment != null) {
                            anchorPopularListFragment.refreshData();
                            anchorStarFragment.refreshData();
                        }
                    }
                });
                popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
            }
        });
        tv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_bg.setVisibility(View.VISIBLE);
                LanguagePopView popWindow = new LanguagePopView(getActivity());
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setLanguageUi();
                        view_bg.setVisibility(View.GONE);
                        if (anchorPopularListFragment != null && anchorStarFragment != null) {
                            anchorPopularListFragment.refreshData();
                            anchorStarFragment.refreshData();
                        }
                    }
                });
                popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
            }
        });
        // Must run after the adapter is set, because the tabs exist only then.
        tabLayoutTextChange(getActivity(), tabLayout);
        pos = firstSelectTab();
        // A stored index outside the current tab count is reset to 0; for example, 3 with three
        // tabs becomes 0.
        if (pos >= tabLayout.getTabCount() || pos < 0) {
            pos = 0;
        }
        mViewPager.setCurrentItem(pos);
        setTab();
        iv_free = view.findViewById(R.id.iv_free);
        tv_freecard_num = view.findViewById(R.id.tv_freecard_num);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateTabSelect(1);
        }
        return view;
    }

    /**
     * Returns 0 if the view has not been created yet.
     */
    public int getCurrentPage() {

        if (mViewPager == null) {
            return 0;
        }
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView; the handler is then cleared of all pending
        // callbacks and messages.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("AnchorDiscoverFragment", "    1111   onHiddenChanged = " + hidden);
        // Forwards the visibility change to all three child fragments before handling the timed
        // refresh.
        anchorDiscoverFragment.onHiddenChanged(hidden);
        anchorPopularListFragment.onHiddenChanged(hidden);
        anchorStarFragment.onHiddenChanged(hidden);
        if (hidden) {
            lastHiddenTime = System.currentTimeMillis();
        } else {
            if (lastHiddenTime == 0) {

            } else if ((System.currentTimeMillis() - lastHiddenTime) > 5 * 60 * 1000) {
                switchRefresh();
            }
        }
    }

    public void setPopular() {
        try {
            if (mViewPager != null) {
                // Moves the pager to the popular page, which fires onPageSelected and so updates
                // pos and the tab styles.
                mViewPager.setCurrentItem(popularIndex);//Popular
            } else {
                // Without a pager only pos is updated; any exception in this method is swallowed.
                pos = popularIndex;
            }
        } catch (Exception e) {

        }

    }

    public void setViewPagerEnable(boolean enable) {
        // Passes the flag unchanged to the pager's setNoScroll.
        mViewPager.setNoScroll(enable);
    }

    private void setViewPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((HomeActivity) getActivity()).updateTabSelect(1);

                pos = position;
                setTab();
                // The language row is hidden only on the discover page.
                if (position == discoverIndex) {//discover
                    rl_language.setVisibility(View.GONE);
                } else {
                    rl_language.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Gives every tab the custom text layout and styles only tab 0 as selected; setTab later
     * restyles all tabs for the real position.
     */
    private void tabLayoutTextChange(Activity mActivity, TabLayout tabLayout) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.home_custom_tab_layout_text);
            }
            if (i == 0) {
                TextView tabTextView = ((TextView) tab.getCustomView().findViewById(android.R.id.text1));
                updateTabTextView(i, tab, mActivity, tabTextView, true);//默认第一个选中
            }

        }
        // A tab change also fires onPageSelected through the pager, so setTab can run twice for
        // one change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pos = tab.getPosition();
                setTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Selected tabs get the HomeTitleText appearance at 22sp, others RobotRegularTextView at 18sp;
     * the explicit size is set last, so it overrides the size that the appearance sets.
     */
    private void updateTabTextView(int i, TabLayout.Tab tab, Activity mActivity, TextView tabTextView, boolean isSelected) {
        tabTextView.setVisibility(View.VISIBLE);
        int tabTextRes = isSelected ? com.obnotro.app.room.R.style.HomeTitleText : com.obnotro.app.room.R.style.RobotRegularTextView;
        tabTextView.setTextAppearance(mActivity, tabTextRes);
        // A selected discover tab is white; other selected tabs are dark, and unselected tabs are
        // grey.
        if (i == discoverIndex && isSelected) {
            tabTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else {
            tabTextView.setTextColor(mActivity.getResources().getColor(isSelected ? R.color.color_171A21 : R.color.color_868C9A));
        }
        tabTextView.setTextSize(isSelected ? 22f : 18f);
    }


    /**
     * Delivered on the main thread, so the pager and views can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData) {
        if (eventBusBaseData.KEY.equals(EventBusBaseData.goPopularFragment)) {
            mViewPager.setCurrentItem(popularIndex);
            pos = popularIndex;
            setTab();
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.getMatchCard)) {
            // For example, a matchCardNum of 3 shows "Free ×3".
            tv_freecard_num.setText("Free ×" + DataHandler.matchCardNum);
        }
    }


    private void setTab() {
        // Publishes the selected page to the static DataHandler.setTabItem field, shared outside
        // this fragment.
        DataHandler.setTabItem = pos;

        if (getActivity() != null) {
            allTabTextColorChange(pos, getActivity());
            ((HomeActivity) getActivity()).initOnlineFriend();
        }
    }

    private void allTabTextColorChange(int position, Activity mActivity) {
        int tabCount = tabLayout.getTabCount();
        // The indicator is white on the discover page, matching its white selected text, and dark
        // on the others.
        if (position == discoverIndex) {
            tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.color_FFFFFF));
        } else {
            tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.color_171A21));
        }
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.home_custom_tab_layout_text);
            }
            TextView tabTextView = ((TextView) tab.getCustomView().findViewById(android.R.id.text1));
            // Restyles every tab, so only the tab at position looks selected.
            if (position == i) {
                updateTabTextView(i, tab, mActivity, tabTextView, true);
            } else {
                updateTabTextView(i, tab, mActivity, tabTextView, false);
            }
        }
    }

    /**
     * Paid users read "new_home_tab_choose" and others read "new_home_tab_choose_before_recharge";
     * the stored JSON is parsed into HomeTabChooseBean and its first-tab value is returned, or 0.
     */
    private int firstSelectTab() {
        int tabindex = 0;
        if (PelvobexUserModel.hadPay()) {
            String data = KeyValueStore.getString(getContext(), "new_home_tab_choose", "");
            // Blank data is skipped and parse errors are caught, leaving the index at 0.
            if (!TextUtils.isEmpty(data)) {
                try {
                    HomeTabChooseBean bean = new Gson().fromJson(data, HomeTabChooseBean.class);
                    tabindex = bean.getFirstTab();
                } catch (Exception e) {

                }
            }
        } else {
            String data = KeyValueStore.getString(getContext(), "new_home_tab_choose_before_recharge", "");
            // With no emptiness check here, Gson returns null for an empty string, so getFirstTab
            // throws; the catch leaves the index at 0.
            try {
                HomeTabChooseBean bean = new Gson().fromJson(data, HomeTabChooseBean.class);
                tabindex = bean.getFirstTab();
            } catch (Exception e) {

            }

        }
        return tabindex;
    }

    private void setLanguageUi() {
        // Defaults to "ALL" when nothing is stored; "ALL" shows the icon with empty text, and any
        // other value shows its acronym and hides the icon.
        language = KeyValueStore.getString(getActivity(), MMKVConfigKey.listLanguageAcronym, "ALL");
        if (language.equals("ALL")) {
            iv_language.setVisibility(View.VISIBLE);
            tv_language.setText("");
        } else {
            iv_language.setVisibility(View.GONE);
            tv_language.setText(language);
        }
    }

    /**
     * Refreshes only the fragment at the current page; star is checked first, then popular, then
     * discover.
     */
    public void switchRefresh() {
        // If two indices are equal (for example, a type absent from the config keeps its index at
        // 0), the first matching check wins and the method returns.
        if (pos == starIndex) {
            if (anchorStarFragment != null) {
                anchorStarFragment.onRefresh();
                return;
            }
        }
        if (pos == popularIndex) {
            if (anchorPopularListFragment != null) {
                anchorPopularListFragment.onRefresh();
                return;
            }
        }
        if (pos == discoverIndex) {
            if (anchorDiscoverFragment != null) {
                anchorDiscoverFragment.onRefresh();
            }
        }
    }
}
