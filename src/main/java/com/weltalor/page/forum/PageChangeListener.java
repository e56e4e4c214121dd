/*
 * Keeps the chat page's top tabs in step with swiping. Only page selection matters; the two scroll
 * callbacks do nothing.
 */
package com.weltalor.page.forum;

import android.support.v4.view.ViewPager;

/**
 * 聊天页左右滑动时同步顶部标签：第 0 页是通讯录，第 1 页是会话消息。
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final WkChatPageFragment page;

	public PageChangeListener(WkChatPageFragment page) {
		this.page = page;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 selects the chat tab, so an added third page would also map to
		// it.
		page.selectTab(position == 0 ? page.contactsTab : page.chatTab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
