/*
 * Routes action bar item selections for a private chat: item 1 opens the chat's popup menu, and
 * item 3 opens ChatSettingActivity with the current chatUser passed under INTENT_TAG; any other
 * position does nothing.
 */
package com.weltalor.activity.chat;

import com.weltalor.activity.msg.ChatSettingActivity;

import chat.expression.widget.ChatInputCallbacks;
import wk.frame.app.AppConstants;

class ChatActionListener implements ChatInputCallbacks.OnItemSelectedListener {
    final ChatActivity activity;

    ChatActionListener(ChatActivity act) {
        activity = act;
    }

	@Override
	public void onItemSelected(int postion) {
		if (1 == postion) {
			activity.showPopupMenu();
		} else if (3 == postion) {
			Object[] objects = {activity.chatUser};
			activity.app.openActivityWithValues(activity.app.getCurrentActivity(), 
					ChatSettingActivity.class, AppConstants.INTENT_TAG, objects);
		}
	}
}
