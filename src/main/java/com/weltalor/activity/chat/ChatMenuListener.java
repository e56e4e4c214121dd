package com.weltalor.activity.chat;

import com.weltalor.activity.msg.ChatSettingActivity;

import wk.frame.app.AppConstants;
import wk.frame.view.dialog.TopRightMenu;

/**
 * Handles the private chat screen's popup menu.
 */
class ChatMenuListener implements TopRightMenu.OnMenuSelectListener {
    final ChatActivity activity;

    ChatMenuListener(ChatActivity act) {
        activity = act;
    }

	@Override
	public void onMenuSelect(int anchorId, int position) {
		// Position 0 opens chat settings with the current user, as the right button does, and 1
		// closes the chat.
		if (0 == position) {
			Object[] objects = {activity.chatUser};
			activity.app.openActivityWithValues(activity.app.getCurrentActivity(),
					ChatSettingActivity.class, AppConstants.INTENT_TAG, objects);
		} else if (1 == position) {
			activity.closeActivity();
		}
	}
}
