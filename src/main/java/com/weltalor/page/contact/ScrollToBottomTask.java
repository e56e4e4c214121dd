package com.weltalor.page.contact;

/**
 * The message area changed size (keyboard, panels): the newest message is brought back into
 * view.
 */
class ScrollToBottomTask implements Runnable {
	final WkChatActivity outer;

	ScrollToBottomTask(WkChatActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (outer.msgAdapter != null && outer.msgAdapter.getCount() > 0) {
			outer.msgList.setSelection(outer.msgAdapter.getCount() - 1);
		}
	}
}
