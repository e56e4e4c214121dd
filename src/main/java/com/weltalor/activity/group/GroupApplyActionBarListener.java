/*
 * Closes the join request screen when the action bar's left button is pressed; any other index,
 * such as the right button, is ignored.
 */
package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves the join request.
 */
class GroupApplyActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final GroupApplyInActivity activity;

	GroupApplyActionBarListener(GroupApplyInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		}
	}
}
