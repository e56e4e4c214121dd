/*
 * Stores the app context's current user on the chat list page and then calls its refreshNotices.
 */
package com.weltalor.page.forum;

/**
 * 会话列表创建时：清零当前用户的偏移并读取本地保存的会话通知。
 */
public class InitChatInfosRunnable implements Runnable {
	private final PageChatInfos page;

	public InitChatInfosRunnable(PageChatInfos page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.currentUser = page.appContext.getCurrentUser();
		page.refreshNotices();
	}
}
