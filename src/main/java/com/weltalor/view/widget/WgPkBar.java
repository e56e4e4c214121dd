/*
 * Horizontal bar built from two coloured text views whose widths come from layout weights equal to
 * the two counts. Each side shows its own count, left aligned on the left and right aligned on the
 * right. The bar starts at 0 to 0.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 话题的正反方对比条：左边正方（红）、右边反方（蓝），宽度按人数分配，各自写上人数。
 */
public class WgPkBar extends LinearLayout {

	private TextView leftBar;
	private TextView rightBar;

	public WgPkBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgPkBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgPkBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		leftBar = new TextView(context);
		leftBar.setBackgroundColor(Color.rgb(0xF4, 0x43, 0x36));
		leftBar.setTextColor(Color.WHITE);
		leftBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		rightBar = new TextView(context);
		rightBar.setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
		rightBar.setTextColor(Color.WHITE);
		rightBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
		addView(leftBar);
		addView(rightBar);
		setCounts(0, 0);
	}

	/**
	 * With no one on either side both halves are equal.
	 */
	public void setCounts(int left, int right) {
		leftBar.setText(String.valueOf(left));
		rightBar.setText(String.valueOf(right));
		// Example: counts 3 and 1 give weights 3 and 1, so the left side gets three quarters of
		// the width. With 0 and 5, the left weight is 0 and its width 0, so the left side and its
		// "0" vanish.
		float leftWeight = (left == 0 && right == 0) ? 1 : left;
		float rightWeight = (left == 0 && right == 0) ? 1 : right;
		// New layout params on each call apply the weights, so the bar re-lays itself out with the
		// new split.
		leftBar.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, leftWeight));
		rightBar.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, rightWeight));
	}
}
