package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Pulling the end of the results asks for the next page of the same search.
 */
class SearchGroupFooterListener implements PullToRefreshView.OnFooterRefreshListener {

	final SearchFragment fragment;

	SearchGroupFooterListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		fragment.requestGroups(fragment.page + 1);
	}
}
