package com.weltalor.page.contact;

import com.weltalor.bean.ImMsgInfos;

/**
 * A stored message of this conversation changed (sent, failed, new): it replaces its old copy in
 * the list, or is added at the end and scrolled to.
 */
class MsgStatusTask implements Runnable {
	final WkChatActivity outer;
	final ImMsgInfos msg;

	MsgStatusTask(WkChatActivity outer, ImMsgInfos msg) {
		this.outer = outer;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (outer.msgAdapter == null || !outer.chatWithUserId.equals(msg.getChat_with_user())) {
			return;
		}
		int index = outer.pendingMsgs.indexOf(msg);
		if (index >= 0) {
			outer.pendingMsgs.set(index, msg);
		} else {
			outer.pendingMsgs.add(msg);
		}
		outer.msgAdapter.setData(outer.pendingMsgs);
		if (index < 0) {
			outer.msgList.setSelection(outer.msgAdapter.getCount() - 1);
		}
	}
}
