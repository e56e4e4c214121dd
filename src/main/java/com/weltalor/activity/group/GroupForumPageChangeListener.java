package com.weltalor.activity.group;

import android.support.v4.view.ViewPager;

import wk.frame.fragment.adapter.FragmentTabAdapter;

/**
 * The page in front becomes the current fragment (the one broadcasts go to), and the keyboard of
 * the chat closes when the page changes.
 */
class GroupForumPageChangeListener implements ViewPager.OnPageChangeListener {

	final GroupForumActivity activity;

	GroupForumPageChangeListener(GroupForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (activity.viewPager.getAdapter() instanceof FragmentTabAdapter) {
			activity.currentFragment = ((FragmentTabAdapter) activity.viewPager.getAdapter()).getItem(position);
		}
		activity.HideKeyboard(activity.viewPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
