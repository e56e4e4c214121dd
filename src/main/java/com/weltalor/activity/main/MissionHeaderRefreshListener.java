/*
 * A header pull resets MissionFragment.page to 1 and requests that page again, dropping any
 * progress made by footer loads.
 */
package com.weltalor.activity.main;

import wk.frame.view.refreshView.PullToRefreshView;

class MissionHeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

	final MissionFragment owner;
	
	MissionHeaderRefreshListener(MissionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		owner.page = 1;
		owner.requestTasks();
	}

}
