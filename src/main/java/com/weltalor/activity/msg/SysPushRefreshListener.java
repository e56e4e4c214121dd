package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * A pull reloads the system notices from the store and closes the header.
 */
class SysPushRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
	final SysPushListActivity activity;

	SysPushRefreshListener(SysPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.loadSysPush();
		activity.refreshView.onHeaderRefreshComplete(true);
	}
}
