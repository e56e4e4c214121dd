package com.weltalor.page.contact;

import com.weltalor.view.popup.DlgSendMsg;

/**
 * Sends the friend request to the tapped recommended friend with the verification message typed in the
 * dialog (323); the reply marks the contact as added.
 */
class RecommendVerifyListener implements DlgSendMsg.OnSendMsgListener {
	final PageRecommendFriends outer;

	RecommendVerifyListener(PageRecommendFriends outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		outer.requestHelper.addFriend(outer.targetUserName, msg == null ? "" : msg.trim(), 323, outer.httpHelper);
	}
}
