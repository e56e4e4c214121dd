/*
 * When the ViewPager selects the login activity's last fragment, this calls hideFullscreenFlags;
 * other pages leave the flags as they are. With three fragments, only position 2 triggers it.
 */
package com.weltalor.page.login;

import android.support.v4.view.ViewPager;

/**
 * 登录页翻页：翻到最后一页（登录页）时退出全屏，显示状态栏。
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final NewLoginActivity page;

	public PageChangeListener(NewLoginActivity page) {
		this.page = page;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == page.fragments.size() - 1) {
			page.hideFullscreenFlags();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
