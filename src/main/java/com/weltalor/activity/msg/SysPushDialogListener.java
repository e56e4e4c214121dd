/*
 * Listens to the action bar of SysPushListActivity: the left button closes it, and any other index
 * is ignored.
 */
package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves the system notices.
 */
class SysPushDialogListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final SysPushListActivity activity;

	SysPushDialogListener(SysPushListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		}
	}
}
