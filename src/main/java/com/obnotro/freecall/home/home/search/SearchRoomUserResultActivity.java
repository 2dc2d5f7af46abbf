/*
 * Runs the search screen: a text field above two tabs, rooms and users, each backed by a fragment
 * in a ViewPager. search reads the trimmed field and sends it to the fragment on the current page.
 * The room fragment takes the text as is, while the user fragment gets it only after a length and
 * number check. Switching pages changes the field's hint and resets the newly selected fragment's
 * query. Tab labels are custom TextViews that updateTabTextView restyles on select and unselect,
 * and the keyboard is shown shortly after each resume.
 */
package com.obnotro.freecall.home.home.search;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRoomUserResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cancel;
    private EditText et_search;
    private ImageView iv_clean;
    private SearchRoomFragment roomFragment;
    private SearchUserFragment userFragment;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titleStr = new ArrayList<>();

    /**
     * Page 0 is rooms and any other page is users, matching the order in which mFragments is
     * filled in afterInject.
     */
    private void search(){
        if (mViewPager.getCurrentItem() == 0){
            String id = et_search.getText().toString().trim();
            roomFragment.setRoomId(id);
        } else {
            long id;
            String input = et_search.getText().toString().trim();
            // Example: "1234" is rejected for its length, and "12a45" passes the length check but
            // fails Long.parseLong; both clear the field and show the same toast.
            if(input.length() < 5){
                et_search.setText("");
                ToastUtils.showToastText(getString(R.string.str_please_enter_correct_user_id));
                return;
            }

            try {
                id = Long.parseLong(input);
            } catch (Exception e){
                et_search.setText("");
                ToastUtils.showToastText(getString(R.string.str_please_enter_correct_user_id));
                return;
            }

            userFragment.setDisplayId(id);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_user_search_result;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // Falls back to 28 dp when the reported status bar height is 0, then sizes the spacer view
        // to that height.
        statusBarHeight = statusBarHeight == 0 ?  ScreenUtil.dp2px(this,28) : statusBarHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        findViewById(R.id.statusBarHeight).setLayoutParams(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        iv_clean = findViewById(R.id.iv_et_clean);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_search = findViewById(R.id.et_search);
        tabLayout = findViewById(R.id.search_tablayout);
        mViewPager = findViewById(R.id.view_pager);
        iv_clean.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and an unspecified action run the search and consume the
                // event; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                   search();
                    return true;
                }
                return false;
            }
        });

        // Titles and fragments are added in matching order, index 0 rooms and 1 users, which
        // search, onPageSelected and getTabView rely on.
        titleStr.add(getString(R.string.str_room));
        titleStr.add(getString(R.string.str_user));
        roomFragment = new SearchRoomFragment();
        userFragment = new SearchUserFragment();
        mFragments.add(roomFragment);
        mFragments.add(userFragment);
        // A limit of 2 keeps both pages' fragments retained while off screen.
        mViewPager.setOffscreenPageLimit(2);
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
        tabLayout.setupWithViewPager(mViewPager);
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, titleStr);
        mViewPager.setAdapter(baseFragmentAdapter);

        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entering a page resets that page's fragment: the room tab gets an empty ID and
                // the user tab a display ID of 0.
                if (position == 0){
                    et_search.setHint(getString(R.string.str_search_room_id));
                    roomFragment.setRoomId("");
                } else {
                    et_search.setHint(getString(R.string.str_search_user_id));
                    userFragment.setDisplayId(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Custom label views replace the default tab views; tab 0 is styled as selected directly
        // here, since it is the starting page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            tabAt.setCustomView(getTabView(i));
            if (i == 0) {
                updateTabTextView(tabAt, true);
            }
        }
    }

    /**
     * Only tabs with text and a TextView custom view are restyled: bold, dark and 18 sp when
     * selected, and medium, grey and 14 sp otherwise.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null || tab.getText() == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null && customView instanceof TextView) {
            TextView title = (TextView) customView;
            title.setTextAppearance(mContext,isSelect ? R.style.MulishBoldTextView : R.style.MulishMediumTextView);
            title.setTextColor(getResources().getColor(isSelect ? R.color.color_171A21 : R.color.color_888888));
            title.setTextSize(isSelect ? 18 : 14);
        }
    }

    /**
     * Inflates the tab label layout and, when its root is a TextView, sets the title at that index
     * from titleStr.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.square_tab_text, null);
        if (view instanceof TextView) {
            ((TextView) view).setText(titleStr.get(position));
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        // Cancel closes the screen; the clear icon only empties the field and starts no search.
        if (v.equals(tv_cancel)){
            finish();
        } else if (v.equals(iv_clean)){
            et_search.setText("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard for the search field 500 ms after each resume rather than at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showSoftInput(et_search);
            }
        }, 500);
    }
}
