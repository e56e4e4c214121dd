/*
 * Runs after a reply is sent. It empties the input and drops the @ target. It also clears
 * keepReplyBar, so ReplyBarHideRunnable can hide the bar again, and then hides the bar.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 回复发送成功后清空并收起回复栏。
 */
public class ReplyResetRunnable implements Runnable {
	private final MyCollectionActivity page;

	public ReplyResetRunnable(MyCollectionActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.replyBar.inputEditText.setText("");
		page.atUser = null;
		page.keepReplyBar = false;
		page.replyBar.setVisibility(View.GONE);
	}
}
