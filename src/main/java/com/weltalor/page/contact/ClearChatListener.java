package com.weltalor.page.contact;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * Confirmed clearing of the chat: the stored messages of this conversation go and the list
 * empties.
 */
class ClearChatListener implements DlgOkCancel.OnOkListener {
	final WkChatActivity outer;

	ClearChatListener(WkChatActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		outer.msgDao.deleteChat(outer.user.getUserId(), outer.chatWithUserId, outer.msgCt);
		outer.pendingMsgs.clear();
		outer.msgAdapter.setData(outer.pendingMsgs);
	}
}
