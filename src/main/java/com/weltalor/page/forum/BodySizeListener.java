/*
 * Closes the forum page's reply input bar when the content area grows. This is skipped while a
 * request is running, when the bar is null or when the previous height is 0.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.view.widget.WgFlo;

/**
 * 学校论坛页内容区变高（键盘收起）且没有正在发送的回复时，收起回复栏。
 */
public class BodySizeListener implements WgFlo.OnWgSizeChangedListener {
	private final ForumActivity page;

	public BodySizeListener(ForumActivity page) {
		this.page = page;
	}

	@Override
	public void onWgSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldh > 0 && h > oldh && !page.requesting && page.replyInputBar != null) {
			page.replyInputBar.setVisibility(View.GONE);
		}
	}
}
