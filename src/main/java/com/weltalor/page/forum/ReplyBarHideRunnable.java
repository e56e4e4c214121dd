/*
 * Hides the collection page's reply bar unless keepReplyBar is set. The flag is read when the
 * runnable runs, not when it is posted.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 列表滚动后收起回复栏（除非正在保留回复栏）。
 */
public class ReplyBarHideRunnable implements Runnable {
	private final MyCollectionActivity page;

	public ReplyBarHideRunnable(MyCollectionActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.keepReplyBar) {
			page.replyBar.setVisibility(View.GONE);
		}
	}
}
