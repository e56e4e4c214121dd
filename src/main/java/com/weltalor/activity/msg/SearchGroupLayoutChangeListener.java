package com.weltalor.activity.msg;

import android.view.View;

/**
 * The body shrinks when the keyboard opens: the letter bar is hidden then and shown again when
 * the body grows back.
 */
class SearchGroupLayoutChangeListener implements View.OnLayoutChangeListener {

	final SearchMyGroupActivity activity;

	SearchGroupLayoutChangeListener(SearchMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (oldBottom == 0 || bottom == oldBottom) {
			return;
		}
		// true hides the bar.
		activity.groupFragment.setSideBarVisible(bottom < oldBottom);
	}
}
