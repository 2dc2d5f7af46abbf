/*
 * Hosts a three-tab screen of live rooms, party rooms and the user's own room in a ViewPager, with
 * a status-bar spacer and search, rank and start-live buttons. afterInject fills titleStr and
 * mFragments before calling setViewPage, because the adapter and getTabView read both lists by
 * position. setViewPage then opens the tab saved in the user's home-tab choice. Coming back after
 * being hidden for more than five minutes refreshes the list on the current tab. Each onResume
 * re-reads the user's role from the server and records whether a saved own-room record exists
 * under a per-user key.
 */
package com.obnotro.app.room.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.JoinActivityAo;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.PickCardGiftDialog;
import com.obnotro.app.room.widget.dialog.RichLevelCreateRoomDialog;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.bean.HomeTabChooseBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

public class Room_RoomSquareFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_rank;

    private Room_PartyFragment1 mRoomPartyFragment;

    private RoomLiveFragment mRoomLiveFragment;

    private List<Fragment> mFragments = new ArrayList<>();

    private List<String> titleStr = new ArrayList<>();

    private TabLayout tabLayout;

    private ViewPager mViewPager;

    private ImageView iv_search;

    /**
     * Stays 0 until the fragment is first hidden, so the first time it is shown never counts as a
     * return after a long absence.
     */
    private long lastHiddenTime = 0L;

    /**
     * Middle part of the per-user key built by getRoomInfoKey.
     */
    public static final String MINE_ROOM_INFO = "mine_room_info_";

    @Override
    public int getLayoutId() {
        return R.layout.room_fragment_square;
    }

    /**
     * Reads the saved home tab choice (which differs before and after the first recharge)
     * and returns its second-level tab index, or 0 if none can be read.
     */
    private int firstSelectTab() {
        int first = 0;
        boolean hadPay = PelvobexUserModel.hadPay();
        if (hadPay) {
            String tabChooseInfo = KeyValueStore.getString(getContext(), "new_home_tab_choose", "");
            if (!TextUtils.isEmpty(tabChooseInfo)) {
                    try {
                        HomeTabChooseBean bean = new Gson().fromJson(tabChooseInfo, HomeTabChooseBean.class);
                        first = bean.getSecondTab();
                    } catch (Exception e) {}

            }
        } else {
            String tabChooseInfo = KeyValueStore.getString(getContext(), "new_home_tab_choose_before_recharge", "");
            // Unlike the paid branch, an empty string is not skipped here; any parse failure or
            // null bean throws inside the try and leaves first at 0.
            try {
                HomeTabChooseBean bean = new Gson().fromJson(tabChooseInfo, HomeTabChooseBean.class);
                first = bean.getSecondTab();
            } catch (Exception e) {}
        }
        return first;
    }

    /**
     * Needs tabLayout, mViewPager, mFragments and titleStr to be set already, which afterInject
     * does before calling it.
     */
    private void setViewPage() {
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
        // Linked before the adapter is set, so the tabs come from the adapter's page titles once
        // setAdapter runs; the custom-view loop below therefore runs after setAdapter.
        tabLayout.setupWithViewPager(mViewPager);
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments,
                titleStr);
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position; for example,
        // page 0 keeps pages 1 and 2 attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When the tabs were selected during linking they had no custom view yet, so
        // updateTabTextView did nothing; tab 0 is styled by hand here. If firstSelect is also 0,
        // setCurrentItem fires no selection change, so this call is the only styling tab 0 gets.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(i));
                if (i == 0) {
                    updateTabTextView(tabAt, true);
                }
            }
        }
        int firstSelect = firstSelectTab();
        // Clamps a stale or out-of-range saved index; for example, a saved 5 with three tabs opens
        // tab 0.
        if (firstSelect >= tabLayout.getTabCount() || firstSelect < 0) {
            firstSelect = 0;
        }
        mViewPager.setCurrentItem(firstSelect);
    }

    /**
     * Inflated with no parent; the title is set only when the layout root is a TextView, and
     * position must be below titleStr's size.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.square_tab_text, null);
        if (view instanceof TextView) {
            ((TextView) view).setText(titleStr.get(position));
        }
        return view;
    }

    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        // Tabs with no title text are left unstyled.
        if (tab == null || tab.getText() == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // The text appearance is applied first so that the color and size set next override
            // whatever the style defines.
            textView.setTextAppearance(mContext, selected ? R.style.MulishBoldTextView : R.style.MulishMediumTextView);
            textView.setTextColor(getResources().getColor(selected ? R.color.color_171A21 : R.color.color_828C9D));
            // A plain float sets the size in sp, so selected tabs show at 22sp and others at 18sp.
            textView.setTextSize(selected ? 22 : 18);
        }
    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        int barHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // Falls back to 28dp when the platform reports no status bar height.
        if (barHeight == 0) {
            barHeight = ScreenUtil.dp2px(getActivity(), 28);
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, barHeight);
        rootView.findViewById(R.id.statusBarHeight).setLayoutParams(params);
        // Titles and fragments must be added in the same order: index 0 is live, 1 is party and 2
        // is the user's own room, and switchRefresh relies on indexes 0 and 1.
        titleStr.add(getString(R.string.str_live));
        titleStr.add(getString(R.string.str_party));
        titleStr.add(getString(R.string.str_join));
        mRoomLiveFragment = new RoomLiveFragment();
        mRoomPartyFragment = new Room_PartyFragment1();
        Room_MineRoomFragment mineRoomFragment = Room_MineRoomFragment.newInstance();
        mFragments.add(mRoomLiveFragment);
        mFragments.add(mRoomPartyFragment);
        mFragments.add(mineRoomFragment);
        tabLayout = (TabLayout) rootView.findViewById(R.id.home_tl_topic);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        iv_search = (ImageView) rootView.findViewById(R.id.home_main_search);
        iv_rank = (ImageView) rootView.findViewById(R.id.home_main_rank);
        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceLocator.get(PelvobexService.class).goSearchActivity(getActivity());
            }
        });
        setViewPage();
        // The flag defaults to true and is cleared before any dialog is shown, so the gift dialog
        // appears at most once per stored flag. It shows only if the card count is non-zero and
        // the user has not paid.
        if (AppInfo.isIndiaAppId() && KeyValueStore.getBoolean(AppContextHolder.get(), MMKVConfigKey.firstClickRoomTab, true)) {
            KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.firstClickRoomTab, false);
            if (DataHandler.cpCardCount != 0 && !PelvobexUserModel.hadPay()) {
                new PickCardGiftDialog(getActivity()).show();
            }
        }
        iv_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When no rank page is configured, the click does nothing.
                String urlRank = PelvobexAppConfigHelper.getVaueByKey("rich_charm_rank");
                if (TextUtils.isEmpty(urlRank)) {
                    return;
                }
                RegisterBean userSelf = PelvobexUserModel.getUser(AppContextHolder.get());
                // Adds the user's ids, token, language and app id to the configured page as query
                // parameters.
                String url = urlRank + "?userId=" + userSelf.userInfo.userId + "&uid=" + userSelf.userInfo.id
                        + "&token=" + userSelf.token + "&lang=" + userSelf.userInfo.lang + "&appId=" +
                        userSelf.userInfo.appId;
                ActivityMgr.startNormalWebviewAndParam(getActivity(), url, "NO_TITLE");
            }
        });


        rootView.findViewById(R.id.home_main_startlive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String richlevel = PelvobexAppConfigHelper.getVaueByKey("richlevel_useranchor");
                // Used when the config value is missing or not a number; for example, "5" gives 5
                // and an unparsable value keeps 3.
                int richLevel = 3;
                try {
                    richLevel = Integer.parseInt(richlevel);
                } catch (Exception e) {}
                // A saved own-room record lets the user create a room straight away. Without one,
                // only anchors or users whose level reaches richLevel may create a room; everyone
                // else sees the rich-level dialog.
                RoomBean bean = JsonUtil.parseDataC(KeyValueStore.getString(mContext, getRoomInfoKey(), ""), RoomBean.class);
                if (bean == null) {
                    RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.get());
                    if (user.userInfo.isUserAnchor() || PelvobexUserModel.getUserInfo().level >= richLevel) {
                        RoomManager.getInstance().createRoom(getActivity());
                    } else {
                        new RichLevelCreateRoomDialog(getActivity()).show();
                    }
                } else {
                    RoomManager.getInstance().createRoom(getActivity());
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that ClickGuard judges too close together.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            lastHiddenTime = System.currentTimeMillis();
        } else {
            if (lastHiddenTime != 0) {
                // 5 * 60 * 1000 = 300000 ms; for example, returning after 6 minutes refreshes and
                // returning after 4 does not.
                if (System.currentTimeMillis() - lastHiddenTime > 5 * 60 * 1000) {
                    //刷新各自的列表
                    switchRefresh();
                }
            }
        }
    }
    public JoinActivityAo joinActivityAo = new JoinActivityAo();

    @Override
    public void onResume() {
        super.onResume();


        // Looks the user up by uid; on success, only the role is copied into the stored user,
        // which is then saved again.
        VsUserAo ao = new VsUserAo();
        ao.vsId = String.valueOf(PelvobexUserModel.getUId());
        Room_HomeModel.queryUserVsid(ao, new RetrofitCallback<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean data) {
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.get());
                registerBean.userInfo.role = data.role;
                PelvobexUserModel.insertUser(AppContextHolder.get(), registerBean);
            }
        });
        // The selfHadRoom flag follows, on every resume, whether a room record is saved under this
        // user's key.
        RoomBean bean = JsonUtil.parseDataC(KeyValueStore.getString(mContext, getRoomInfoKey(), ""), RoomBean.class);
        if (bean == null) {
            KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.selfHadRoom, false);
        } else {
            KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.selfHadRoom, true);
        }
    }

    /**
     * Refreshes only the list on the current tab; the own-room tab at index 2 is never refreshed,
     * and nothing happens before the pager exists.
     */
    public void switchRefresh() {
        if (mViewPager == null) {
            return;
        }
        if (mViewPager.getCurrentItem() == 0) {
            if (mRoomLiveFragment != null && mRoomLiveFragment.getRoomLiveFragment() != null) {
                mRoomLiveFragment.getRoomLiveFragment().onRefresh();
            }
        } else if (mViewPager.getCurrentItem() == 1) {
            // The party list is refreshed only when its inner pager exists and holds at least one
            // list fragment.
            if (mRoomPartyFragment != null && mRoomPartyFragment.vp != null
                    && mRoomPartyFragment.getRoomListFragments().size() > 0) {
                mRoomPartyFragment.getPartyFragment().onRefresh();
            }
        }
    }

    private String getRoomInfoKey() {
        // Keys are unique per QA flag, user and India flag; for example, isQA false, userId "42"
        // and isIndia true give "false_mine_room_info_42_true".
        return AppInfo.isQA() + "_" + MINE_ROOM_INFO + PelvobexUserModel.getUser(mContext).userInfo.userId+"_"
                + AppInfo.isIndia();
    }
}
