/*
 * Touch listener for the chat tab. A press sets status to 1 and posts a delayed message 0 to the
 * fragment's handler. Moving past the touch slop, lifting the finger or a cancel removes that
 * message. Lifting while status is still 1 counts as a tap and calls the fragment's onClick.
 */
package com.weltalor.page.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * 会话标签的触摸：轻点切到会话页；按住不放时由页面的 handler 弹出"删除全部记录"确认框。
 * status：0 空闲，1 按下等待长按，3 已弹出确认框。
 */
public class NavTouchListener implements View.OnTouchListener {
	/** 按住多久算长按 */
	private static final long LONG_PRESS_MS = 800L;
	private final WkChatPageFragment page;
	private final int touchSlop;

	public NavTouchListener(WkChatPageFragment page) {
		this.page = page;
		// The scaled touch slop is how far the finger may drift, in pixels, before the gesture
		// counts as movement.
		this.touchSlop = android.view.ViewConfiguration.get(page.context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			page.touchX = event.getX();
			page.touchY = event.getY();
			page.status = 1;
			// Posts message 0 after 800 ms; the handler only receives it if none of the later
			// cases removes it first.
			page.handler.sendEmptyMessageDelayed(0, LONG_PRESS_MS);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Drift past the slop on either axis while still pending cancels the long press; with
			// a slop of 16, a 20 px move in x sets status 0, so the later release is not a tap.
			if (page.status == 1 && (Math.abs(event.getX() - page.touchX) > touchSlop
					|| Math.abs(event.getY() - page.touchY) > touchSlop)) {
				page.status = 0;
				page.handler.removeMessages(0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			page.handler.removeMessages(0);
			// Only a release with status still 1 is a tap; a status already changed by movement or
			// by the long-press path fires nothing.
			if (page.status == 1) {
				page.onClick(v);
			}
			page.status = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the pending message and status without calling onClick.
			page.handler.removeMessages(0);
			page.status = 0;
			return true;
		default:
			return false;
		}
	}
}
