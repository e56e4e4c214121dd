package com.weltalor.activity.group;

import android.support.v4.view.ViewPager;

/**
 * The side menu slides out only while the first category is shown; on the others a sideways
 * swipe changes the category.
 */
class SelectionPageChangeListener implements ViewPager.OnPageChangeListener {

	final SelectionPagerFragment fragment;

	SelectionPageChangeListener(SelectionPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (fragment.slidingPane != null) {
			fragment.slidingPane.setSlidingStatus(position == 0 ? 0 : 3);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
