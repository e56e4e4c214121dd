/*
 * Scrolls the settings page's scroll view fully down when run.
 */
package com.weltalor.page.setting;

import android.view.View;

/**
 * 展开"退出"一栏后把页面滚到底部，让展开的按钮露出来。
 */
public class ExitRunnable implements Runnable {
	private final SettingActivity page;

	public ExitRunnable(SettingActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
