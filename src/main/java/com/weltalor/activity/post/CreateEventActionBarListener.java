package com.weltalor.activity.post;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button leaves without creating; the right button creates the activity once every
 * field passes validateInput. The request runs from the handler after the page has closed.
 */
class CreateEventActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {
	final CreateEventActivity activity;

	CreateEventActionBarListener(CreateEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		} else if (index == WgActionBarBase.ACTION_RIGHT) {
			if (activity.validateInput()) {
				activity.handler.post(activity.pendingRunnable);
				activity.finish();
			}
		}
	}
}
