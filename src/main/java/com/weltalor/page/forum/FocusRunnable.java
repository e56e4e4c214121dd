/*
 * When run, gets the school page fragment from its reply input listener and closes the reply input
 * only if that fragment's needsRefresh flag is set.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 关闭回复输入后，焦点还给学校页的帖子列表，回复栏收起。
 */
public class FocusRunnable implements Runnable {
	private final WkSchoolPageFragment.ReplyInputListener listener;

	public FocusRunnable(WkSchoolPageFragment.ReplyInputListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		WkSchoolPageFragment page = listener.getPage();
		// 等待期间选了附件（请求 106 返回）时保留输入栏
		if (page.needsRefresh) {
			page.closeReplyInput();
		}
	}
}
