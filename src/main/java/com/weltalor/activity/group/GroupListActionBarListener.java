/*
 * Closes the group list when the action bar's left button is pressed; clicks with any other index
 * do nothing.
 */
package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves the group list.
 */
class GroupListActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final GroupListActivity activity;

	GroupListActionBarListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		}
	}
}
