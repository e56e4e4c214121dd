/*
 * Runnable that removes the page's replyHint from layout by setting it to GONE.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 打开回帖提醒列表后隐藏提示条。
 */
public class HintClickTask implements Runnable {
	private final PageSecret page;

	public HintClickTask(PageSecret page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.replyHint.setVisibility(View.GONE);
	}
}
