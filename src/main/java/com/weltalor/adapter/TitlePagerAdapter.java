/*
 * Fragment pager adapter that supplies page titles from a string array and tab views from the
 * hosted fragments, for use with a WgPagerSlidingTabStrip.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.weltalor.global.BaseFragment;

import wk.frame.fragment.adapter.FragmentTabAdapter;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

public class TitlePagerAdapter extends FragmentTabAdapter implements WgPagerSlidingTabStrip.TabViewProvider {
	private String[] titles;

	public TitlePagerAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}

	/**
	 * setTitles must be called with an entry for every page before titles are requested; a null
	 * entry is shown as an empty title.
	 */
	@Override
	public void setTitles(String[] title) {
		this.titles = title;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String temp = titles[position];
		return temp == null ? "" : titles[position];
	}

	@Override
	public View getTabView(int position) {
		// fragments comes from FragmentTabAdapter; only BaseFragment pages provide a custom tab
		// view, and all others get null.
		return fragments.get(position) instanceof BaseFragment ? ((BaseFragment) fragments.get(position)).getTabView() : null;
	}
}
