package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * A pull asks the server again for the group's detail and the user's place in it.
 */
class GroupInfoRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final GroupInfoActivity activity;

	GroupInfoRefreshListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.requestGroupDetail();
	}
}
