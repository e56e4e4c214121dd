/*
 * Animation listener for WgLeftHandler's slide-in that acts only at the end, when it calls the
 * handler's listener's onSlideIn.
 */
package com.weltalor.view.widget;

import android.view.animation.Animation;

/**
 * Tells WgLeftHandler's listener when the handle has slid in.
 */
class SlideInListener implements Animation.AnimationListener {
	private final WgLeftHandler view;

	SlideInListener(WgLeftHandler view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With no listener set, the end of the slide passes unnoticed.
		if (view.listener != null) {
			view.listener.onSlideIn();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
