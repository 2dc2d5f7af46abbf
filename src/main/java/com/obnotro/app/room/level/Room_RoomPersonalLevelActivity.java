/*
 * Hosts the level screen, a tab strip over a right-to-left-aware pager. createActivity starts it
 * with the requested page index as an extra, and afterInject reads that index, binds views, builds
 * the pager and wires the back button. Tab listeners resize the tab text on selection, and page
 * changes and the initial page are passed to updateBgResource, which only range-checks the index
 * against the fragment list.
 */
package com.obnotro.app.room.level;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.app.room.widget.RtlViewPager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class Room_RoomPersonalLevelActivity extends BaseActivity {

    /**
     * Intent extra key holding the page index to open.
     */
    public static final String ROOM_LEVEL_FROM = "room_level_from";

    private View bgView;
    private ImageView iv_back;
    private TabLayout tabLayout;
    private RtlViewPager rtlViewPager;

    /**
     * 0 - 个人等级
     * 1 - 房间等级
     * -1 - 默认
     */
    private int currentPage;

    public static void createActivity(Context context, int currentPage) {
        Intent intent = new Intent(context, Room_RoomPersonalLevelActivity.class);
        intent.putExtra(ROOM_LEVEL_FROM, currentPage);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_personal_level;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        Intent intent = getIntent();
        // Without the extra, currentPage keeps its field default of 0.
        if (intent != null && intent.hasExtra(ROOM_LEVEL_FROM)) {
            currentPage = intent.getIntExtra(ROOM_LEVEL_FROM, -1);
        }
        initView();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        bgView = findViewById(R.id.view_bg_gaint);
        iv_back = findViewById(R.id.level_iv_back);
        tabLayout = findViewById(R.id.level_tl_topic);
        rtlViewPager = findViewById(R.id.level_vp);
        initViewPager();
    }

    private void initViewPager() {
        final List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Two titles but one fragment, so the adapter holds a single page; updateBgResource skips
        // a currentPage of 1 or -1, which has no fragment.
        fragmentList.add(Room_RoomLevelFragment.newInstance());
        titles.add(getString(R.string.str_personal_level));
        titles.add(getString(R.string.str_room_level));
        rtlViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList, titles));
        tabLayout.setupWithViewPager(rtlViewPager);
        // Selected tab text is set to 18sp and unselected to 16sp through updateTabTextView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        rtlViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateBgResource(position, fragmentList);
            }
        });
        // ViewPager clamps the item to its page range, so with one page any value, including -1,
        // shows page 0.
        rtlViewPager.setCurrentItem(currentPage);
        // Called directly as well, since onPageSelected does not fire when the requested item is
        // already current.
        updateBgResource(currentPage, fragmentList);
    }

    /**
     * Indexes outside the fragment list, such as -1, return before the lookup.
     */
    private void updateBgResource(int pageNum, List<Fragment> fragmentList) {
        if (pageNum < 0 || pageNum >= fragmentList.size()) {
            return;
        }
        Fragment fragment = fragmentList.get(pageNum);
    }

    /**
     * The span is rebuilt from the tab's plain trimmed text on every call, and only the size span
     * is attached, covering the whole text.
     */
    private void updateTabTextView(final TabLayout.Tab tab, boolean isSelect) {
        if (tab != null && tab.getText() != null) {
            String tabText = tab.getText().toString().trim();
            //防止Span叠加
            SpannableString spannableString = new SpannableString(tabText);
            AbsoluteSizeSpan span = null;
            StyleSpan styleSpan = null;
            if (isSelect) {
                // The false flag makes the size a pixel value, so the sp value is converted first.
                span = new AbsoluteSizeSpan(ScreenUtil.sp2px(mContext, 18), false);
                styleSpan = new StyleSpan(R.style.BoldTextView);
            } else {
                span = new AbsoluteSizeSpan(ScreenUtil.sp2px(mContext, 16), false);
                styleSpan = new StyleSpan(R.style.MediumTextView);
            }
            spannableString.setSpan(span, 0, tabText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tab.setText(spannableString);
        }
    }
}
