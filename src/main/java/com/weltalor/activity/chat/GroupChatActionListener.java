package com.weltalor.activity.chat;

import chat.expression.widget.ChatInputCallbacks;

class GroupChatActionListener implements ChatInputCallbacks.OnItemSelectedListener {
    final GroupChatActivity activity;

    GroupChatActionListener(GroupChatActivity act) {
        activity = act;
    }

	@Override
	public void onItemSelected(int pos) {
		// Only position 1 (back) is handled here, closing the chat.
		if (1 == pos) {
			activity.closeActivity();
		}
	}
}
