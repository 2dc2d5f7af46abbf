/*
 * Feeds a ViewPager with fragments and tab titles taken from two lists that are matched by
 * position.
 */
package com.obnotro.app.room.room.member;

import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * viewpager + fragment 适配器
 *
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> lists;

	private List<String> mTitles;

	private Context context;

	public FragmentAdapter(FragmentManager fm, Context context, List<Fragment> lists , List<String> mTitles) {
		super(fm);
		this.context = context;
		this.lists = lists;
		this.mTitles = mTitles;
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages; mTitles needs at least as many entries as lists,
		// or getPageTitle goes out of range.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return lists.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so FragmentPagerAdapter identifies each fragment by
		// its index.
		return position;
	}
}
