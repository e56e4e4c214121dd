/*
 * Expandable list that measures to the full height of its rows instead of the height its parent
 * offers, so it shows every row without scrolling on its own.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

// 按最大高度测量, 使列表完整展开
public class WgScrollExpandableListView extends ExpandableListView {

	public WgScrollExpandableListView(Context context) {
		super(context);
	}

	public WgScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgScrollExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit below them;
		// Integer.MAX_VALUE >> 2 is that largest size, and AT_MOST lets the list grow as tall as
		// its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
