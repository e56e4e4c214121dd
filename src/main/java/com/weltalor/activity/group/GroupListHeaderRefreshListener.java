package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * A pull on the header of the group list reloads the first page.
 */
class GroupListHeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final GroupListActivity activity;

	GroupListHeaderRefreshListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.refreshData();
	}
}
