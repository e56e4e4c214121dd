package com.weltalor.activity.group;

import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Pulling down asks for the first page of the category again.
 */
class SelectionHeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final SelectionFragment fragment;

	SelectionHeaderRefreshListener(SelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fragment.requestCards(1);
	}
}
