/*
 * ViewPager that, on every touch event it receives, asks its parent not to intercept, so swipes
 * stay with it.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不允许父控件拦截触摸事件的ViewPager
 */
public class WgViewPage extends ViewPager {

	private String tag = "WgViewPage";
	private Context context;

	public WgViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgViewPage(Context context) {
		super(context);

		this.context = context;
		initView();
	}

	private void initView() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The request is repeated for each event, because a parent clears the flag when a new
		// gesture starts.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
