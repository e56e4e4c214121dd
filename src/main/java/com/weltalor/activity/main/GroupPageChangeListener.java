/*
 * Keeps the sliding pane and the first page's fragment in step with the group tab's pager. It
 * reads the owning GroupTabFragment's package-visible slidingPane and groupFragment fields
 * directly.
 */
package com.weltalor.activity.main;

import android.support.v4.view.ViewPager;

class GroupPageChangeListener implements ViewPager.OnPageChangeListener {

	final GroupTabFragment owner;
	
	GroupPageChangeListener(GroupTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if (owner.slidingPane != null) {
			// Page 0 gets sliding status 0 and any other page gets 3; page 0 also hands the pane
			// back to its fragment.
			owner.slidingPane.setSlidingStatus(position == 0 ? 0 : 3);
			if (position == 0) {
				owner.groupFragment.setSlidingPane(owner.slidingPane);
			}
		}
		// Every page except index 1 deactivates the first page's fragment, page 0 included.
		if (position != 1) {
			if (owner.groupFragment != null) {
				owner.groupFragment.setActive(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
