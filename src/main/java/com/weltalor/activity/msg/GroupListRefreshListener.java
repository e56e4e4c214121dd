/*
 * On pull-down, re-runs the group search with the search header's current text; filterGroups then
 * ends the refresh spinner and reloads the list.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class GroupListRefreshListener implements
		wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener {
	final GroupListFragment fragment;

	GroupListRefreshListener(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fragment.searchGroups(fragment.searchHeader.getInput().getText()
				.toString());
	}
}
