package com.weltalor.view.widget;

/**
 * Runs 300 ms after a tap on the current tab of WgTabs: the tap is no longer the first half of a
 * double tap.
 */
class TabClickResetTask implements Runnable {
	private final WgTabs tabs;

	TabClickResetTask(WgTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public void run() {
		tabs.clickState = -1;
	}
}
