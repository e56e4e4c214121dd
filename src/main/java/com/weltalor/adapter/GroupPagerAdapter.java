/*
 * Gives the two pages of a fragment tab pager fixed titles for positions 0 and 1; any other
 * position throws ArrayIndexOutOfBoundsException.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import wk.frame.fragment.adapter.FragmentTabAdapter;

public class GroupPagerAdapter extends FragmentTabAdapter {
	
	private final static String TITLES[] = { "群主页", "群聊" };

	public GroupPagerAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
