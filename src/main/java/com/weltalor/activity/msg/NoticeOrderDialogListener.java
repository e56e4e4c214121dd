package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class NoticeOrderDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final NoticeOrderExchangeActivity activity;

	NoticeOrderDialogListener(NoticeOrderExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		// Only choice index 1 leaves the screen; any other index does nothing.
		if (index == 1) {
			activity.closeActivity();
		}
	}
}
