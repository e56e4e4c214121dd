package com.weltalor.activity.group;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves without posting; the right button posts once the main opinion is
 * filled in.
 */
class CreatPkActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final CreatPkTopicActivity activity;

	CreatPkActionBarListener(CreatPkTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT) {
			if (activity.isOpinionValid()) {
				activity.submitTopic();
			}
		}
	}
}
