/*
 * Gives the pages of a fragment tab pager three fixed titles, one each for positions 0 to 2 in
 * order. Any other position throws ArrayIndexOutOfBoundsException.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import wk.frame.fragment.adapter.FragmentTabAdapter;

public class ContactsPagerAdapter extends FragmentTabAdapter {
	
	private final static String TITLES[] = { "好友", "关注", "群聊" };

	public ContactsPagerAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
