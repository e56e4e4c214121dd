package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

/**
 * The back button of the chat settings closes the page.
 */
class ChatSettingBackListener implements WgActionBarBase.OnWgActionBarBaseListener {

	final ChatSettingActivity activity;

	ChatSettingBackListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionBarClick(int index) {
		if (index == WgActionBarBase.ACTION_LEFT) {
			activity.closeActivity();
		}
	}
}
