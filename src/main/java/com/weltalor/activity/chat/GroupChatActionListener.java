package com.weltalor.activity.chat;

import chat.expression.widget.WgActionBarBase;

class GroupChatActionListener implements WgActionBarBase.OnWgActionBarBaseListener {
    final GroupChatActivity activity;

    GroupChatActionListener(GroupChatActivity act) {
        activity = act;
    }

	@Override
	public void onActionBarClick(int pos) {
		// Only position 1 is handled here, opening the popup menu.
		if (1 == pos) {
			activity.showPopupMenu();
		}
	}
}
