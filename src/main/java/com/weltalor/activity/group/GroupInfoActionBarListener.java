package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

import wk.frame.app.AppConstants;

/**
 * The back button leaves; the settings icon of a member opens the group settings.
 */
class GroupInfoActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final GroupInfoActivity activity;

	GroupInfoActionBarListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT && activity.groupInfo != null) {
			// The settings icon shows only for members of the group.
			activity.openActivityWithValue(GroupSettingActivity.class, AppConstants.INTENT_TAG, activity.groupInfo);
		}
	}
}
