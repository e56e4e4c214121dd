package com.weltalor.activity.post;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the posts by hand closes an open reply bar, as sending does.
 */
class ScrollListener implements AbsListView.OnScrollListener {

	final ForumListFragment fragment;

	ScrollListener(ForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && fragment.inputBar.getVisibility() == View.VISIBLE) {
			fragment.onReplySent();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
