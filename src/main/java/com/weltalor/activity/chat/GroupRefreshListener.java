/*
 * On pull-down, ends the header refresh at once, then posts loadMoreMsgWhat after 300 ms so the
 * fragment loads the next older page on its handler.
 */
package com.weltalor.activity.chat;

import wk.frame.view.refreshView.PullToRefreshView;

class GroupRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
	final GroupChatFragment fragment;

	GroupRefreshListener(GroupChatFragment act) {
		fragment = act;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fragment.refreshView.onHeaderRefreshComplete(true);
		fragment.handler.sendEmptyMessageDelayed(fragment.loadMoreMsgWhat, 300);
	}
}
