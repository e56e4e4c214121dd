package com.weltalor.page.contact;

import com.weltalor.view.popup.DlgSendMsg;

/**
 * Sends the invite text typed in the dialog to the chosen friends.
 */
class InviteSendListener implements DlgSendMsg.OnSendMsgListener {
	final ContactSelectActivity outer;

	InviteSendListener(ContactSelectActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		ContactSelectActivity.invokeSendInvite(outer, msg);
	}
}
