/*
 * Main-looper handler that rebinds the post header from the page's forumInfos whenever any message
 * arrives. The message contents are ignored.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 帖子的音乐、活动信息读取完成后，在主线程重新绑定帖子头部。
 */
public class UiHandler extends Handler {
	private final PagePostDetailsList page;

	public UiHandler(PagePostDetailsList page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skipped while forumInfos has not been loaded.
		if (page.forumInfos != null) {
			page.postItem.bindForum(page.forumInfos, true, false);
		}
	}
}
