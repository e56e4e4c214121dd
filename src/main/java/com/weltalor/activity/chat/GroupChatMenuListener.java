package com.weltalor.activity.chat;

import wk.frame.view.dialog.TopRightMenu;

/**
 * Handles the group chat screen's popup menu.
 */
class GroupChatMenuListener implements TopRightMenu.OnMenuSelectListener {
    final GroupChatActivity activity;
    final GroupChatFragment fragment;

    GroupChatMenuListener(GroupChatActivity act, GroupChatFragment fragment) {
        activity = act;
        this.fragment = fragment;
    }

	@Override
	public void onMenuSelect(int anchorId, int position) {
		// Positions 0 and 1 are the input panel's event and PK topic items (2 and 3 there); 2
		// closes the chat.
		if (0 == position || 1 == position) {
			new GroupChatCallback(fragment).onEvent(1234, new Object[] { 1992, position + 2 });
		} else if (2 == position) {
			activity.closeActivity();
		}
	}
}
