package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button hides the keyboard and leaves the search.
 */
class SearchUserDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final SearchUserActivity activity;

	SearchUserDialogListener(SearchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.HideKeyboard(activity.actionBar);
			activity.closeActivity();
		}
	}
}
