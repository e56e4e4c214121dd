package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class SearchGroupDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final SearchMyGroupActivity activity;

	SearchGroupDialogListener(SearchMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == 1) {
			// The keyboard is hidden first so it does not stay open over the previous screen.
			activity.HideKeyboard(activity.actionBar);
			activity.closeActivity();
		}
	}
}
