package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves; the right button creates the group once name and label are set. The
 * button stays off until the reply (a failure turns it back on).
 */
class GroupCreatActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final GroupCreatActivity activity;

	GroupCreatActionBarListener(GroupCreatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT) {
			if (activity.isInputValid()) {
				activity.actionBar.setRightEnable(false);
				activity.uploadFaceAndCreate();
			}
		}
	}
}
