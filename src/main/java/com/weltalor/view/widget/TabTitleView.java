/*
 * Centred, single-line TextView used as one tab title, styled from R.style.TEXT_BLACK_30PX_87A.
 * All three constructors run the same init.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 页签栏上的一个标题。
 */
public class TabTitleView extends TextView {

	public TabTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TabTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabTitleView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		// The style supplies text appearance only; gravity and single-line mode come from the two
		// calls above.
		setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
	}

	/**
	 * This is the same as setText.
	 */
	public void setTitle(String title) {
		setText(title);
	}
}
