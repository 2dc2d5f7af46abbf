/*
 * Store screen with two pages, store and mine, each a StoreOrMineFragment in a ViewPager linked to
 * a TabLayout whose tabs use custom TextViews. createActivity packs the start page and the store
 * type into the Intent, and afterInject reads them back, builds the pages and tabs, and selects
 * the start page. The activity subscribes on EventBus to the string "goCheckMine", which switches
 * to the mine page and copies the store page's inner pager position to it. It registers in
 * afterInject and unregisters in onDestroy.
 */
package com.obnotro.freecall.home.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.base.MainBaseFragmentAdapter;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城主界面
 */
public class StoreActivity extends BaseActivity {
    /**
     * Intent extra key for the start page: 0 opens the store tab and 1 opens the mine tab.
     */
    public static String SHOW_TYPE = "show_type";
    public static String SHOW_STORE_TYPE = "show_store_type";
    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager rtlViewPager;
    /**
     * mFragments and titleStr are parallel lists indexed by page, where 0 is store and 1 is mine,
     * and onEventArrive relies on that order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titleStr = new ArrayList<>();
    private int showType;

    public static void createActivity(Context context, int type, int type_store) {
        Intent intent = new Intent(context, StoreActivity.class);
        // Any positive type becomes 1 and anything else becomes 0, so type 3 opens the mine page
        // while 0 or -2 opens the store page.
        if (type > 0) intent.putExtra(SHOW_TYPE, 1);
        else intent.putExtra(SHOW_TYPE, 0);
        intent.putExtra(SHOW_STORE_TYPE, type_store);
        context.startActivity(intent);
    }

    //刷新tab的显示
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null || tab.getText() == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        // Only TextView custom views are styled, which matches what getTabView inflates.
        // setTextAppearance runs first because the style it applies would otherwise override the
        // colour and size set after it: selected tabs get 20sp white and unselected tabs 18sp
        // white_60.
        if (customView instanceof TextView) {
            TextView tv_tab_normal = (TextView) customView;
            tv_tab_normal.setTextAppearance(mContext, isSelect ? R.style.HomeTitleText : R.style.MediumTextView);
            tv_tab_normal.setTextColor(getResources().getColor(isSelect ? R.color.white : R.color.white_60));
            tv_tab_normal.setTextSize(isSelect ? 20 : 18);
        }
    }

    @Override
    public void afterInject() {
        super.afterInject();
        // The isRegistered check keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // When the status bar height reads as 0, a 28dp fallback is used so the spacer view never
        // collapses.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtil.dp2px(this, 28);
        }
        View statusBar = findViewById(R.id.statusBarHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(params);

        Intent intent = getIntent();
        int store_type = 0;
        // Without the SHOW_TYPE extra, both showType and store_type stay 0, so the store page
        // opens with store type 0.
        if (intent != null && intent.hasExtra(SHOW_TYPE)) {
            showType = intent.getIntExtra(SHOW_TYPE, 0);
            store_type = intent.getIntExtra(SHOW_STORE_TYPE, 0);
        }
        titleStr.add(getString(R.string.str_store));
        titleStr.add(getString(R.string.str_mine));
        // Both pages get the same store_type and differ only in the 0 or 1 passed first.
        mFragments.add(StoreOrMineFragment.newInstance(0, store_type));
        mFragments.add(StoreOrMineFragment.newInstance(1, store_type));

        //初始化控件
        iv_back = findViewById(R.id.store_iv_back);
        tabLayout = findViewById(R.id.store_tl_topic);
        rtlViewPager = findViewById(R.id.store_vp);

        //设置适配器
        rtlViewPager.setAdapter(new MainBaseFragmentAdapter(getSupportFragmentManager(),
                mFragments, titleStr));
        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(rtlViewPager);
        //添加动态监听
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
        //设置选中的Item
        rtlViewPager.setCurrentItem(showType);
        // Any selection event fired before the custom views were set found no custom view and
        // changed nothing. This loop attaches the views and styles the current tab directly, so
        // the start page appears selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // 获取对应 Tab
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // 设置 Tab 自定义视图TabView
                tab.setCustomView(getTabView(i));
                if (i == rtlViewPager.getCurrentItem())
                    updateTabTextView(tab, true);
            }
        }
        //返回点击事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    /**
     * 创建Tab的自定义视图
     */
    public View getTabView(int position) {

        // The view is inflated with a null parent. If its root is not a TextView, the title is
        // never set and updateTabTextView skips it as well.
        View v = LayoutInflater.from(mContext).inflate(R.layout.store_tab_text, null);
        if (v instanceof TextView) {
            ((TextView) v).setText(titleStr.get(position));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String message) {
        // The size check protects the fixed indexes 0 and 1 used below; any message other than
        // "goCheckMine" is ignored.
        if (message  != null && mFragments != null && mFragments.size() > 1 ) {
            if (TextUtils.equals(message, "goCheckMine") && rtlViewPager != null) {
                rtlViewPager.setCurrentItem(1);
                // Copying the store page's inner pager position makes the mine page open on the
                // same inner page the user was viewing.
                int currentViewPagerPosition = ((StoreOrMineFragment) mFragments.get(0)).getCurrentViewPagerPosition();
                ((StoreOrMineFragment) mFragments.get(1)).setCurrentViewPagerPosition(currentViewPagerPosition);
            }
        }
    }
}
