/*
 * Completes the hiding of the top controls: only onAnimationEnd acts, setting them GONE so they
 * take no space or touches after the animation.
 */
package com.weltalor.VideoPlayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the top controls when their leave animation ends.
 */
class LeaveTopAnimationListener implements Animation.AnimationListener {

	final VideoPlayerActivity activity;

	LeaveTopAnimationListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topLayout.setVisibility(View.GONE);
	}
}
