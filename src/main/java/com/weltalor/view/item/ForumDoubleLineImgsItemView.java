/*
 * Adds no behaviour of its own. Each constructor passes straight to ForumImageItemView, so the
 * layout and binding of this cell type come entirely from that parent.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 论坛单元格（两行图片，4到6张）：九宫格单元格，第三行无图时整行收起。
 */
public class ForumDoubleLineImgsItemView extends ForumImageItemView {

	public ForumDoubleLineImgsItemView(Context context) {
		super(context);
	}

	public ForumDoubleLineImgsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForumDoubleLineImgsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
