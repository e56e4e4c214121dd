/*
 * Whenever the post list's loading dialog is dismissed, by any path, this clears the page's
 * refreshing flag and ends its pull-down and pull-up states.
 */
package com.weltalor.page.forum;

import android.content.DialogInterface;

/**
 * 帖子列表的加载框被关闭：结束下拉、上拉的刷新状态。
 */
public class ProgressDismissListener implements DialogInterface.OnDismissListener {
	private final PageSchool page;

	public ProgressDismissListener(PageSchool page) {
		this.page = page;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		page.refreshing = false;
		page.finishLoading();
	}
}
