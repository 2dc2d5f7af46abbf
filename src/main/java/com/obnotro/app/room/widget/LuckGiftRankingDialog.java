/*
 * Bottom-sheet dialog with two pages in a ViewPager, one for the luck-gift ranking and one for the
 * luck-gift history. onCreateView inflates the layout and calls afterInject, which fills the
 * parallel title and fragment lists and then builds the pager, adapter and tabs in initView. Each
 * tab gets a custom TextView whose text style and colour switch between selected and unselected
 * through the tab listener. onStart docks the window at the bottom, and onDestroy empties both
 * lists.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.fileutil.ScreenUtils;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.luckgiftrank.LuckGiftHistoryFragment;
import com.obnotro.app.room.gift.luckgiftrank.RankFragment;

import java.util.ArrayList;
import java.util.List;

public class LuckGiftRankingDialog extends DialogFragment {
    /**
     * Set from getActivity() in onCreateView and used for strings, inflation and styling, so the
     * helpers only work after that point.
     */
    private Context mContext;
    private View view;
    private TabLayout tab_luck_gift;
    private ViewPager rtl_luck_view_pager;



    /**
     * Both lists are indexed by the same position, so entries must be added in the same order and
     * the lists kept the same length. The adapter counts pages from mFragments but reads titles
     * from titleStr.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    public List<String> titleStr = new ArrayList<>();

    private void afterInject() {
        titleStr.add(mContext.getString(R.string.str_luck_gift_rank));
        titleStr.add(mContext.getString(R.string.str_luck_gift_history));
        mFragments.add(RankFragment.getInstance());
        mFragments.add(LuckGiftHistoryFragment.getInstance());
        initView();
    }

    private void initView() {
        tab_luck_gift = view.findViewById(R.id.tab_luck_gift);
        rtl_luck_view_pager = view.findViewById(R.id.rtl_luck_view_pager);
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        rtl_luck_view_pager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive while switching.
        rtl_luck_view_pager.setOffscreenPageLimit(2);

        // The listener is attached before setupWithViewPager, so tab selections made by tapping or
        // by swiping both restyle the custom views.
        tab_luck_gift.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which gives each
        // tab the text that updateTabTextView requires. Custom views therefore have to be attached
        // after this call.
        tab_luck_gift.setupWithViewPager(rtl_luck_view_pager);
        setCustomView();
    }


    public static void showDialog(FragmentManager fm){
        new LuckGiftRankingDialog().show(fm, "tag");
    }


    /**
     * Each tab's content is replaced with an inflated text view, and only tab 0 is styled as
     * selected, matching the pager's first page.
     */
    private void setCustomView() {
        for (int i = 0; i < tab_luck_gift.getTabCount(); i++) {
            TabLayout.Tab tab = tab_luck_gift.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
                if (i == 0) {
                    updateTabTextView(tab, true);
                }
            }
        }
    }

    private void updateTabTextView(TabLayout.Tab tab, boolean added) {
        // Tabs without text and custom views that are not a TextView are left unstyled.
        if (tab == null || tab.getText() == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean isAddedValid = added;
            int textAppearance = R.style.TabLayout_unselect_textSize;
            if (isAddedValid) {
                textAppearance = R.style.TabLayout_select_textSize;
            }
            // The colour is set after the text appearance so it takes precedence over any colour
            // the style carries.
            textView.setTextAppearance(mContext, textAppearance);
            textView.setTextColor(isAddedValid ? mContext.getResources().getColor(R.color.color_FFFFFF) : mContext.getResources().getColor(R.color.white_60));
        }
    }

    public View getTabView(int position) {
        // Inflated without a parent. If the layout root is not a TextView, the view comes back
        // untitled and updateTabTextView leaves it alone.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_text, null);
        if (v instanceof TextView) {
            ((TextView) v).setText(titleStr.get(position));
        }
        return v;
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

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titleStr.get(position);
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.dialog_luck_gift_ranking, container, false);
        afterInject();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mFragments != null){
            mFragments.clear();
        }
        if(titleStr != null){
            titleStr.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, where the dialog window exists, each time the dialog becomes
        // visible.
        Window window = getDialog().getWindow();
        if(window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height is three quarters of the screen height. For example, 2000 px gives
                    // 1500, and the cast truncates, so 1999 gives 1499.
                    params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.75);
                    // A dim amount of 0 leaves the content behind the sheet undimmed.
                    params.dimAmount = 0.0f;
                    window.setAttributes(params);
                }
            }
        }
    }
}
