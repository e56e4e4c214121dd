package com.weltalor.page.contact;

import com.weltalor.view.popup.DlgSendMsg;

/**
 * Sends the friend request to the tapped phone contact with the verification message typed in the
 * dialog (323); the reply marks the contact as added.
 */
class PhoneVerifyListener implements DlgSendMsg.OnSendMsgListener {
	final PagePhoneContactList outer;

	PhoneVerifyListener(PagePhoneContactList outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		outer.requestHelper.addFriend(outer.targetUserName, msg == null ? "" : msg.trim(), 323, outer.httpHelper);
	}
}
