package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * A pull on the footer of the group list loads the next page.
 */
class GroupListFooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

	final GroupListActivity activity;

	GroupListFooterRefreshListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		activity.loadMore();
	}
}
