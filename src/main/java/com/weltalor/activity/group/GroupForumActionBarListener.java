/*
 * Routes the forum's action bar clicks: left closes the screen, and right passes the forum's
 * groupInfo under INTENT_TAG to the information screen.
 */
package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

import wk.frame.app.AppConstants;

/**
 * The back button leaves the group; the right button opens the group's information.
 */
class GroupForumActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final GroupForumActivity activity;

	GroupForumActionBarListener(GroupForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT && activity.groupInfo != null) {
			// While groupInfo is still null, the right button does nothing, so the information
			// screen never opens without a group.
			activity.openActivityWithValue(GroupInfoActivity.class, AppConstants.INTENT_TAG, activity.groupInfo);
		}
	}
}
