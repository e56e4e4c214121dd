/*
 * Toggles the expression panel and its selector block together. Both become GONE if the panel was
 * visible and VISIBLE otherwise, so after each run they match.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 表情按钮：键盘收起后切换表情面板的显示。
 */
public class ToggleExpressionRunnable implements Runnable {
	private final CreateForumPostActivity page;

	public ToggleExpressionRunnable(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		int visibility = page.expressionPage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		page.expressionPage.setVisibility(visibility);
		page.expressionSelectBlock.setVisibility(visibility);
	}
}
