/*
 * Hosts a tabbed pager that shows either the store tabs or the user's own items, chosen by the
 * show_type argument (0 means store, any other value means mine). afterInject builds the title
 * list and creates one child fragment per title in the same order. It attaches them through
 * MainBaseFragmentAdapter, opens the requested page and then replaces each tab with a styled
 * TextView. A listener updates tab styling as the selection changes. The public position methods
 * let a caller read or move the page and refresh the fragment shown there.
 */
package com.obnotro.freecall.home.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.base.MainBaseFragmentAdapter;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.store.mine.MineBubbleFragment;
import com.obnotro.freecall.home.store.mine.MineEffectFragment;
import com.obnotro.freecall.home.store.mine.MineFramesFragment;
import com.obnotro.freecall.home.store.mine.MineThemeFragment;
import com.obnotro.app.room.widget.RtlViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoreOrMineFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private RtlViewPager mViewPager;

    private List<Fragment> roomListFragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    /**
     * 0 selects the store fragments and any other value the mine fragments; it is read from
     * SHOW_TYPE in afterInject.
     */
    private int showType = 0;
    public static final String SHOW_TYPE = "show_type";
    public static final String SHOW_STORE_TYPE = "show_store_type";

    /**
     * type goes into SHOW_TYPE, and pagePosition goes into SHOW_STORE_TYPE as the page opened
     * first.
     */
    public static Fragment newInstance(int type, int pagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_TYPE, type);
        bundle.putInt(SHOW_STORE_TYPE, pagePosition);
        Fragment fragment = new StoreOrMineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);

        // Without arguments, the pager opens the first page in store mode.
        int defaultPagerPosition = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            showType = bundle.getInt(SHOW_TYPE);
            defaultPagerPosition = bundle.getInt(SHOW_STORE_TYPE);
        }
        mTabLayout = rootView.findViewById(R.id.store_f_tl);
        mViewPager = rootView.findViewById(R.id.store_f_vp);
        // The tabs are linked to the pager before the adapter is set, so the TabLayout builds its
        // tabs from the adapter's page titles once the adapter is attached.
        mTabLayout.setupWithViewPager(mViewPager);
        titleList.clear();
        titleList.add(mContext.getString(R.string.str_entrance_effect));
        titleList.add(mContext.getString(R.string.str_frames));
        titleList.add(mContext.getString(R.string.str_text_bubble));
        // The theme tab exists only for anchor users, so there are three or four tabs, and page
        // indices depend on this.
        if (PelvobexUserModel.getUserInfo().isUserAnchor())
            titleList.add(mContext.getString(R.string.str_theme));
        // Fragments are matched to titles by comparing the localised strings. This keeps
        // roomListFragments in the same order as titleList, which the adapter and getTabView both
        // index by position.
        for (String title : titleList) {
            if (TextUtils.equals(title, mContext.getString(R.string.str_entrance_effect))) {
                roomListFragments.add(showType == 0 ? StoreEntranceFragment.newInstance() : MineEffectFragment.newInstance());
            } else if (TextUtils.equals(title, mContext.getString(R.string.str_frames))) {
              roomListFragments.add(showType == 0 ? StoreFramesFragment.newInstance() : MineFramesFragment.newInstance());
            } else if (TextUtils.equals(title, mContext.getString(R.string.str_text_bubble))) {
                roomListFragments.add(showType == 0 ? StoreBubbleFragment.newInstance() : MineBubbleFragment.newInstance());
            } else if (TextUtils.equals(title, mContext.getString(R.string.str_theme))) {
                roomListFragments.add(showType == 0 ? StoreThemeFragment.newInstance() : MineThemeFragment.newInstance());
            } else {
                roomListFragments.add(showType == 0 ? StoreBaseFragment.newInstance(true, title) : StoreBaseFragment.newInstance(false, title));
            }
        }

        mViewPager.setAdapter(new MainBaseFragmentAdapter(getChildFragmentManager(), roomListFragments, titleList));
        // Set before the tab listener is added, so the initial highlight comes from the loop below
        // rather than from a selection callback.
        mViewPager.setCurrentItem(defaultPagerPosition);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Runs after setAdapter, so the tabs already exist. Each tab gets a custom view and is
        // styled by comparing its index with the current page; for example, SHOW_STORE_TYPE 1
        // highlights the frames tab.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = getTabView(i);
                tab.setCustomView(tabView);
                if (i == mViewPager.getCurrentItem()) {
                    updateTabTextView(tab, true);
                } else {
                    updateTabTextView(tab, false);
                }
            }
        }
    }

    /**
     * 更新tablayout中的textview
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        // Styles only tabs that have text and a TextView custom view. The text colour is set after
        // the text appearance, so the white or white_32 colour is the one that shows, whatever
        // colour the style carries.
        if (tab != null && tab.getText() != null) {
            View view = tab.getCustomView();
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextAppearance(mContext, selected ? R.style.BoldTextView : R.style.MulishMediumTextView);
                ((TextView) view).setBackgroundResource(selected ? R.drawable.shape_white_12_radis_16 : R.drawable.shape_white_6_radis_16);
                ((TextView) view).setTextColor(selected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.white_32));
            }
        }
    }

    /**
     * Returns 0 before the view has been built.
     */
    public int getCurrentViewPagerPosition() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    /**
     * Moves the pager, then calls refresh on the fragment at that index cast to StoreBaseFragment.
     * The size check skips the refresh for an index past the end of the list.
     */
    public void setCurrentViewPagerPosition(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        if (roomListFragments != null && roomListFragments.size() > position) {
            ((StoreBaseFragment) roomListFragments.get(position)).refresh();
        }
    }

    /**
     * Inflates the tab label without a parent and sets its text from titleList at the same index,
     * so position must be a valid title index.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.store_item_tab_text, null);
        if (v instanceof TextView) {
            ((TextView) v).setText(titleList.get(position));
        }
        return v;
    }
}
