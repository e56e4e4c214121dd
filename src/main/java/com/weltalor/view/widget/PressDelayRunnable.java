package com.weltalor.view.widget;

/**
 * Runs 200 ms after a touch went down on WgMusicFloat: from then on the release is a drag, not a
 * tap.
 */
class PressDelayRunnable implements Runnable {
	private final WgMusicFloat view;

	PressDelayRunnable(WgMusicFloat view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.pressed = false;
	}
}
