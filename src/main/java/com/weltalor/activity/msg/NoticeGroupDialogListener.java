package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class NoticeGroupDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final NoticeGroupMoreActivity activity;

	NoticeGroupDialogListener(NoticeGroupMoreActivity activity) {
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
