package com.weltalor.page.contact;

/**
 * The input asked for the list to follow: the newest message is brought into view.
 */
class ScrollTask implements Runnable {
	final WkChatActivity outer;

	ScrollTask(WkChatActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (outer.msgAdapter != null && outer.msgAdapter.getCount() > 0) {
			outer.msgList.setSelection(outer.msgAdapter.getCount() - 1);
		}
	}
}
