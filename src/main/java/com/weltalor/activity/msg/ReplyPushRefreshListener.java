/*
 * On pull-down, starts the reply reload first and only then ends the spinner, which is the reverse
 * of the order the notice screens use.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class ReplyPushRefreshListener implements
		wk.frame.view.refreshView.PullToRefreshView.OnHeaderRefreshListener {
	final ReplyPushListActivity activity;

	ReplyPushRefreshListener(ReplyPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		activity.loadReplies();
		activity.refreshView.onHeaderRefreshComplete(true);
	}
}
