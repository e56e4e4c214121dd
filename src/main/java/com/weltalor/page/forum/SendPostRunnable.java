/*
 * Runnable that calls the create-post page's sendPost, so sending can be queued as a later step.
 */
package com.weltalor.page.forum;

/**
 * 上传步骤结束后发送帖子。
 */
public class SendPostRunnable implements Runnable {
	private final CreateForumPostActivity page;

	public SendPostRunnable(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.sendPost();
	}
}
