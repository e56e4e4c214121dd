package com.weltalor.VideoPlayer;

import android.view.View;

/**
 * Hides the top and bottom controls when they are still shown.
 */
class HideControlsRunnable implements Runnable {

	final VideoPlayerActivity activity;

	HideControlsRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.topLayout.getVisibility() == View.VISIBLE) {
			activity.toggleControls();
		}
	}
}
