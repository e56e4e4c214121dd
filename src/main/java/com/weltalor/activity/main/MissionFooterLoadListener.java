/*
 * A footer pull asks for the next page by advancing MissionFragment.page before the request;
 * onResult steps the page back on result type 1.
 */
package com.weltalor.activity.main;

import wk.frame.view.refreshView.PullToRefreshView;

class MissionFooterLoadListener implements PullToRefreshView.OnFooterRefreshListener {

	final MissionFragment owner;
	
	MissionFooterLoadListener(MissionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		owner.page++;
		owner.requestTasks();
	}

}
