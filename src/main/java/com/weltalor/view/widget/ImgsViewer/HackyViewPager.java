/*
 * Wraps ViewPager so that an IllegalArgumentException thrown by the parent's touch interception is
 * caught and printed, and the touch is reported as not intercepted.
 */
package com.weltalor.view.widget.ImgsViewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false when the parent throws, so the event goes on to the child views.
		boolean res = false;
		try {
			res = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// uncatched pointerIndex out of range exception
			e.printStackTrace();
		}
		return res;
	}

}
