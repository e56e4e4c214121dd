/*
 * On pull-down, ends the refresh spinner right away and then reloads the order notices, so the
 * spinner is dismissed before the reload starts.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class NoticeOrderRefreshListener implements
		wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener {
	final NoticeOrderExchangeActivity activity;

	NoticeOrderRefreshListener(NoticeOrderExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.refreshView.onHeaderRefreshComplete(true);
		activity.loadNotices();
	}
}
