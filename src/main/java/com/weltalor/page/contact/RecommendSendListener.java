package com.weltalor.page.contact;

import com.weltalor.view.popup.DlgSendMsg;

/**
 * Sends the recommendation text typed in the dialog to the chosen friends.
 */
class RecommendSendListener implements DlgSendMsg.OnSendMsgListener {
	final ContactSelectActivity outer;

	RecommendSendListener(ContactSelectActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onSendMsg(String msg, int msgType, int targetId) {
		outer.recommendFriend(msg);
	}
}
