package com.weltalor.album;

import android.support.v4.view.ViewPager;

/**
 * Keeps AlbumActivity's counter on the page shown; it counts from 1, so page 0 of 5 reads "1 / 5".
 */
class AlbumPageListener implements ViewPager.OnPageChangeListener {
	private final AlbumActivity activity;

	AlbumPageListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		activity.indexText.setText(position + 1 + " / " + activity.totalCount);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
