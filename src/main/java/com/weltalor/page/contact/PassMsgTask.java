package com.weltalor.page.contact;

import com.weltalor.bean.IntentMsgInfos;

/**
 * Delivers a forwarded message once the chat with its new receiver is open: it is sent again as
 * a message of this conversation.
 */
class PassMsgTask implements Runnable {
	final WkChatActivity outer;
	final IntentMsgInfos msgInfos;

	PassMsgTask(WkChatActivity outer, IntentMsgInfos msgInfos) {
		this.outer = outer;
		this.msgInfos = msgInfos;
	}

	@Override
	public void run() {
		if (msgInfos.getPassMsg() != null) {
			msgInfos.getPassMsg().setChat_with_user(outer.chatWithUserId);
			outer.resendMsg(msgInfos.getPassMsg());
		}
	}
}
