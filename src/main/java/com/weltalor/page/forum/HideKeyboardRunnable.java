/*
 * Sets the window's soft input mode to always hidden and, when a view has focus, asks the page to
 * hide the keyboard for that view.
 */
package com.weltalor.page.forum;

import android.view.WindowManager;

import com.weltalor.page.ActivityBase;

/**
 * 收起软键盘：页面刚打开时不自动弹出，列表滚动时收起。
 */
public class HideKeyboardRunnable implements Runnable {
	private final ActivityBase page;

	public HideKeyboardRunnable(ActivityBase page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// getCurrentFocus returns null when nothing has focus; the explicit hide is then skipped
		// and only the input mode applies.
		if (page.getCurrentFocus() != null) {
			page.HideKeyboard(page.getCurrentFocus());
		}
	}
}
