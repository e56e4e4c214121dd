package com.weltalor.activity;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button of a titled web page: it steps back in the page history and closes the page
 * once there is none.
 */
class ActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final H5PageActivity activity;

	ActionBarListener(H5PageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT && activity.webView.handleBack()) {
			activity.finish();
		}
	}
}
