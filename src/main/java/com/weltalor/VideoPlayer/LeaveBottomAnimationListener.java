/*
 * Completes the hiding of the bottom controls: only onAnimationEnd acts, setting them GONE so they
 * stop taking space and touches once the animation has played.
 */
package com.weltalor.VideoPlayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom controls when their leave animation ends.
 */
class LeaveBottomAnimationListener implements Animation.AnimationListener {

	final VideoPlayerActivity activity;

	LeaveBottomAnimationListener(VideoPlayerActivity activity) {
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
		activity.bottomLayout.setVisibility(View.GONE);
	}
}
