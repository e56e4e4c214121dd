/*
 * On a pull-down refresh of the label screen, sends two ServerApi requests: the current user's
 * tags under request id 1920, and the tag list with argument 2 under id 1921. Both replies go to
 * the activity's request callback.
 */
package com.weltalor.activity.personal;

import com.weltalor.logic.ServerApi;

import wk.frame.view.refreshView.PullToRefreshView;

class LableRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final LableActivity owner;

	LableRefreshListener(LableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		ServerApi.getInstance(owner.context).loadUserTagList(1920, owner.app.getCurrentUser().getAccount(),
				owner.getRequestCallback());
		ServerApi.getInstance(owner.context).loadTagList(1921, 2, owner.getRequestCallback());

	}
}
