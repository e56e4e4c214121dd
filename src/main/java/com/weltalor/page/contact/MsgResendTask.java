package com.weltalor.page.contact;

import com.weltalor.bean.ImMsgInfos;

/**
 * Sends a failed message again, outside the adapter's callback.
 */
class MsgResendTask implements Runnable {
	final WkChatActivity outer;
	final ImMsgInfos msg;

	MsgResendTask(WkChatActivity outer, ImMsgInfos msg) {
		this.outer = outer;
		this.msg = msg;
	}

	@Override
	public void run() {
		outer.resendMsg(msg);
	}
}
