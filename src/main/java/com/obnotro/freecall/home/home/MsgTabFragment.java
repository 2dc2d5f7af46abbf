package com.obnotro.freecall.home.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b!\u0010\u0004J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J!\u0010\t\u001a\u00020\u00022\b\u0010\u0006\u001a\u0004\u0018\u00010\u00052\u0006\u0010\b\u001a\u00020\u0007H\u0002\u00a2\u0006\u0004\b\t\u0010\nJ\u0019\u0010\u000e\u001a\u0004\u0018\u00010\r2\u0006\u0010\f\u001a\u00020\u000bH\u0002\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\u0019\u0010\u0011\u001a\u00020\u00022\b\u0010\u0010\u001a\u0004\u0018\u00010\rH\u0014\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u000f\u0010\u0013\u001a\u00020\u000bH\u0014\u00a2\u0006\u0004\b\u0013\u0010\u0014R\u0018\u0010\u0016\u001a\u0004\u0018\u00010\u00158\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0016\u0010\u0017R\u001c\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u00190\u00188\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u001a\u0010\u001bR\u001c\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u001c0\u00188\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u001d\u0010\u001bR\u0018\u0010\u001f\u001a\u0004\u0018\u00010\u001e8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001f\u0010 \u00a8\u0006\"", d2 = {"Lcom/obnotro/freecall/home/home/MsgTabFragment;", "Lcom/obnotro/freecall/common/base/BaseFragment;", "Lg/u1;", "setViewPage", "()V", "Lcom/google/android/material/tabs/TabLayout$h;", "tab", "", "isSelect", "updateTabTextView", "(Lcom/google/android/material/tabs/TabLayout$h;Z)V", "", "position", "Landroid/view/View;", "getTabView", "(I)Landroid/view/View;", "view", "afterInject", "(Landroid/view/View;)V", "getLayoutId", "()I", "Landroidx/viewpager/widget/ViewPager;", "mViewPager", "Landroidx/viewpager/widget/ViewPager;", "", "", "titleStr", "Ljava/util/List;", "Landroidx/fragment/app/Fragment;", "mFragments", "Lcom/google/android/material/tabs/TabLayout;", "tabLayout", "Lcom/google/android/material/tabs/TabLayout;", "<init>", "pelvobex_home_release"}, k = 1, mv = {1, 5, 1})
public final class MsgTabFragment extends BaseFragment {
    @Nullable
    private TabLayout tabLayout;
    @Nullable
    private ViewPager mViewPager;
    @NotNull
    private final List<Fragment> mFragments = new ArrayList();
    @NotNull
    private final List<String> titleStr = new ArrayList();

    private final void setViewPage() {
        TabLayout tabLayout2 = this.tabLayout;
        if (tabLayout2 != null) {
            tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(@NotNull TabLayout.Tab tab) {
                    updateTabTextView(tab, true);
                }

                @Override
                public void onTabUnselected(@NotNull TabLayout.Tab tab) {
                    updateTabTextView(tab, false);
                }

                @Override
                public void onTabReselected(@NotNull TabLayout.Tab tab) {
                }
            });
        }
        TabLayout tabLayout3 = this.tabLayout;
        if (tabLayout3 != null) {
            tabLayout3.setupWithViewPager(this.mViewPager);
        }
        BaseFragmentAdapter mFragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), this.mFragments, this.titleStr);
        ViewPager viewPager = this.mViewPager;
        if (viewPager != null) {
            viewPager.setAdapter(mFragmentAdapter);
        }
        ViewPager viewPager2 = this.mViewPager;
        if (viewPager2 != null) {
            viewPager2.setCurrentItem(1);
        }
        ViewPager viewPager3 = this.mViewPager;
        if (viewPager3 != null) {
            viewPager3.setCurrentItem(0);
        }
        TabLayout tabLayout4 = this.tabLayout;
        int tabCount = tabLayout4 == null ? 0 : tabLayout4.getTabCount();
        if (tabCount > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                TabLayout tabLayout5 = this.tabLayout;
                TabLayout.Tab tabAt = tabLayout5 == null ? null : tabLayout5.getTabAt(i);
                if (tabAt != null) {
                    tabAt.setCustomView(getTabView(i));
                    if (i == 0) {
                        updateTabTextView(tabAt, true);
                    }
                }
                if (next >= tabCount) {
                    return;
                }
                i = next;
            }
        }
    }

    private final void updateTabTextView(TabLayout.Tab tab, boolean isSelected) {
        View customView;
        if (tab != null) {
            if (tab.getText() != null && (customView = tab.getCustomView()) != null && (customView instanceof TextView)) {
                TextView textView = (TextView) customView;
                textView.getText();
                textView.setTextAppearance(this.mContext, isSelected ? com.obnotro.app.room.R.style.HomeTitleText : com.obnotro.app.room.R.style.RobotRegularTextView);
                textView.setTextColor(isSelected ? ContextCompat.getColor(this.mContext, R.color.color_171A21) : ContextCompat.getColor(this.mContext, R.color.color_828C9D));
                textView.setTextSize(isSelected ? 22.0f : 18.0f);
            }
        }
    }

    private final View getTabView(int position) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.square_tab_text, null);
        if (view instanceof TextView) {
            ((TextView) view).setText(this.titleStr.get(position));
        }
        return view;
    }

    @Override
    public void afterInject(@Nullable View view) {
        super.afterInject(view);
        int height = ScreenUtil.getStatusBarHeight(getActivity());
        if (height == 0) {
            height = ScreenUtil.dp2px(getActivity(), 28);
        }
        View statusBarView = view == null ? null : view.findViewById(R.id.statusBarHeight);
        if (statusBarView != null) {
            statusBarView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height));
        }
        this.titleStr.add(getString(R.string.str_message));
        this.titleStr.add(getString(R.string.str_friends));
        this.mFragments.add(new MineMessageFragment());
        this.mFragments.add(new FriendsTabFragment());
        ViewPager viewPager = null;
        this.tabLayout = view == null ? null : (TabLayout) view.findViewById(R.id.home_tl_topic);
        if (view != null) {
            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        }
        this.mViewPager = viewPager;
        setViewPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_tab;
    }
}
