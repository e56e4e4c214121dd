package com.weltalor.view.widget;

/**
 * Runs 200 ms after a touch went down on WgCreatePostFloat: a finger still down by then is a
 * press-and-drag, so the release no longer counts as a tap.
 */
class LongPressTask implements Runnable {
	private final WgCreatePostFloat view;

	LongPressTask(WgCreatePostFloat view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.isPressed = false;
	}
}
