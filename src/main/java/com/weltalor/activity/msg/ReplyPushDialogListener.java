package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class ReplyPushDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final ReplyPushListActivity activity;

	ReplyPushDialogListener(ReplyPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		// Only choice index 1 leaves the screen.
		if (index == 1) {
			activity.closeActivity();
		}
	}
}
