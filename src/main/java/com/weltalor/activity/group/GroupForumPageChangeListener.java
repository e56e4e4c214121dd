package com.weltalor.activity.group;

import android.support.v4.view.ViewPager;

/**
 * The keyboard of the group chat closes when the other page comes to the front.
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
		activity.HideKeyboard(activity.viewPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
