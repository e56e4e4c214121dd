package com.weltalor.view.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps WgTabs in step with its pager: the page shown becomes the current tab, its tab is
 * highlighted and the tab listener hears of it.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final WgTabs tabs;

	TabPageChangeListener(WgTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tabs.currentTabId = position;
		tabs.setHightLightBtn(position);
		if (tabs.tabListener != null) {
			tabs.tabListener.onTabSelected(tabs.selectedIndex, position);
			if (tabs.tabListener instanceof WgTabs.OnWgTabsListener) {
				String title = tabs.getTabTitle(position);
				((WgTabs.OnWgTabsListener) tabs.tabListener).onTabSelected(title, title, position);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
