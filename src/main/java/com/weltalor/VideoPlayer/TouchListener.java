package com.weltalor.VideoPlayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the video: a horizontal drag seeks, a vertical drag on the right half sets the
 * volume and on the left half the brightness (up raises). A drag counts once it passes
 * dpThreshold; a touch that never does shows or hides the controls.
 */
class TouchListener implements View.OnTouchListener {

	final VideoPlayerActivity activity;
	/** 0 no gesture yet, 1 seeking, 2 volume or brightness. */
	private int mode;

	TouchListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.downX = x;
			activity.downY = y;
			activity.downPosition = activity.videoView.getCurrentPosition();
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - activity.downX;
			float dy = y - activity.downY;
			if (mode == 0) {
				if (Math.abs(dx) > activity.dpThreshold && Math.abs(dx) > Math.abs(dy)) {
					mode = 1;
				} else if (Math.abs(dy) > activity.dpThreshold) {
					mode = 2;
				} else {
					break;
				}
			}
			if (mode == 1) {
				if (dx > 0) {
					VideoPlayerActivity.fastForwardOf(activity, dx);
				} else {
					VideoPlayerActivity.rewindOf(activity, -dx);
				}
			} else if (v.getWidth() / 2 < activity.downX) {
				if (dy < 0) {
					activity.increaseVolume(-dy);
				} else {
					VideoPlayerActivity.decreaseVolumeOf(activity, dy);
				}
			} else {
				if (dy < 0) {
					activity.increaseBrightness(-dy);
				} else {
					activity.decreaseBrightness(dy);
				}
			}
			// Each step moves from where the last one ended.
			activity.downX = x;
			activity.downY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mode == 0) {
				activity.toggleControls();
			}
			break;
		}
		return true;
	}
}
