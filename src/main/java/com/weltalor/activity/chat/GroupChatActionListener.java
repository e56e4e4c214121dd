/*
 * Action bar listener for group chat: only item 1 reacts, by opening the activity's popup menu,
 * and every other position is ignored.
 */
package com.weltalor.activity.chat;

import chat.expression.widget.ChatInputCallbacks;

class GroupChatActionListener implements ChatInputCallbacks.OnItemSelectedListener {
    final GroupChatActivity activity;

    GroupChatActionListener(GroupChatActivity act) {
        activity = act;
    }

	@Override
	public void onItemSelected(int pos) {
		if (1 == pos) {
			activity.showPopupMenu();
		}
	}
}
