/*
 * Adds nothing to WgScrollView: each constructor passes straight to the matching super
 * constructor, so it behaves exactly like its parent.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商户主页的滚动容器：WgScrollView（可锁住不滚、可设背景色）。
 */
public class WgScv extends WgScrollView {

	public WgScv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WgScv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgScv(Context context) {
		super(context);
	}
}
