/*
 * Shows the image block again for post types 0 and 1; for other post types its visibility is left
 * unchanged.
 */
package com.weltalor.page.forum;

import android.view.View;

/**
 * 发帖页键盘收起后：图文和动画帖子重新显示图片栏。
 */
public class KeyboardHiddenRunnable implements Runnable {
	private final CreateForumPostActivity page;

	public KeyboardHiddenRunnable(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.postInfo.getPostType() == 0 || page.postInfo.getPostType() == 1) {
			page.imgsBlock.setVisibility(View.VISIBLE);
		}
	}
}
