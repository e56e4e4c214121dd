/*
 * Hides the collection page's reply bar when its content area grows taller than a previous
 * non-zero height, unless keepReplyBar is set.
 */
package com.weltalor.page.forum;

import android.view.View;

import com.weltalor.view.widget.WgFlo;

/**
 * 收藏页内容区变高（键盘收起）时，若不需要保留回复栏则把它收起。
 */
public class SizeChangedListener implements WgFlo.OnWgSizeChangedListener {
	private final MyCollectionActivity page;

	public SizeChangedListener(MyCollectionActivity page) {
		this.page = page;
	}

	@Override
	public void onWgSizeChanged(int w, int h, int oldw, int oldh) {
		// oldh > 0 skips the first layout, where the old height is 0. For example, 900 to 1500
		// hides the bar, while 1500 to 900 leaves it alone.
		if (oldh > 0 && h > oldh && !page.keepReplyBar) {
			page.replyBar.setVisibility(View.GONE);
		}
	}
}
