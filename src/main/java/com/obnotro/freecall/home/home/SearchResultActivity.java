/*
 * Looks up one user by the numeric display ID typed into a search field and shows the match as a
 * single list row. afterInject sizes the status-bar spacer, wires the clean and cancel clicks and
 * the keyboard search action, then calls initRecyclerView to set up the list and pull-to-refresh.
 * Both the keyboard action and a pull run search. search checks the text, builds a SearchUserAo
 * with the current user's ID and calls HomeModel.searchUsersInfo; its callback switches between
 * the list and the tv_empty message. mData is shared with SearchResultAdapter and changed in
 * place.
 */
package com.obnotro.freecall.home.home;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.room.data.Ao.SearchUserAo;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.widget.CustomSwipeRefreshLayout;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_clean;
    private TextView tv_cancel;

    private TextView ivEmpty;
    private EditText et_search;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter; search replaces its contents with at most one user.
     */
    private List<SearchUserBean> mData = new ArrayList<>();
    private SearchResultAdapter mAdapter;

    @Override
    public void afterInject() {
        super.afterInject();

        View statusView = findViewById(R.id.statusBarHeight);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // Falls back to 28dp when ScreenUtil reports a height of 0.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtil.dp2px(this, 28);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(layoutParams);

        iv_clean = (ImageView) findViewById(R.id.iv_et_clean);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        ivEmpty = findViewById(R.id.tv_empty);
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.rv_user_list);

        iv_clean.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, the code sent for the
                // Enter key. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    search();
                    return true;
                }
                return false;
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#D35AFF"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search();
            }
        });
        // The adapter reads mData directly, so the callbacks only need to change mData and notify.
        mAdapter = new SearchResultAdapter(mData, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void search() {
        String keyword = et_search.getText().toString().trim();
        long displayId;
        // Text under 5 characters, such as "1234", is rejected before parsing. The field is
        // cleared, a toast is shown, and the spinner is stopped in case a pull started it.
        if (keyword.length() < 5) {
            mRefreshLayout.setRefreshing(false);
            et_search.setText("");
            ToastUtils.showToast(getString(R.string.str_please_enter_correct_user_id));
            return;
        }
        // Text such as "12ab5", or a number too large for a long, throws here and takes the same
        // reject path.
        try {
            displayId = Long.parseLong(keyword);
        } catch (Exception e) {
            mRefreshLayout.setRefreshing(false);
            et_search.setText("");
            ToastUtils.showToast(getString(R.string.str_please_enter_correct_user_id));
            return;
        }
        SearchUserAo searchUserAo = new SearchUserAo();
        searchUserAo.displayId = displayId;
        // The request carries the display ID being searched for and the ID of the signed-in user.
        searchUserAo.userId = PelvobexUserModel.getUserId();
        HomeModel.searchUsersInfo(searchUserAo, new RetrofitCallback<SearchUserBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner once the request completes.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                // Without a network, the list is hidden and tv_empty shows the no-network text
                // with its drawable above it.
                ivEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setText(R.string.str_no_network_room);
                ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, R.drawable.live_no_network_room, 0, 0);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SearchUserBean searchUserBean) {
                // A result replaces whatever was shown: the list is cleared, then the single user
                // is added. A null result shows the no-result message and hides the list.
                if (null != searchUserBean) {
                    ivEmpty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mData.clear();
                    mData.add(searchUserBean);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ivEmpty.setVisibility(View.VISIBLE);
                    ivEmpty.setText(R.string.str_no_result);
                    ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, R.drawable.live_no_popular_room, 0, 0);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen; clean empties the field without searching again.
        if (v.equals(tv_cancel)) {
            finish();
        } else if (v.equals(iv_clean)) {
            et_search.setText("");
        }
    }
}
