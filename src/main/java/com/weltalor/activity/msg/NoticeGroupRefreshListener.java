/*
 * On pull-down, ends the refresh spinner right away and then reloads the group notices, so the
 * spinner is gone before the reload starts.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class NoticeGroupRefreshListener implements
		wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener {
	final NoticeGroupMoreActivity activity;

	NoticeGroupRefreshListener(NoticeGroupMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.refreshView.onHeaderRefreshComplete(true);
		activity.loadNotices();
	}
}
