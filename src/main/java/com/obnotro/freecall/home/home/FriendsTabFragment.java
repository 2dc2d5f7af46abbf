/*
 * Lists the friends who are online now, as HomeActivity keeps them, and shows an empty view when
 * there are none. On each resume it sets the activity's onlineFriendsChanged callback so a
 * finished refresh redraws the list. It then draws the list the activity already has and asks the
 * activity for a fresh one. Hosted by any other activity, it shows nothing.
 */
package com.obnotro.freecall.home.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.home.R;

/** The messages tab's friends page: the friends online now, from HomeActivity.initOnlineFriend. */
public class FriendsTabFragment extends BaseFragment {
    private OnlineFriendsAdapter adapter;
    private View empty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends_tab;
    }

    @Override
    protected void afterInject(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.friends_recycler);
        empty = view.findViewById(R.id.friends_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnlineFriendsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof HomeActivity) {
            HomeActivity home = (HomeActivity) getActivity();
            // The callback is set before initOnlineFriend starts, so its answer redraws this page.
            home.onlineFriendsChanged = () -> showFriends(home);
            showFriends(home);
            home.initOnlineFriend();
        }
    }

    private void showFriends(HomeActivity home) {
        // The adapter gets a copy, so a later clear and refill of onlineFriends in the activity
        // does not alter the list it was given.
        adapter.setNewData(new java.util.ArrayList<>(home.onlineFriends));
        empty.setVisibility(home.onlineFriends.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
