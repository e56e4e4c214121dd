package com.weltalor.view.widget;

import android.view.animation.Animation;

/**
 * When WgMusicFloat's block has shrunk away, the spinning of its face stops.
 */
class HideAnimationListener implements Animation.AnimationListener {
	private final WgMusicFloat view;

	HideAnimationListener(WgMusicFloat view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.faceView.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
