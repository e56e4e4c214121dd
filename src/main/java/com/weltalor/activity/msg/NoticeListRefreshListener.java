/*
 * On pull-down, ends the spinner right away and then starts the background reload, so the spinner
 * is gone before the new notices arrive.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class NoticeListRefreshListener implements
		wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener {
	final NoticeListFragment fragment;

	NoticeListRefreshListener(NoticeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fragment.listBody.onHeaderRefreshComplete(true);
		fragment.loadNoticesInBackground();
	}
}
