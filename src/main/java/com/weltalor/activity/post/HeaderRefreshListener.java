package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Pulling the posts down loads the first page again.
 */
class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final ForumListFragment fragment;

	HeaderRefreshListener(ForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fragment.refreshForumList();
	}
}
