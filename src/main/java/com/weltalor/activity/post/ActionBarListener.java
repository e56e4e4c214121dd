package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves without posting; the right button posts once canSubmit agrees. The post
 * itself runs from the handler after the page has closed.
 */
class ActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final CreatePostActivity activity;

	ActionBarListener(CreatePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT) {
			if (activity.canSubmit()) {
				activity.handler.post(activity.postRunnable);
				activity.finish();
			}
		}
	}
}
