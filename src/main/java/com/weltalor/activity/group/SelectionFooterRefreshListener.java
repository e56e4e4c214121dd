package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Pulling up adds the next page of the category.
 */
class SelectionFooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

	final SelectionFragment fragment;

	SelectionFooterRefreshListener(SelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		fragment.requestCards(fragment.page + 1);
	}
}
