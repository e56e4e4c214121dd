package com.weltalor.activity.post;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Pulling up at the end asks for the next page of posts (load type 200).
 */
class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

	final ForumListFragment fragment;

	FooterRefreshListener(ForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		fragment.requestForumPage(200);
	}
}
