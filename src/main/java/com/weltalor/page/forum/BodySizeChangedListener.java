/*
 * Hides the main page's bottom navigation bar when the content area gets shorter. It shows the bar
 * again when the area grows, unless the reply bar is still visible.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.view.widget.WgFlo;

/**
 * 主界面内容区尺寸变化：键盘弹出（内容区变矮）时隐藏底部导航栏，键盘收起且回复栏已关闭时再显示。
 */
public class BodySizeChangedListener implements WgFlo.OnWgSizeChangedListener {
	private final WkMainActivity page;

	public BodySizeChangedListener(WkMainActivity page) {
		this.page = page;
	}

	@Override
	public void onWgSizeChanged(int w, int h, int oldw, int oldh) {
		// With a previous height of 0 there is nothing to compare, so the change is ignored.
		if (oldh == 0) {
			return;
		}
		if (h < oldh) {
			page.navigationBar.setVisibility(View.GONE);
		} else if (h > oldh && page.replyBar.getVisibility() != View.VISIBLE) {
			page.navigationBar.setVisibility(View.VISIBLE);
		}
	}
}
