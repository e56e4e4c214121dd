/*
 * Always hides the expression panel and its selector. It also hides the image block for post types
 * 0 and 1; KeyboardHiddenRunnable shows that block again.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 发帖页键盘弹出后：收起表情面板，图文和动画帖子暂时收起图片栏，给输入框留出空间。
 */
public class KeyboardShownRunnable implements Runnable {
	private final CreateForumPostActivity page;

	public KeyboardShownRunnable(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.expressionPage.setVisibility(View.GONE);
		page.expressionSelectBlock.setVisibility(View.GONE);
		if (page.postInfo.getPostType() == 0 || page.postInfo.getPostType() == 1) {
			page.imgsBlock.setVisibility(View.GONE);
		}
	}
}
