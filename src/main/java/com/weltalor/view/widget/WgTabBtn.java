/*
 * Vertical tab button built in code, with an icon above a centred label. The caller passes text,
 * text style and icon together to setTab, so a selected or unselected look is entirely up to the
 * caller.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航栏的一个按钮：图标在上，文字在下。setTab 换文字、文字样式和图标（选中与否由调用者给出）。
 */
public class WgTabBtn extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	public WgTabBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WgTabBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WgTabBtn(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		// The label is only as wide as its text; setGravity on the layout centres both children.
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTab(String title, int textStyle, int iconRes) {
		titleView.setText(title);
		// The text style is applied on every call, so the same button can switch between a
		// selected and an unselected style.
		titleView.setTextAppearance(getContext(), textStyle);
		iconView.setImageResource(iconRes);
	}
}
