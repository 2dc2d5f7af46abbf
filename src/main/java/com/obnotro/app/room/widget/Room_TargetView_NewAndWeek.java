/*
 * Bottom-sheet dialog fragment that shows target cards in one or two tabbed pages of a ViewPager.
 * It reads a JSON array of TargetBean entries from its arguments. It merges the cards of type 4
 * entries and of type 5 entries into two lists, and builds two pages only if either list holds a
 * card with state 1. onCreateView inflates the layout and runs initView, which fills mFragments
 * and titleStr in matching order. The inner adapter and the tab custom views both read those lists
 * by index. onStart pins the window to the bottom at 80% of screen height. The rule icon opens a
 * web page whose newAnchor flag follows the selected tab.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ScreenUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.service.pelvobex.PelvobexService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间内查看新主播目标、本周目标
 */
public class Room_TargetView_NewAndWeek extends DialogFragment implements View.OnClickListener {
    private String json;
    private WeekTargetFragment weekTargetFragment;
    private NewAnchorTargetFragment newAnchorTargetFragment;
    private CountDownTimer startDownTimer;
    private long currentTime = 0;
    private long totalTime = 0;
    public int position;


    /**
     * Stores the raw JSON under the "json" key, which is where initView reads it back. If a
     * fragment is created without arguments, initView returns early and the pager gets no adapter.
     */
    public static Room_TargetView_NewAndWeek newInstance(String json) {
        Bundle args = new Bundle();
        Room_TargetView_NewAndWeek fragment = new Room_TargetView_NewAndWeek();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first. Then each child page that exists is dismissed, and the timer
        // is cancelled and cleared if set. Any exception is swallowed, so dismissing a detached or
        // already closed dialog does not crash.
        try {
            super.dismiss();
            if (weekTargetFragment != null) {
                weekTargetFragment.dismiss();
            }
            if (newAnchorTargetFragment != null) {
                newAnchorTargetFragment.dismiss();
            }
            if (startDownTimer != null) {
                startDownTimer.cancel();
                startDownTimer = null;
            }
        } catch (Exception e) {

        }
    }

    private TabLayout tabLayout;
    /**
     * These are parallel lists: titleStr at index i is the title for page i of mFragments. The
     * adapter and updateTabTextView both index them by tab position, so they must stay the same
     * length.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    public List<String> titleStr = new ArrayList<>();
    public View rootView;


    private void initView() {
        if (getArguments() == null) {
            return;
        }
        json = getArguments().getString("json");
        // The anonymous TypeToken keeps the generic element type, so Gson builds TargetBean
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<TargetBean>>() {
        }.getType();
        List<TargetBean> mTargetAll = new Gson().fromJson(json, type);
        List<TargetBean.Card> newTarget = new ArrayList<>();
        List<TargetBean.Card> weekTarget = new ArrayList<>();
        // Cards from every type 4 entry go into newTarget, and cards from every type 5 entry go
        // into weekTarget. Entries of any other type are ignored.
        for (TargetBean targetBean : mTargetAll) {
            if (targetBean.type == 4) {
                newTarget.addAll(targetBean.cards);
            } else if (targetBean.type == 5) {
                weekTarget.addAll(targetBean.cards);
            }
        }
        TargetBean.Card newTag = null;
        TargetBean.Card weekTag = null;
        // Only whether some card has state 1 matters; the loops keep the last such card, but it is
        // only tested against null below.
        for (TargetBean.Card card : newTarget) {
            if (card.state == 1) {
                newTag = card;
            }
        }
        for (TargetBean.Card card : weekTarget) {
            if (card.state == 1) {
                weekTag = card;
            }
        }
        tabLayout = rootView.findViewById(R.id.tl_topic);
        // If either list holds a state-1 card, there are two pages: new-anchor at index 0 and
        // weekly at index 1. Otherwise only the weekly page exists and the tab strip is hidden.
        // For example, cards with states 0 and 2 only give a single weekly page. onClick depends
        // on index 0 being the new-anchor page.
        if (newTag != null || weekTag != null) {
            titleStr.add(AppContextHolder.getContext().getString(R.string.str_new_anchor));
            titleStr.add(AppContextHolder.getContext().getString(R.string.str_weekly));
            newAnchorTargetFragment = new NewAnchorTargetFragment(json);
            mFragments.add(newAnchorTargetFragment);
            weekTargetFragment = new WeekTargetFragment(json);
            mFragments.add(weekTargetFragment);
        } else {
            titleStr.add(AppContextHolder.getContext().getString(R.string.str_weekly));
            weekTargetFragment = new WeekTargetFragment(json);
            mFragments.add(weekTargetFragment);
            tabLayout.setVisibility(View.GONE);
        }
        ViewPager mViewPager = rootView.findViewById(R.id.viewPage);
        PagerAdapter mAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With a limit of 2, both possible pages stay created while the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        resize_imageView = rootView.findViewById(R.id.resize_imageView);
        // Selecting a tab swaps its two text views and records its index in position, which
        // onClick uses to choose the newAnchor flag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be attached
        // after this call. The loop then marks the current item's tab, 0 on first display, as
        // selected and the rest as unselected.
        tabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView());
                if (i == mViewPager.getCurrentItem()) {
                    updateTabTextView(tab, true);
                } else {
                    updateTabTextView(tab, false);
                }
            }
        }
        rootView.findViewById(R.id.iv_rule).setOnClickListener(this);
    }

    /**
     * Each custom tab holds a selected and an unselected TextView with the same title, and only
     * one is visible at a time. The title is looked up in titleStr by the tab's own position.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null)
            return;

        int position = tab.getPosition();

        if (tab.getCustomView() != null) {
            TextView mTvSelect = tab.getCustomView().findViewById(R.id.tv_select);
            TextView mTvNoSelect = tab.getCustomView().findViewById(R.id.tv_not_select);
            mTvSelect.setText(titleStr.get(position));
            mTvNoSelect.setText(titleStr.get(position));
            if (isSelect) {
                mTvSelect.setVisibility(View.VISIBLE);
                mTvNoSelect.setVisibility(View.GONE);
            } else {
                mTvSelect.setVisibility(View.GONE);
                mTvNoSelect.setVisibility(View.VISIBLE);
            }
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titleStr.get(position);
        }
    }

    public View getTabView(){
        // The view is inflated without a parent; the tab takes it over when it is passed to
        // setCustomView.
        return LayoutInflater.from(getContext()).inflate(R.layout.target_custom_tab_layout_text, null);
    }

    private ImageView resize_imageView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_rule) {
            String url;
            // With one page, newAnchor is always false. With two, it is true only while tab 0 is
            // selected; for example, selecting the second tab sends newAnchor=false. time is the
            // current epoch milliseconds, and role and anchorRole come from the current user info.
            if (titleStr.size() == 1) {
                url = H5Config.getTargetRuleUrl();
                UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
                url = url + "?time=" + System.currentTimeMillis() + "&role="
                        + userInfo.role + "&anchorRole="
                        + userInfo.anchorRole
                        + "&newAnchor=" + false;
                ServiceLocator.getService(PelvobexService.class).startWebView(getContext(), url, "NO_TITLE");
            } else {
                url = H5Config.getTargetRuleUrl();
                UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
                url = url + "?time=" + System.currentTimeMillis() + "&role="
                        + userInfo.role + "&anchorRole="
                        + userInfo.anchorRole
                        + "&newAnchor=" + (position == 0);
                ServiceLocator.getService(PelvobexService.class).startWebView(getContext(), url, "NO_TITLE");
            }
        } else if (v.getId() == R.id.body_view) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_room_target_test, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here because the dialog's window exists by onStart. The
        // window gets a transparent background, no dimming, full width and bottom gravity. Its
        // height is 80% of the screen height, so 2400 px gives 1920.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager wm = getActivity().getWindowManager();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.f;
                    params.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.8);
                    window.setAttributes(params);
                }
            }
        }
    }
}
